package com.zenvoria.videoeditor.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zenvoria.videoeditor.render.drawer.changer.QHVCEditFilterDrawer;
import com.zenvoria.videoeditor.render.drawer.changer.QHVCEditQualityDrawer;
import com.zenvoria.videoeditor.render.drawer.changer.QHVCEditTikTokDrawer;
import com.zenvoria.videoeditor.render.drawer.connecter.QHVCEditConnectTransferDrawer;
import com.zenvoria.videoeditor.render.drawer.mixer.QHVCEditBlendDrawer;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferCrossFade;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferShader;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferSlideLeft;
import com.zenvoria.videoeditor.timeline.QHVCEditTimeLine;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditQualityEffect;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditTikTokEffect;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditVideoBlendEffect;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditVideoEffect;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditVideoFilterEffect;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditVideoImageEffect;
import com.zenvoria.videoeditor.timeline.transition.QHVCEditVideoTransition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Objects registered with QHVCEditRender get the drawer of their kind, and a transition drawer
 * follows its transition: shader by type, progress over the time span, quarter-size pass. GL calls
 * draw nothing here; shader sources are compiled by ShadowGlslGLES20.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ShadowGlslGLES20.class)
public class QHVCEditRenderTest {

    @Test
    public void registeredEffectsGetTheDrawerOfTheirKind() {
        QHVCEditTimeLine timeLine = new QHVCEditTimeLine();
        QHVCEditVideoFilterEffect filter = new QHVCEditVideoFilterEffect(timeLine);
        QHVCEditQualityEffect quality = new QHVCEditQualityEffect(timeLine);
        QHVCEditTikTokEffect tikTok = new QHVCEditTikTokEffect(timeLine);
        QHVCEditVideoBlendEffect blend = new QHVCEditVideoBlendEffect(timeLine);
        QHVCEditVideoImageEffect image = new QHVCEditVideoImageEffect(timeLine);
        for (QHVCEditVideoEffect effect : new QHVCEditVideoEffect[]{filter, quality, tikTok, blend, image}) {
            QHVCEditRender.addObject(effect);
        }
        assertEquals(QHVCEditFilterDrawer.class, QHVCEditRender.getDrawer(filter.getId()).getClass());
        assertEquals(QHVCEditQualityDrawer.class, QHVCEditRender.getDrawer(quality.getId()).getClass());
        assertEquals(QHVCEditTikTokDrawer.class, QHVCEditRender.getDrawer(tikTok.getId()).getClass());
        assertEquals(QHVCEditBlendDrawer.class, QHVCEditRender.getDrawer(blend.getId()).getClass());
        assertSame(quality, QHVCEditRender.getDrawer(quality.getId()).getQHVCEditObject());
        // Stickers and text have no Java drawer.
        assertNull(QHVCEditRender.getDrawer(image.getId()));
        timeLine.release();
    }

    @Test
    public void transitionDrawerFollowsTypeAndProgressAndIsClearedByTheRenderer() {
        QHVCEditVideoTransition transition = new QHVCEditVideoTransition();
        transition.setType(14);
        QHVCEditRender.addObject(transition);
        QHVCEditConnectTransferDrawer drawer =
                (QHVCEditConnectTransferDrawer) QHVCEditRender.getDrawer(transition.getId());
        assertSame(transition, drawer.getQHVCEditObject());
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

        QHVCEditRender.clearCache();
        assertNull(drawer.currentShader);
        assertNull(drawer.mScalRenderBuffer);
        assertNull(drawer.baseShader);
    }
}
