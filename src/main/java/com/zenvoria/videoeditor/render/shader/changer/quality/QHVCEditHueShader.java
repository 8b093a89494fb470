package com.zenvoria.videoeditor.render.shader.changer.quality;

/**
 * Hue: turns every colour round the hue circle in YIQ space, keeping its luminance. intensity 0.5
 * leaves the image unchanged; 0 and 1 turn it half a circle either way.
 */
public class QHVCEditHueShader extends QHVCEditBaseQualityShader {
    public static final String fragmentStr = "precision mediump float;\n" +
            "varying vec2 interp_tc;\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform float intensity;\n" +
            "\n" +
            "const mat3 rgbToYiq = mat3(0.299, 0.596, 0.211, 0.587, -0.274, -0.523, 0.114, -0.322, 0.312);\n" +
            "const mat3 yiqToRgb = mat3(1.0, 1.0, 1.0, 0.956, -0.272, -1.106, 0.621, -0.647, 1.703);\n" +
            "\n" +
            "void main() {\n" +
            "    vec4 color = texture2D(rgb_tex, interp_tc);\n" +
            "    vec3 yiq = rgbToYiq * color.rgb;\n" +
            "    float angle = (intensity - 0.5) * 6.2831853;\n" +
            "    float c = cos(angle);\n" +
            "    float s = sin(angle);\n" +
            "    yiq.yz = vec2(yiq.y * c - yiq.z * s, yiq.y * s + yiq.z * c);\n" +
            "    gl_FragColor = vec4(clamp(yiqToRgb * yiq, 0.0, 1.0), color.a);\n" +
            "}\n";

    public QHVCEditHueShader() {
        super(fragmentStr);
    }
}
