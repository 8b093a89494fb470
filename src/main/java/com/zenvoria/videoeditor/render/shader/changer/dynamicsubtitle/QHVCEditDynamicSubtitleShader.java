/*
 * Overlays subtitles from a native library on each video frame. createShader builds the program
 * and creates the native instance whose handle the other native calls take. prepareShader asks
 * that instance for a texture for the time elapsed since mStartTime and binds it to unit 1, where
 * the fragment shader alpha-blends it over rgb_tex. releaseShader destroys the native instance.
 */
package com.zenvoria.videoeditor.render.shader.changer.dynamicsubtitle;

import android.opengl.GLES20;

import render.filter.ShaderFilterBase;

public class QHVCEditDynamicSubtitleShader extends ShaderFilterBase {

    public long mStartTime;
    public long mEndTime;
    public long mCurrentTime;
    public String mASSPath;
    public String mFontDir;
    public int mScale = 4;

    static {
        System.loadLibrary("videoeditor");
    }

    public int mExtRGBTEXLoc;
    /**
     * Native instance handle. It stays 0 until createShader assigns it, so setASSPath and
     * setFontDir pass 0 if they are called earlier.
     */
    public long handle;

    //fragment shader source
    public static final String mFragmentShader =
                    "precision mediump float; //指定默认精度\n" +
                    "varying vec2 interp_tc;\n" +
                    "uniform sampler2D rgb_tex;\n" +
                    "uniform sampler2D ext_rgb_tex;\n" +
                    "void main() {\n" +
                    "     vec4 src1 = texture2D(rgb_tex,interp_tc);\n" +
                    "     vec4 src2 = texture2D(ext_rgb_tex,interp_tc);\n" +
                    "     gl_FragColor = vec4(src1.rgb*(1.0 - src2.a) + src2.rgb*src2.a,1.0);\n" +
                    " }\n";

    public QHVCEditDynamicSubtitleShader() {
        super(mFragmentShader);
    }

    @Override
    public void createShader() {
        if(isCreated()) {
            return;
        }
        super.createShader();
        handle = createLibAss();
        mExtRGBTEXLoc = shader.getUniformLocation("ext_rgb_tex");
    }

    @Override
    public void prepareShader(int texMatrix, int texelWidth, int texelHeight) {
        super.prepareShader(texMatrix, texelWidth, texelHeight);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        // Time is relative to the clip: start 5000 and current 7500 give 2500. Width and height
        // are divided by mScale with integer division, so 1920 at scale 4 requests 480.
        int textureId = getTextId(handle, texelWidth/mScale, texelHeight/mScale, mCurrentTime-mStartTime);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // The sampler index 1 matches GL_TEXTURE1, the unit selected before the bind.
        GLES20.glUniform1i(mExtRGBTEXLoc, 1);
    }

    @Override
    public void releaseShader() {
        super.releaseShader();
        destrotyLibAss(handle);
    }

    public void setStartTime(long startTime) {
        this.mStartTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.mEndTime = endTime;
    }

    public void setCurrentTime(long currentTime) {
        this.mCurrentTime = currentTime;
    }

    /**
     * Clamps to at most 10, but values below 1 fall back to 4: 0 gives 4 and 12 gives 10.
     */
    public void setScale(int scale) {
        mScale = scale < 1 ? 4 : (scale > 10 ? 10 : scale);
    }

    public void setASSPath(String assPath) {
        setLibAssPath(handle, assPath);
    }

    public void setFontDir(String fontDir) {
        setLibAssFontDir(handle, fontDir);
    }

    private native long createLibAss();
    private native void setLibAssPath(long handle, String path);
    private native void setLibAssFontDir(long handle, String dir);
    private native int getTextId(long handle, int width, int height, long time);
    private native void destrotyLibAss(long handle);

}
