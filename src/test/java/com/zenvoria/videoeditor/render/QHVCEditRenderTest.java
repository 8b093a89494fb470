package com.zenvoria.videoeditor.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zenvoria.videoeditor.render.drawer.connecter.QHVCEditConnectTransferDrawer;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferCrossFade;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferShader;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferSlideLeft;
import com.zenvoria.videoeditor.timeline.transition.QHVCEditVideoTransition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.gl.ShadowGlslGLES20;

/**
 * The drawer QHVCEditRender makes for a transition follows it: shader by type, progress over the
 * time span, quarter-size pass. GL calls draw nothing here; shader sources are compiled by
 * ShadowGlslGLES20.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ShadowGlslGLES20.class)
public class QHVCEditRenderTest {

    @Test
    public void transitionDrawerFollowsTypeAndProgress() {
        QHVCEditVideoTransition transition = new QHVCEditVideoTransition();
        transition.setType(14);
        QHVCEditConnectTransferDrawer drawer = (QHVCEditConnectTransferDrawer) QHVCEditRender.createDrawer(transition);
        drawer.setQHVCEditObject(transition);
        drawer.setStartTime(1000);
        drawer.setEndTime(2000);

        drawer.draw(0, 1, 2, 1280, 720, 1250);
        QHVCEditConnectTransferShader fade = drawer.currentShader;
        assertEquals(QHVCEditConnectTransferCrossFade.class, fade.getClass());
        assertEquals(0.25f, fade.mProgress, 1e-6f);
        assertNull(drawer.mScalRenderBuffer);

        // Slide left renders at a quarter of the size and is scaled up; the fade is released.
        transition.setType(62);
        drawer.draw(0, 1, 2, 1280, 720, 1500);
        assertFalse(fade.isCreated());
        assertEquals(QHVCEditConnectTransferSlideLeft.class, drawer.currentShader.getClass());
        assertTrue(drawer.currentShader.isCreated());
        assertEquals(0.5f, drawer.currentShader.mProgress, 1e-6f);
        assertEquals(320, drawer.mScalRenderBuffer.getWidth());
        assertEquals(180, drawer.mScalRenderBuffer.getHeight());
    }
}
