/*
 * Holds a GLSL ES fragment program, passed to the superclass constructor, that narrows the rgb_tex
 * sampling window about the centre while cross-fading to rgb_tex2 sampled at its plain coordinate.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Simple zoom (type 18): the old clip zooms in towards its centre, and the new clip fades in over
 * the zoom.
 */
public class QHVCEditConnectTransferShader8 extends QHVCEditConnectTransferShader {
    /**
     * zoom reaches 1 at progress 0.8 and stays there, so the window is then half size and the old
     * clip shows at twice the scale. The fade runs from progress 0.5 (zoomEnd - 0.3) to 1. At
     * progress 0.8 the rgb_tex lookup covers uv 0.25 to 0.75, and the mix weight is
     * smoothstep(0.5, 1.0, 0.8) = 0.648.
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
            "vec4 getFromColor(vec2 uv) {\n" +
            "    return texture2D(rgb_tex, uv);\n" +
            "}\n" +
            "\n" +
            "vec4 getToColor(vec2 uv) {\n" +
            "    return texture2D(rgb_tex2, uv);\n" +
            "}\n" +
            "\n" +
            "const float zoomEnd = 0.8;\n" +
            "const float maxZoom = 0.5;\n" +
            "\n" +
            "vec4 transition(vec2 uv) {\n" +
            "    float zoom = smoothstep(0.0, zoomEnd, progress);\n" +
            "    vec2 p = 0.5 + (uv - 0.5) * (1.0 - maxZoom * zoom);\n" +
            "    return mix(getFromColor(p), getToColor(uv), smoothstep(zoomEnd - 0.3, 1.0, progress));\n" +
            "}\n" +
            "\n" +
            "void main() {\n" +
            "    gl_FragColor = transition(interp_tc);\n" +
            "}\n";

    public QHVCEditConnectTransferShader8() {
        super(fragment);
    }
}
