/*
 * Draws subtitles from an ASS script and a font directory onto a framebuffer. Shaders live in one
 * static table shared by every instance of this drawer, keyed by font path followed by ASS path,
 * so two effects naming the same pair reuse one shader. draw fetches or creates the shader, pushes
 * scale, timing, paths and the frame time, then renders the source texture. clearCache releases
 * every shader in the table and empties it.
 */
package com.zenvoria.videoeditor.render.drawer.changer;

import android.opengl.GLES20;

import com.zenvoria.videoeditor.render.shader.changer.dynamicsubtitle.QHVCEditDynamicSubtitleShader;
import com.zenvoria.videoeditor.timeline.effect.QHVCDynamicSubtitleEffect;

import java.util.Hashtable;
import java.util.Iterator;

public class QHVCDynamicSubtitleDrawer extends QHVCEditChangerDrawer {


    @Override
    public void clearCache() {
        // Releases every cached shader, including ones that other drawer instances are using,
        // because the table is static; an empty table skips the loop entirely.
        if (mQHVCEditDynamicSubtitleShaderMap.size() > 0) {
            Iterator<String> iterator = mQHVCEditDynamicSubtitleShaderMap.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                QHVCEditDynamicSubtitleShader shader = mQHVCEditDynamicSubtitleShaderMap.get(key);
                shader.releaseShader();
            }
            mQHVCEditDynamicSubtitleShaderMap.clear();
        }

    }


    /**
     * Shaders keyed by font path + ASS path.
     */
    public static Hashtable<String, QHVCEditDynamicSubtitleShader> mQHVCEditDynamicSubtitleShaderMap =
            new Hashtable<String, QHVCEditDynamicSubtitleShader>();

    @Override
    public void draw(int outboudFrameBuffer, int textureId, float canvasWidth, float canvasHeight, long timestamp) {
        QHVCDynamicSubtitleEffect mDynamicSubtitleEffect = (QHVCDynamicSubtitleEffect) getQHVCEditObject();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, outboudFrameBuffer);
        // Plain concatenation with no separator: font path "fonts/" and ASS path "a.ass" give the
        // key "fonts/a.ass".
        String key = mDynamicSubtitleEffect.getFontPath() + mDynamicSubtitleEffect.getASSPath();
        QHVCEditDynamicSubtitleShader shader = mQHVCEditDynamicSubtitleShaderMap.get(key);
        if (null == shader) {
            shader = new QHVCEditDynamicSubtitleShader();

            mQHVCEditDynamicSubtitleShaderMap.put(key, shader);
        }

        // Scale, timing and paths are set again on every frame before drawing, so a shader shared
        // between effects carries the values of whichever effect is drawing now.
        shader.createShader();
        shader.setScale(mDynamicSubtitleEffect.getScale());
        shader.setStartTime(getStartTime());
        shader.setEndTime(getEndTime());
        shader.setCurrentTime(timestamp);
        shader.setASSPath(mDynamicSubtitleEffect.getASSPath());
        shader.setFontDir(mDynamicSubtitleEffect.getFontPath());
        shader.onDraw(textureId, 0, 0, (int) canvasWidth, (int) canvasHeight, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }


}
