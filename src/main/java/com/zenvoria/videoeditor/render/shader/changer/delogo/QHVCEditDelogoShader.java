/*
 * Hides a rectangular logo region by replacing each pixel inside it with colours interpolated from
 * the region's four edges. createShader builds the program once and caches the four edge uniform
 * locations. prepareShader uploads the current edge values from mDelogoAreaInfo, and
 * setDelogoAreaInfo swaps the object they are read from.
 */
package com.zenvoria.videoeditor.render.shader.changer.delogo;

import android.opengl.GLES20;

import render.filter.ShaderFilterBase;

import com.zenvoria.videoeditor.render.drawer.changer.QHVCEditDelogDrawer;

/**
 * 消除台标
 */
public class QHVCEditDelogoShader extends ShaderFilterBase {

    /**
     * The edge values are compared directly against interp_tc, so they use the same
     * texture-coordinate space. The inside test needs left < right and bottom < top; otherwise no
     * pixel falls inside and the frame passes through unchanged.
     */
    public QHVCEditDelogDrawer.DelogoAreaInfo mDelogoAreaInfo = new QHVCEditDelogDrawer.DelogoAreaInfo();
    public int mTopLocation;
    public int mLeftLocation;
    public int mBottomLocation;
    public int mRightLocation;
    //fragment shader source
    public static final String mFragmentShader =
                    "precision highp float;\n" +
                    "     varying highp vec2 interp_tc;\n" +
                    "     uniform sampler2D rgb_tex;\n" +
                    "     uniform float left;\n" +
                    "     uniform float right;\n" +
                    "     uniform float top;\n" +
                    "     uniform float bottom;\n\n" +
                    "     vec4 Delogo(vec2 tc)\n" +
                    "     {\n" +
                    "         if (left < tc.x && tc.x < right && bottom < tc.y && tc.y < top)\n" +
                    "         {\n" +
                    "             vec4 cl = texture2D(rgb_tex, vec2(left, tc.y));\n" +
                    "             vec4 ct = texture2D(rgb_tex, vec2(tc.x, top));\n" +
                    "             vec4 cr = texture2D(rgb_tex, vec2(right, tc.y));\n" +
                    "             vec4 cb = texture2D(rgb_tex, vec2(tc.x, bottom));\n" +
                    "             \n" +
                    "             float av = (tc.y - top)/(bottom-top);\n" +
                    "             float ah = (tc.x - left)/(right-left);\n" +
                    "             \n" +
                    "             vec4 cv = (1.0-av)*ct + av*cb;\n" +
                    "             vec4 ch = (1.0-ah)*cl + ah*cr;\n" +
                    "             \n" +
                    "             return (cv+ch)*0.5;\n" +
                    "         }\n" +
                    "         \n" +
                    "         return texture2D(rgb_tex, tc);\n" +
                    "     }\n" +
                    " \n" +
                    "     void main()\n" +
                    "     {\n" +
                    "         gl_FragColor = Delogo(interp_tc);\n" +
                    "     }\n";

    /**
     * Inside the region, a pixel averages two blends: a vertical blend of the top and bottom edge
     * samples and a horizontal blend of the left and right ones. For example, with left 0.2, right
     * 0.6 and x 0.3, ah is 0.25, so the horizontal term is 0.75 of the left sample plus 0.25 of
     * the right one.
     */
    public QHVCEditDelogoShader() {
        super(mFragmentShader);
    }

    @Override
    public void createShader() {
        // The isCreated check keeps a second call from rebuilding the program or querying the
        // locations again.
        if(isCreated()) {
            return;
        }
        super.createShader();
        mTopLocation = shader.getUniformLocation("top");
        mLeftLocation = shader.getUniformLocation("left");
        mBottomLocation = shader.getUniformLocation("bottom");
        mRightLocation = shader.getUniformLocation("right");
    }

    @Override
    public void prepareShader(int texMatrix, int texelWidth, int texelHeight) {
        super.prepareShader(texMatrix, texelWidth, texelHeight);
        // glUniform1f writes to the program currently in use, so these uploads come after the base
        // preparation. They read mDelogoAreaInfo fresh at each call.
        GLES20.glUniform1f(mTopLocation, mDelogoAreaInfo.mTop);
        GLES20.glUniform1f(mLeftLocation, mDelogoAreaInfo.mLeft);
        GLES20.glUniform1f(mBottomLocation, mDelogoAreaInfo.mBottom);
        GLES20.glUniform1f(mRightLocation, mDelogoAreaInfo.mRight);
    }

    /**
     * This stores the reference itself, so later changes to the passed object's fields show up at
     * the next prepareShader.
     */
    public void setDelogoAreaInfo(QHVCEditDelogDrawer.DelogoAreaInfo mDelogoAreaInfo) {
        this.mDelogoAreaInfo = mDelogoAreaInfo;
    }
}
