/*
 * Resamples the frame through an offset, a scale and a rotation about an anchor point, all
 * computed in pixel units, and mirrors coordinates that leave the texture back inside it.
 * createShader extends the base setup to cache the resolution uniform. prepareShader uploads the
 * frame size after the base preparation, so createShader must run first.
 */
package com.zenvoria.videoeditor.render.shader.changer.shake;

import android.opengl.GLES20;

import render.filter.ShaderFilterBase;

public class QHVCEditShakeShader extends ShaderFilterBase {
    /**
     * With the fixed arguments that main passes (no offset, unit scale, zero rotation, centre
     * anchor), the mapping reduces to who*tc/who, so each fragment samples its own coordinate. The
     * mod and min pair mirrors out-of-range values into 0..1; for example, 1.2 becomes 0.8 and
     * -0.3 becomes 0.3.
     */
    public static final String mFragmentShader =
            "precision mediump float; //指定默认精度\n" +
            "varying vec2 interp_tc;\n" +
            "uniform sampler2D rgb_tex;\n"+
            "uniform vec2 iResolution;\n" +
            "vec4 customShake(sampler2D inputImage,vec2 interp_tc,float offsetX, float offsetY, float scaleX, float scaleY, float rotate, float anchorX, float anchorY)\n" +
            "{\n" +
            "    vec2 tc = interp_tc;\n" +
            "    \n" +
            "    vec2 scale = vec2(1.0/scaleX, 1.0/scaleY);\n" +
            "    vec2 offset = vec2(-offsetX, offsetY);\n" +
            "\n" +
            "    vec2 who = iResolution;\n" +
            "    vec2 center = vec2(who.x * anchorX, who.y * anchorY);\n" +
            "\n" +
            "    float c = cos(rotate);\n" +
            "    float s = sin(rotate);\n" +
            "\n" +
            "    vec2 newtc = mat2(vec2(c, s), vec2(-s, c)) * ((who * tc - center + offset * who) * scale) + center;\n" +
            "    newtc = newtc/who;\n" +
            "    newtc = mod(newtc, 2.0);\n" +
            "    newtc = min(newtc, 2.0 - newtc);\n" +
            "    \n" +
            "    vec4 color = texture2D(inputImage, newtc);\n" +
            "    return color;\n" +
            "}\n" +
            "void main() {\n" +
            "     gl_FragColor = customShake(rgb_tex, interp_tc,0.,0.,1.,1.,0.0,0.5,0.5);\n" +
            " }\n";
    public int mResolutionLocation;
    public QHVCEditShakeShader() {
        super(mFragmentShader);

    }

    @Override
    public void createShader() {
        if (isCreated()) return;

        super.createShader();
        mResolutionLocation = shader.getUniformLocation("iResolution");
    }

    @Override
    public void prepareShader(int textureID, int videoWidth, int videoHeight) {
        super.prepareShader(textureID, videoWidth, videoHeight);

        GLES20.glUniform2fv(shader.getUniformLocation("iResolution"),1,new float[]{videoWidth,videoHeight},0);
    }
}
