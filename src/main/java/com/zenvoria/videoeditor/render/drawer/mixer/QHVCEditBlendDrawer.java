/*
 * Draws two input textures combined by one of 22 blend shaders, chosen by the blend type of the
 * attached video blend effect. Each draw first calls create, which keeps the current shader while
 * the type is unchanged. When the type changes, create releases the shader through clearCache,
 * builds a fresh one via getShaderByType and records the type in mLastType. currentShader and
 * mLastType carry this state across frames; if the type has no shader, the draw is logged and
 * skipped, and the lookup runs again on the next call.
 */
package com.zenvoria.videoeditor.render.drawer.mixer;

import com.zenvoria.videoeditor.log.QHVCEditLogger;
import com.zenvoria.videoeditor.render.shader.mixer.blend.QHVCEditBlendShader;
import com.zenvoria.videoeditor.render.shader.mixer.blend.QHVCEditBlendShader0;
import com.zenvoria.videoeditor.render.shader.mixer.blend.QHVCEditBlendShader1;
import com.zenvoria.videoeditor.render.shader.mixer.blend.QHVCEditBlendShader10;
import com.zenvoria.videoeditor.render.shader.mixer.blend.QHVCEditBlendShader11;
import com.zenvoria.videoeditor.render.shader.mixer.blend.QHVCEditBlendShader12;
import com.zenvoria.videoeditor.render.shader.mixer.blend.QHVCEditBlendShader13;
import com.zenvoria.videoeditor.render.shader.mixer.blend.QHVCEditBlendShader14;
import com.zenvoria.videoeditor.render.shader.mixer.blend.QHVCEditBlendShader15;
import com.zenvoria.videoeditor.render.shader.mixer.blend.QHVCEditBlendShader16;
import com.zenvoria.videoeditor.render.shader.mixer.blend.QHVCEditBlendShader17;
import com.zenvoria.videoeditor.render.shader.mixer.blend.QHVCEditBlendShader18;
import com.zenvoria.videoeditor.render.shader.mixer.blend.QHVCEditBlendShader19;
import com.zenvoria.videoeditor.render.shader.mixer.blend.QHVCEditBlendShader2;
import com.zenvoria.videoeditor.render.shader.mixer.blend.QHVCEditBlendShader20;
import com.zenvoria.videoeditor.render.shader.mixer.blend.QHVCEditBlendShader21;
import com.zenvoria.videoeditor.render.shader.mixer.blend.QHVCEditBlendShader3;
import com.zenvoria.videoeditor.render.shader.mixer.blend.QHVCEditBlendShader4;
import com.zenvoria.videoeditor.render.shader.mixer.blend.QHVCEditBlendShader5;
import com.zenvoria.videoeditor.render.shader.mixer.blend.QHVCEditBlendShader6;
import com.zenvoria.videoeditor.render.shader.mixer.blend.QHVCEditBlendShader7;
import com.zenvoria.videoeditor.render.shader.mixer.blend.QHVCEditBlendShader8;
import com.zenvoria.videoeditor.render.shader.mixer.blend.QHVCEditBlendShader9;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditVideoBlendEffect;

public class QHVCEditBlendDrawer extends QHVCEditMixerDrawer {

    /**
     * Blend type the current shader was built for; -1 matches no case in getShaderByType, and
     * create rebuilds whenever this differs from the effect's type.
     */
    public int mLastType = -1;
    public QHVCEditBlendShader currentShader; // 保存当前使用的shader

    /**
     * Releases the shader and nulls the reference so the next create builds a new one; with no
     * shader held it does nothing.
     */
    @Override
    public void clearCache() {
        if (currentShader != null) {

            currentShader.releaseShader();
            currentShader = null;
        }
    }

    @Override
    public void draw(int first, int second, float width, float height, long mProjMatrixGL) {
        // Must run first so that a change of blend type between frames swaps the shader before
        // drawing.
        create();
        if (currentShader == null) {
            if (currentShader == null) {
                // Reached when the blend type is outside 0..21, since getShaderByType returns null
                // for those.
                QHVCEditLogger.e(QHVCEditBlendDrawer.class.getSimpleName(), "draw currentShader == null");
            }
            return;
        }

        // Called on every frame, not only when create swaps a shader in, and always before
        // onDrawTwoInput.
        currentShader.createShader();
        // Draws the two textures into a viewport at the origin sized to width and height; the int
        // casts truncate toward zero, so 1279.9 becomes 1279.
        currentShader.onDrawTwoInput(
                first,
                second,
                0, 0, (int) width, (int) height,
                0
        );
    }

    private void create() {
        // The attached object must be a QHVCEditVideoBlendEffect, or this cast throws
        // ClassCastException.
        QHVCEditVideoBlendEffect blendEffect = (QHVCEditVideoBlendEffect) getQHVCEditObject();

        // Rebuilds when there is no shader yet or the type changed; with an unsupported type
        // currentShader stays null, so this branch runs again on every draw.
        if (currentShader == null || mLastType != blendEffect.getBlendType()) {
            clearCache();

            currentShader = getShaderByType(blendEffect.getBlendType());
            // Recorded even when the lookup returned null.
            mLastType = blendEffect.getBlendType();

        }
    }

    /**
     * Builds a new, unshared shader instance on each call: case n creates QHVCEditBlendShader n
     * for n from 0 to 21. Any other type, such as 22 or -1, falls to default and returns null.
     */
    public static QHVCEditBlendShader getShaderByType(int type) {
        QHVCEditBlendShader currentShader = null;
        switch (type) {
            case 0:
                currentShader = new QHVCEditBlendShader0();
                break;
            case 1:
                currentShader = new QHVCEditBlendShader1();
                break;
            case 2:
                currentShader = new QHVCEditBlendShader2();
                break;


            case 3:
                currentShader = new QHVCEditBlendShader3();
                break;
            case 4:
                currentShader = new QHVCEditBlendShader4();
                break;
            case 5:
                currentShader = new QHVCEditBlendShader5();
                break;


            case 6:
                currentShader = new QHVCEditBlendShader6();
                break;
            case 7:
                currentShader = new QHVCEditBlendShader7();
                break;
            case 8:
                currentShader = new QHVCEditBlendShader8();
                break;


            case 9:
                currentShader = new QHVCEditBlendShader9();
                break;
            case 10:
                currentShader = new QHVCEditBlendShader10();
                break;
            case 11:
                currentShader = new QHVCEditBlendShader11();
                break;


            case 12:
                currentShader = new QHVCEditBlendShader12();
                break;
            case 13:
                currentShader = new QHVCEditBlendShader13();
                break;
            case 14:
                currentShader = new QHVCEditBlendShader14();
                break;


            case 15:
                currentShader = new QHVCEditBlendShader15();
                break;
            case 16:
                currentShader = new QHVCEditBlendShader16();
                break;
            case 17:
                currentShader = new QHVCEditBlendShader17();
                break;


            case 18:
                currentShader = new QHVCEditBlendShader18();
                break;
            case 19:
                currentShader = new QHVCEditBlendShader19();
                break;
            case 20:
                currentShader = new QHVCEditBlendShader20();
                break;


            case 21:
                currentShader = new QHVCEditBlendShader21();
                break;
            default:
                break;
        }
        return currentShader;
    }

}
