/*
 * Darkens each pixel toward black by its distance from the texture centre and blends that result
 * with the original by an intensity uniform. It reuses the base quality shader's setup through the
 * fragment source passed to super and scales the intensity only around the upload.
 */
package com.zenvoria.videoeditor.render.shader.changer.quality;

public class QHVCEditVignetteShader extends QHVCEditBaseQualityShader {
    /**
     * Distance is measured in texture coordinates, so nothing darkens below 0.3 and the pixel is
     * fully black beyond 0.65 before blending. For example, d = 0.475 gives a smoothstep of 0.5.
     * An intensity above one extrapolates past the darkened result.
     */
    public static final String fragmentStr =
            "precision mediump float; //指定默认精度\n" +
                    "varying vec2 interp_tc;\n" +
                    "uniform sampler2D rgb_tex;\n" +
                    " const lowp vec2 vignetteCenter = vec2(0.5, 0.5);\n" +
                    " const lowp vec3 vignetteColor = vec3(0.0, 0.0, 0.0);\n" +
                    " const highp float vignetteStart = 0.3;\n" +
                    " const highp float vignetteEnd = 0.65;\n" +
                    " \n" +
                    " uniform highp float intensity;\n" +
                    " \n" +
                    " void main()\n" +
                    " {\n" +
                    "     lowp vec4 sourceImageColor = texture2D(rgb_tex, interp_tc);\n" +
                    "     lowp float d = distance(interp_tc, vec2(vignetteCenter.x, vignetteCenter.y));\n" +
                    "     lowp float percent = smoothstep(vignetteStart, vignetteEnd, d);\n" +
                    "     \n" +
                    "     lowp vec4 res = vec4(mix(sourceImageColor.rgb, vignetteColor, percent), sourceImageColor.a);\n" +
                    "     \n" +
                    "     gl_FragColor = vec4(sourceImageColor * (1.0 - intensity) + res * intensity);\n" +
                    " }\n";

    public QHVCEditVignetteShader() {
        super(fragmentStr);
    }

    @Override
    public void prepareShader(int textureID, int videoWidth, int videoHeight) {
        // The stored field is scaled only for the upload and restored afterwards, so each call
        // uploads 1.1 times the set value. For example, 0.5 is uploaded as 0.55.
        float intensity = mIntensity;
        mIntensity = intensity*1.1f;
        super.prepareShader(textureID, videoWidth, videoHeight);
        mIntensity = intensity;
    }
}
