/*
 * Draws the transition between two video textures for a timeline transition object. On each draw()
 * it checks the object's integer transition type, builds the matching shader through
 * getShaderByType, and keeps that shader until the type changes. It turns the frame timestamp into
 * a progress value from the drawer's start and end times and renders both input textures with that
 * progress. For types 58 to 65, the shader first draws into a quarter-size off-screen
 * RenderTarget, and a plain ShaderFilterBase then stretches that result into the target
 * framebuffer. clearCache() frees all GL-side objects held here, and create() calls it whenever
 * the shader is rebuilt.
 */
package com.zenvoria.videoeditor.render.drawer.connecter;

import android.opengl.GLES20;

import render.filter.RenderTarget;
import render.filter.ShaderFilterBase;

import com.zenvoria.videoeditor.log.QHVCEditLogger;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferBottomLeft;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferBottomRight;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferBounce;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferBurn;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferButterflyWaveScrawler;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferCircleCrop;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferCircleOpen;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferColorPhase;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferColourDistance;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferCrossFade;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferCrossFadeColor;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferCrossFadeColorWhite;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferCrossFadeGrayScale;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferCrossWarp;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferCrossZoom;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferCube;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferDirectional;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferDirectionalWipe;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferDoomScreenTransition;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferDoorway;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferDreamy;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferDreamyZoom;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferGridFlip;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferHeart;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferHexagonalize;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferInvertedPageCurl;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferKaleidoScope;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferLuminanceMelt;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferMorph;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferMosaic;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferMultiplyBlend;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferPinwheel;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferPixelize;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferPolarFunction;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferPullAway;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferPushClose;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferRadial;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferRandomSquares;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferRotateLeft;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferRotateRight;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferRotateScaleFade;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferShader;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferShader10;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferShader12;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferShader13;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferShader14;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferShader16;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferShader17;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferShader19;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferShader20;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferShader21;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferShader22;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferShader23;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferShader5;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferShader6;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferShader7;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferShader8;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferShader9;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferSlideDown;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferSlideLeft;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferSlideRight;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferSlideUp;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferSquareSwire;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferSwap;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferSwirl;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferTopLeft;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferTopRight;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferWind;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferWindowsBlinds;
import com.zenvoria.videoeditor.render.shader.connecter.transfer.QHVCEditConnectTransferZoominCircles;
import com.zenvoria.videoeditor.timeline.transition.QHVCEditVideoTransition;

public class QHVCEditConnectTransferDrawer extends QHVCEditConnecterDrawer {

    /**
     * Pass-through filter used only in the scaled path, where it copies the quarter-size result
     * onto the full-size target; it is created lazily on the first scaled draw and released in
     * clearCache().
     */
    public ShaderFilterBase baseShader;
    /**
     * Shader for the current transition type; it is null before the first draw, after
     * clearCache(), or when the type has no entry in getShaderByType.
     */
    public QHVCEditConnectTransferShader currentShader;
    /**
     * Type that currentShader was built for; -1 matches no case in getShaderByType, so the first
     * create() always builds a shader.
     */
    public int mLastType = -1;
    /**
     * Off-screen buffer for the scaled path, sized to a quarter of the draw size; it is
     * reallocated whenever that size changes.
     */
    public RenderTarget mScalRenderBuffer;

    /**
     * Rebuilds currentShader when there is none yet or the transition type has changed since the
     * last build, so a type change mid-playback takes effect on the next frame. The cast throws if
     * the edit object is not a QHVCEditVideoTransition.
     */
    private void create() {
        QHVCEditVideoTransition transition = (QHVCEditVideoTransition) getQHVCEditObject();
        // An unmapped type leaves currentShader null, so this condition stays true and every later
        // frame repeats clearCache() and the lookup.
        if (currentShader == null || mLastType != transition.getType()) {
            // Frees the old shader, the pass-through filter and the scaled buffer before the new
            // shader is built, so resources from a different type are not kept.
            clearCache();
            currentShader = getShaderByType(transition.getType());
            mLastType = transition.getType();
        }
    }

    /**
     * Maps a transition type in the range 1 to 69 to a new shader instance; any other value,
     * including 0 and negatives, gives null. Each call returns a fresh object, so the caller owns
     * it and must call releaseShader() on it, as clearCache() does for currentShader.
     */
    public static QHVCEditConnectTransferShader getShaderByType(int type) {
        QHVCEditConnectTransferShader action = null;
        // The cases have no default, so action keeps its null start value for unmapped types.
        switch (type) {
            case 1:
                action = new QHVCEditConnectTransferShader9();
                break;
            case 2:
                action = new QHVCEditConnectTransferShader12();
                break;
            case 3:
                action = new QHVCEditConnectTransferCrossZoom();
                break;
            case 4:
                action = new QHVCEditConnectTransferDirectional();
                break;
            case 5:
                action = new QHVCEditConnectTransferZoominCircles();
                break;
            case 6:
                action = new QHVCEditConnectTransferShader5();
                break;
            case 7:
                action = new QHVCEditConnectTransferShader6();
                break;
            case 8:
                action = new QHVCEditConnectTransferShader7();
                break;
            case 9:
                action = new QHVCEditConnectTransferShader19();
                break;
            case 10:
                action = new QHVCEditConnectTransferShader20();
                break;
            case 11:
                action = new QHVCEditConnectTransferShader21();
                break;
            case 12:
                action = new QHVCEditConnectTransferShader22();
                break;
            case 13:
                action = new QHVCEditConnectTransferRadial();
                break;
            case 14:
                action = new QHVCEditConnectTransferCrossFade();
                break;
            case 15:
                action = new QHVCEditConnectTransferCrossFadeColor();
                break;
            case 16:
                action = new QHVCEditConnectTransferCrossFadeColorWhite();
                break;
            case 17:
                action = new QHVCEditConnectTransferCrossFadeGrayScale();
                break;
            case 18:
                action = new QHVCEditConnectTransferShader8();
                break;
            case 19:
                action = new QHVCEditConnectTransferMorph();
                break;
            case 20:
                action = new QHVCEditConnectTransferCircleCrop();
                break;
            case 21:
                action = new QHVCEditConnectTransferHexagonalize();
                break;
            case 22:
                action = new QHVCEditConnectTransferShader13();
                break;
            case 23:
                action = new QHVCEditConnectTransferPixelize();
                break;
            case 24:
                action = new QHVCEditConnectTransferBounce();
                break;
            case 25:
                action = new QHVCEditConnectTransferShader17();
                break;
            case 26:
                action = new QHVCEditConnectTransferMosaic();
                break;
            case 27:
                action = new QHVCEditConnectTransferButterflyWaveScrawler();
                break;
            case 28:
                action = new QHVCEditConnectTransferKaleidoScope();
                break;
            case 29:
                action = new QHVCEditConnectTransferDoorway();
                break;
            case 30:
                action = new QHVCEditConnectTransferRotateScaleFade();
                break;
            case 31:
                action = new QHVCEditConnectTransferSwap();
                break;
            case 32:
                action = new QHVCEditConnectTransferCrossWarp();
                break;
            case 33:
                action = new QHVCEditConnectTransferCube();
                break;
            case 34:
                action = new QHVCEditConnectTransferDoomScreenTransition();
                break;
            case 35:
                action = new QHVCEditConnectTransferColourDistance();
                break;
            case 36:
                action = new QHVCEditConnectTransferDirectionalWipe();
                break;
            case 37:
                action = new QHVCEditConnectTransferSquareSwire();
                break;
            case 38:
                action = new QHVCEditConnectTransferWind();
                break;
            case 39:
                action = new QHVCEditConnectTransferDreamyZoom();
                break;
            case 40:
                action = new QHVCEditConnectTransferMultiplyBlend();
                break;
            case 41:
                action = new QHVCEditConnectTransferBurn();
                break;
            case 42:
                action = new QHVCEditConnectTransferDreamy();
                break;
            case 43:
                action = new QHVCEditConnectTransferWindowsBlinds();
                break;
            case 44:
                action = new QHVCEditConnectTransferShader23();
                break;
            case 45:
                action = new QHVCEditConnectTransferColorPhase();
                break;
            case 46:
                action = new QHVCEditConnectTransferShader10();
                break;
            case 47:
                action = new QHVCEditConnectTransferInvertedPageCurl();
                break;
            case 48:
                action = new QHVCEditConnectTransferShader14();
                break;
            case 49:
                action = new QHVCEditConnectTransferLuminanceMelt();
                break;
            case 50:
                action = new QHVCEditConnectTransferShader16();
                break;
            case 51:
                action = new QHVCEditConnectTransferSwirl();
                break;
            case 52:
                action = new QHVCEditConnectTransferGridFlip();
                break;
            case 53:
                action = new QHVCEditConnectTransferPolarFunction();
                break;
            case 54:
                action = new QHVCEditConnectTransferPinwheel();
                break;
            case 55:
                action = new QHVCEditConnectTransferHeart();
                break;
            case 56:
                action = new QHVCEditConnectTransferRandomSquares();
                break;
            case 57:
                action = new QHVCEditConnectTransferCircleOpen();
                break;
            case 58:
                action = new QHVCEditConnectTransferPushClose();
                break;
            case 59:
                action = new QHVCEditConnectTransferPullAway();
                break;
            case 60:
                action = new QHVCEditConnectTransferRotateLeft();
                break;
            case 61:
                action = new QHVCEditConnectTransferRotateRight();
                break;
            case 62:
                action = new QHVCEditConnectTransferSlideLeft();
                break;
            case 63:
                action = new QHVCEditConnectTransferSlideRight();
                break;
            case 64:
                action = new QHVCEditConnectTransferSlideUp();
                break;
            case 65:
                action = new QHVCEditConnectTransferSlideDown();
                break;
            case 66:
                action = new QHVCEditConnectTransferTopLeft();
                break;
            case 67:
                action = new QHVCEditConnectTransferBottomLeft();
                break;
            case 68:
                action = new QHVCEditConnectTransferTopRight();
                break;
            case 69:
                action = new QHVCEditConnectTransferBottomRight();
                break;
        }
        // The result can be null, and draw() checks for that before using the shader.
        return action;
    }

    /**
     * Releases the current shader, the pass-through filter and the off-screen buffer, and nulls
     * each field so the next draw() recreates whatever it needs. Each field is checked first, so
     * calling this twice, or before any draw, does nothing further.
     */
    @Override
    public void clearCache() {
        if (currentShader != null) {
            currentShader.releaseShader();
            currentShader = null;
        }
        if (baseShader != null) {
            baseShader.releaseShader();
            baseShader = null;
        }
        // Dropping the buffer here also means the next scaled draw allocates a new one even if the
        // size is unchanged.
        if (null != mScalRenderBuffer) {
            mScalRenderBuffer.release();
            mScalRenderBuffer = null;
        }
    }

    /**
     * Renders one transition frame into targetFrameBuffer from srcTexture and targetTexture at the
     * given size, then leaves framebuffer 0 bound on every path that draws.
     */
    @Override
    public void draw(int targetFrameBuffer, int srcTexture, int targetTexture, float width, float height, long clipTime) {
        // Must run before needScale() and the shader calls, because it may swap or clear
        // currentShader for a new type.
        create();
        // Decided per frame from the edit object's current type, not from mLastType.
        if (needScale()) {
            // these transitions are rendered at quarter size, then scaled up to the target
            int tempWidth = (int) (width / 4);
            int tempHeight = (int) (height / 4);
            // Example: 1080x1920 gives 270x480, and 1082 wide also gives 270 because the cast to
            // int truncates 270.5. The buffer is replaced only when that truncated size differs
            // from the current buffer.
            if (null == mScalRenderBuffer || tempWidth != mScalRenderBuffer.getWidth() || tempHeight != mScalRenderBuffer.getHeight()) {
                
                // The old buffer is released before the new one is made, so no GL buffer is kept
                // without a reference.
                if(null != mScalRenderBuffer){
                    mScalRenderBuffer.release();
                }
                mScalRenderBuffer = new RenderTarget(tempWidth,tempHeight);
            }

            // Kept across frames and only rebuilt after clearCache().
            if (null == baseShader) {
                baseShader = new ShaderFilterBase();
            }
            
            // Binding the off-screen buffer makes the transition shader below draw into it instead
            // of the screen target.
            mScalRenderBuffer.bind();

            // The return happens after mScalRenderBuffer.bind(), so on this path the off-screen
            // buffer stays bound and the target is not drawn.
            if (currentShader == null) {
                QHVCEditLogger.e(QHVCEditConnectTransferDrawer.class.getSimpleName(),"draw  currentShader == null");
                return;
            }
            // Called on every frame just before the progress is set and the draw is made.
            currentShader.createShader();
            // Progress is linear over the transition span. Example: start 1000, end 2000, clipTime
            // 1250 gives factor 0.001 and progress 0.25. Both times are turned into float for the
            // division.
            float factor = 1f / (getEndTime() - getStartTime());
            // The value is not clamped, so a clipTime before the start gives a negative progress
            // and one after the end gives more than 1.
            float progress = (clipTime - getStartTime()) * factor;
            currentShader.setProgress(progress);
            // Drawn at the quarter size so the shader output fills the whole off-screen buffer.
            currentShader.onDrawTwoInput(srcTexture, targetTexture, 0, 0, (int) tempWidth, (int) tempHeight, 0);

            // Unbind before reading the buffer's texture in the pass that follows.
            mScalRenderBuffer.unbind();

            // Second pass: the quarter-size texture is drawn at full width and height into the
            // real target, which scales it up.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER,targetFrameBuffer);
            // The viewport is given as the full size, so baseShader stretches the 270x480 example
            // result to 1080x1920.
            baseShader.onDraw(mScalRenderBuffer.getTexture(), 0, 0, (int) width, (int) height, 0);
            // Restores the default framebuffer so later GL drawing does not land in the target by
            // accident.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }else{
            // Unscaled path: the transition shader draws straight into the target framebuffer at
            // full size.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER,targetFrameBuffer);
            // Here the target is bound before the check, so an unmapped type returns with
            // targetFrameBuffer still bound and nothing drawn.
            if (currentShader == null) {
                QHVCEditLogger.e(QHVCEditConnectTransferDrawer.class.getSimpleName(),"draw  currentShader == null");
                return;
            }
            currentShader.createShader();
            float factor = 1f / (getEndTime() - getStartTime());
            float progress = (clipTime - getStartTime()) * factor;
            currentShader.setProgress(progress);
            // Same progress formula as the scaled path, but the viewport covers the full draw
            // size.
            currentShader.onDrawTwoInput(srcTexture, targetTexture, 0, 0, (int) width, (int) height, 0);
            // Unbinds the target so the next drawer starts from the default framebuffer.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }

    }

    /**
     * Returns true only for types 58 through 65, the eight types that getShaderByType maps to the
     * PushClose, PullAway, RotateLeft, RotateRight and four Slide shader classes.
     */
    private boolean needScale(){
        // Reads the type again from the edit object, which create() has just synced with
        // currentShader.
        int curType = ((QHVCEditVideoTransition) getQHVCEditObject()).getType();
        switch (curType){
            case 58:
            case 59:
            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
            case 65:
                return true;
            // All other types, including unmapped ones, take the full-size direct path.
            default:
                return false;
        }
    }
    
}
