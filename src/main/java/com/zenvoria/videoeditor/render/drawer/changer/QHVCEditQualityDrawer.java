/*
 * Applies one image-quality adjustment chosen by the effect's numeric type. create maps the type
 * to a shader through getShaderByType and keeps it until the type changes, releasing the old
 * shader first; lookup-table shaders receive the effect's two paths when built. draw then sets
 * intensity, passes the frame time to the film-grain shader, and renders into the given
 * framebuffer. A type with no shader leaves currentShader null, and draw logs and returns.
 */
package com.zenvoria.videoeditor.render.drawer.changer;

import android.opengl.GLES20;

import render.filter.ShaderFilterBase;

import com.zenvoria.videoeditor.log.QHVCEditLogger;
import com.zenvoria.videoeditor.render.shader.changer.quality.QHVCEditBaseQualityShader;
import com.zenvoria.videoeditor.render.shader.changer.quality.QHVCEditBlurShader;
import com.zenvoria.videoeditor.render.shader.changer.quality.QHVCEditBrightnessShader;
import com.zenvoria.videoeditor.render.shader.changer.quality.QHVCEditFilmGrainShader;
import com.zenvoria.videoeditor.render.shader.changer.quality.QHVCEditGammaOffsetShader;
import com.zenvoria.videoeditor.render.shader.changer.quality.QHVCEditHueShader;
import com.zenvoria.videoeditor.render.shader.changer.quality.QHVCEditPrismShader;
import com.zenvoria.videoeditor.render.shader.changer.quality.QHVCEditQualityLutShader;
import com.zenvoria.videoeditor.render.shader.changer.quality.QHVCEditSharpenShader;
import com.zenvoria.videoeditor.render.shader.changer.quality.QHVCEditVibranceShader;
import com.zenvoria.videoeditor.render.shader.changer.quality.QHVCEditVignetteShader;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditQualityEffect;

public class QHVCEditQualityDrawer extends QHVCEditChangerDrawer {
    /**
     * Shader in use; null before the first draw, after clearCache, or when the type maps to
     * nothing.
     */
    public ShaderFilterBase currentShader;
    /**
     * Starts at -1, which getShaderByType has no case for; the first build still happens because
     * currentShader starts null.
     */
    public int mLastType = -1;

    private void create() {
        QHVCEditQualityEffect qualityEffect = (QHVCEditQualityEffect) getQHVCEditObject();
        // Rebuild on either a missing shader or a type change, e.g. type 1 then 8 releases the
        // brightness shader and creates a hue shader. When the type maps to nothing, currentShader
        // stays null and this rebuild is attempted again on every frame.
        if (null == currentShader ||
                mLastType !=  qualityEffect.getType()) {
            if(null!=currentShader){
                currentShader.releaseShader();
            }
            currentShader = QHVCEditQualityDrawer.getShaderByType(qualityEffect.getType());

            // LUT info is set only at build time, so a new path with an unchanged type is not
            // loaded until the type changes or clearCache runs.
            if (currentShader instanceof QHVCEditQualityLutShader) {
                ((QHVCEditQualityLutShader)currentShader).setLutInfo(qualityEffect.getPath(), qualityEffect.getPath2(), 4, 64);
            }
            // Recorded even when no shader was produced, so the null shader alone drives the retry
            // on the next frame.
            mLastType = qualityEffect.getType();
        }
    }

    /**
     * Returns a new, unconfigured shader for a type, or null for any type outside 1 to 30. Types
     * 2, 3, 5, 6, 7, 12 to 15 and 19 to 30 all give a QHVCEditQualityLutShader, which create then
     * loads with the effect's paths; types 1, 4, 8, 9, 10, 11, 16, 17 and 18 each get their own
     * shader class.
     */
    public static ShaderFilterBase getShaderByType(int type) {
        ShaderFilterBase shaderFilterBase = null;
        switch (type) {
            case 1:
                shaderFilterBase = new QHVCEditBrightnessShader();
                break;
            case 2:
                shaderFilterBase = new QHVCEditQualityLutShader();
                break;
            case 3:
                shaderFilterBase = new QHVCEditQualityLutShader();
                break;

            case 4:
                shaderFilterBase = new QHVCEditGammaOffsetShader();
                break;
            case 5:
                shaderFilterBase = new QHVCEditQualityLutShader();
                break;
            case 6:
                shaderFilterBase = new QHVCEditQualityLutShader();
                break;
            case 7:
                shaderFilterBase = new QHVCEditQualityLutShader();
                break;
            case 8:
                shaderFilterBase = new QHVCEditHueShader();
                break;
            case 9:
                shaderFilterBase = new QHVCEditVibranceShader();
                break;
            case 10:
                shaderFilterBase = new QHVCEditVignetteShader();
                break;
            case 11:
                shaderFilterBase = new QHVCEditPrismShader();
                break;
            case 12:
                shaderFilterBase = new QHVCEditQualityLutShader();
                break;
            case 13:
                shaderFilterBase = new QHVCEditQualityLutShader();
                break;
            case 14:
                shaderFilterBase = new QHVCEditQualityLutShader();
                break;
            case 15:
                shaderFilterBase = new QHVCEditQualityLutShader();
                break;
            case 16:
                shaderFilterBase = new QHVCEditSharpenShader();
                break;
            case 17:
                shaderFilterBase = new QHVCEditFilmGrainShader();
                break;
            case 18:
                shaderFilterBase = new QHVCEditBlurShader();
                break;
            case 19:
                shaderFilterBase =  new QHVCEditQualityLutShader();
                break;
            case 20:
                shaderFilterBase = new QHVCEditQualityLutShader();
                break;
            case 21:
                shaderFilterBase = new QHVCEditQualityLutShader();
                break;
            case 22:
                shaderFilterBase = new QHVCEditQualityLutShader();
                break;
            case 23:
                shaderFilterBase =new QHVCEditQualityLutShader();
                break;
            case 24:
                shaderFilterBase =  new QHVCEditQualityLutShader();
                break;
            case 25:
                shaderFilterBase = new QHVCEditQualityLutShader();
                break;
            case 26:
                shaderFilterBase =  new QHVCEditQualityLutShader();
                break;
            case 27:
                shaderFilterBase = new QHVCEditQualityLutShader();
                break;
            case 28:
                shaderFilterBase = new QHVCEditQualityLutShader();
                break;
            case 29:
                shaderFilterBase = new QHVCEditQualityLutShader();
                break;
            case 30:
                shaderFilterBase = new QHVCEditQualityLutShader();
                break;
            default:
                break;
        }
        return shaderFilterBase;

    }

    @Override
    public void clearCache() {
        if (null != currentShader) {
            currentShader.releaseShader();
            currentShader = null;
        }
    }

    @Override
    public void draw(int outboudFrameBuffer, int textureId, float canvasWidth, float canvasHeight, long timestamp) {
        create();
        // Guard for unmapped types; returning here skips the framebuffer bind, so nothing is
        // written to the output framebuffer this frame.
        if (null == currentShader) {
            QHVCEditLogger.e(QHVCEditQualityDrawer.class.getSimpleName(), "draw currentShader == null");
            return;
        }
        QHVCEditQualityEffect qualityEffect = (QHVCEditQualityEffect) getQHVCEditObject();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, outboudFrameBuffer);
        // createShader runs every frame before the parameters are set; the drawer keeps no flag of
        // its own for whether the program exists.
        currentShader.createShader();

        // The LUT check comes first; a shader that is neither a LUT shader nor a
        // QHVCEditBaseQualityShader gets no intensity here.
        if(currentShader instanceof QHVCEditQualityLutShader){
            ((QHVCEditQualityLutShader)currentShader).setIntensity(qualityEffect.getIntensity());
        }else if(currentShader instanceof QHVCEditBaseQualityShader){
            ((QHVCEditBaseQualityShader)currentShader).setIntensity(qualityEffect.getIntensity());
        }

        // Only film grain takes the timestamp; the other shaders get no time value from this
        // drawer.
        if(currentShader instanceof QHVCEditFilmGrainShader){
            ((QHVCEditFilmGrainShader)currentShader).setCurrentTime(timestamp);
        }
        currentShader.onDraw(textureId, 0, 0, (int)canvasWidth, (int)canvasHeight, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }


}
