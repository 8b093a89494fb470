/*
 * Builds the ripple transition as a GLSL fragment source for QHVCEditConnectTransferShader.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Ripple (type 46): circular waves run out from the centre and bend both clips, strongest mid-way,
 * while they cross-fade.
 */
public class QHVCEditConnectTransferShader10 extends QHVCEditConnectTransferShader {
    /**
     * Each pixel is pushed along the unit direction from the centre by sin(dist * 30 - progress *
     * 20) * 0.03 * sin(progress * π). The phase term moves the crests outward as progress grows,
     * and the last factor makes the push zero at both ends and up to 0.03 at the midpoint. The
     * dist > 0 test avoids dividing by zero at the exact centre. Example at progress 0.5 and dist
     * 0.2: sin(-4) is about 0.76, so the outward push is about 0.023. Both clips take the same
     * offset and are blended linearly.
     */
    public static final String fragment = "" +
            "precision highp float;\n" +
            "\n" +
            "varying vec2 interp_tc;\n" +
            "\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform sampler2D rgb_tex2;\n" +
            "uniform float progress;\n" +
            "\n" +
            "const float PI = 3.141592653589;\n" +
            "\n" +
            "vec4 getFromColor(vec2 uv) {\n" +
            "    return texture2D(rgb_tex, uv);\n" +
            "}\n" +
            "\n" +
            "vec4 getToColor(vec2 uv) {\n" +
            "    return texture2D(rgb_tex2, uv);\n" +
            "}\n" +
            "\n" +
            "const float amplitude = 0.03;\n" +
            "const float waves = 30.0;\n" +
            "const float speed = 20.0;\n" +
            "\n" +
            "vec4 transition(vec2 uv) {\n" +
            "    vec2 dir = uv - 0.5;\n" +
            "    float dist = length(dir);\n" +
            "    vec2 offset = vec2(0.0);\n" +
            "    if (dist > 0.0) {\n" +
            "        offset = dir / dist * sin(dist * waves - progress * speed) * amplitude * sin(progress * PI);\n" +
            "    }\n" +
            "    return mix(getFromColor(uv + offset), getToColor(uv + offset), progress);\n" +
            "}\n" +
            "\n" +
            "void main() {\n" +
            "    gl_FragColor = transition(interp_tc);\n" +
            "}\n";

    public QHVCEditConnectTransferShader10() {
        super(fragment);
    }
}
