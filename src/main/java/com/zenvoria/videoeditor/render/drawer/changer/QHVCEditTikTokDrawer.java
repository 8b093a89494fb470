/*
 * Applies one time-driven effect chosen by the effect's numeric type from a fixed set of shader
 * classes. create keeps the shader for the current type and swaps it, releasing the old one, when
 * the type changes; draw sets the start time and frame timestamp and renders into the given
 * framebuffer. The letter mosaic shader also gets the effect's character image path each frame. An
 * unmapped type leaves no shader, and draw logs the type and returns early.
 */
package com.zenvoria.videoeditor.render.drawer.changer;

import android.opengl.GLES20;

import app.shader.effect.TimedShaderEffect;
import app.shader.effect.HsbEdgeEffect;
import app.shader.effect.LetterMosaicEffect;
import app.shader.effect.RotationEffect;
import app.shader.effect.DryUpEffect;
import app.shader.effect.EdgeGlowEffect;
import app.shader.effect.InvertEffect;
import app.shader.effect.FlashWhiteEffect;
import app.shader.effect.MultiScreenEffect;
import app.shader.effect.SoulSwingEffect;
import app.shader.effect.SplitScreen1x2Effect;
import app.shader.effect.SplitScreen1x3Effect;
import app.shader.effect.SplitScreen2x1Effect;
import app.shader.effect.SplitScreen2x2Effect;
import app.shader.effect.SplitScreen2x3Effect;
import app.shader.effect.SplitScreen3x1Effect;
import app.shader.effect.SplitScreen3x3Effect;
import app.shader.effect.SplitScreen4x4Effect;
import app.shader.effect.SplitScreenGray1x3Effect;
import app.shader.effect.SplitScreenGray3x1Effect;
import app.shader.effect.StretchEffect;
import app.shader.effect.VirtualMirrorEffect;

import com.zenvoria.videoeditor.log.QHVCEditLogger;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditTikTokEffect;

public class QHVCEditTikTokDrawer extends QHVCEditChangerDrawer {
    @Override
    public void clearCache() {
        if (null != currentShader) {
            currentShader.releaseShader();
            currentShader = null;
        }
    }

    private void create() {
        QHVCEditTikTokEffect tikTokEffect = (QHVCEditTikTokEffect) getQHVCEditObject();
        // Rebuilds when no shader exists or the type differs, e.g. type 3 then 7 releases the
        // RotationEffect and creates an InvertEffect. With an unmapped type the result stays null,
        // so this rebuild is attempted on every frame.
        if (null == currentShader ||
                mLastType != tikTokEffect.getType()) {
            // clearCache releases and nulls the old shader before the replacement is assigned.
            clearCache();
            currentShader = QHVCEditTikTokDrawer.getShaderByType(tikTokEffect.getType());
            // Saved even when no shader was created; the null shader is what drives the retry.
            mLastType = tikTokEffect.getType();
        }
    }

    /**
     * Returns a new shader for types 1 to 21 and null for anything else. Types 12 to 21 all give
     * split-screen layouts, with 16 and 17 the gray variants; no settings are applied here, create
     * and draw do that.
     */
    public static TimedShaderEffect getShaderByType(int type) {
        TimedShaderEffect shaderFilterBase = null;

        switch (type) {
            case 1:
                shaderFilterBase = new SoulSwingEffect();
                break;
            case 2:
                shaderFilterBase = new StretchEffect();
                break;
            case 3:
                shaderFilterBase = new RotationEffect();
                break;
            case 4:
                shaderFilterBase = new LetterMosaicEffect();
                break;
            case 5:
                shaderFilterBase = new HsbEdgeEffect();
                break;
            case 6:
                shaderFilterBase = new DryUpEffect();
                break;
            case 7:
                shaderFilterBase = new InvertEffect();
                break;
            case 8:
                shaderFilterBase = new MultiScreenEffect();
                break;
            case 9:
                shaderFilterBase = new VirtualMirrorEffect();
                break;
            case 10:
                shaderFilterBase = new EdgeGlowEffect();
                break;
            case 11:
                shaderFilterBase = new FlashWhiteEffect();
                break;
            case 12:
                shaderFilterBase = new SplitScreen1x2Effect();
                break;
            case 13:
                shaderFilterBase = new SplitScreen2x1Effect();
                break;
            case 14:
                shaderFilterBase = new SplitScreen1x3Effect();
                break;
            case 15:
                shaderFilterBase = new SplitScreen3x1Effect();
                break;
            case 16:
                shaderFilterBase = new SplitScreenGray1x3Effect();
                break;
            case 17:
                shaderFilterBase = new SplitScreenGray3x1Effect();
                break;
            case 18:
                shaderFilterBase = new SplitScreen2x2Effect();
                break;
            case 19:
                shaderFilterBase = new SplitScreen2x3Effect();
                break;
            case 20:
                shaderFilterBase = new SplitScreen3x3Effect();
                break;
            case 21:
                shaderFilterBase = new SplitScreen4x4Effect();
                break;

            default:
                break;
        }
        return shaderFilterBase;
    }

    public TimedShaderEffect currentShader;
    /**
     * Type the shader was built for; -1 falls outside 1 to 21, and the first build happens anyway
     * because currentShader starts null.
     */
    public int mLastType = -1;

    @Override
    public void draw(int outboudFrameBuffer, int textureId, float canvasWidth, float canvasHeight, long timestamp) {
        QHVCEditTikTokEffect tikTokEffect = (QHVCEditTikTokEffect) getQHVCEditObject();
        create();

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, outboudFrameBuffer);
        // instanceof yields false for null, so this check needs no null guard of its own; the
        // image path is set again on every frame.
        if (currentShader instanceof LetterMosaicEffect) {
            ((LetterMosaicEffect) currentShader).setImagePath(tikTokEffect.getCharacterPath());
        }
        // Logs the unmapped type and skips drawing for this frame.
        if (null == currentShader) {
            QHVCEditLogger.e("QHVCEditTikTokDrawer", "QHVCEditTikTokDrawer.draw currentShader == null type =" + tikTokEffect.getType());
            return;
        }

        currentShader.createShader();

        // Only the drawer's start time and the frame timestamp are passed; no end time is set
        // here.
        currentShader.setStartTime(getStartTime());
        currentShader.setCurrentTime(timestamp);
        currentShader.onDraw(textureId, 0, 0, (int) canvasWidth, (int) canvasHeight, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }
}
