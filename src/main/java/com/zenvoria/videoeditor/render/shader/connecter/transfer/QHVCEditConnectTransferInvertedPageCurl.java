/*
 * Builds the inverted page-curl transition as a GLSL fragment source for
 * QHVCEditConnectTransferShader; a single curl line sweeps across the frame, and each pixel is
 * classed by its signed distance from that line.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Inverted page curl (type 47): the old clip is a sheet that rolls up from the right edge over a
 * cylinder, showing its pale back, and is carried off to the left, uncovering the new clip under a
 * soft shadow.
 */
public class QHVCEditConnectTransferInvertedPageCurl extends QHVCEditConnectTransferShader {
    /**
     * n is (1, -0.3) normalised, about (0.958, -0.287). sMin and sMax are the least and greatest
     * dot(corner, n) over the four frame corners, -0.287 and 0.958, so line runs from 1.058 at
     * progress 0 to -0.601 at progress 1. With d = dot(uv, n) - line, there are three cases.
     * Beyond the cylinder (d > radius) the new clip shows, darkened to 0.6 at d = radius and clear
     * from 2 * radius. On the cylinder the back face is tried before the front, and the front dims
     * by up to 30%. For d < 0 the folded back is looked up at uv + n * (π * radius - 2d). At
     * progress 0 that folded point has dot(p, n) = line + π * radius - d, which lies beyond every
     * corner, so the whole frame shows the old clip. At progress 1 every d is at least 0.314, so
     * the new clip shows unshaded.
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
            "const float radius = 0.1;\n" +
            "const vec2 curlFrom = vec2(1.0, -0.3);\n" +
            "\n" +
            "bool onPage(vec2 p) {\n" +
            "    return all(greaterThanEqual(p, vec2(0.0))) && all(lessThanEqual(p, vec2(1.0)));\n" +
            "}\n" +
            "\n" +
            "vec4 backSide(vec2 p) {\n" +
            "    return vec4(mix(getFromColor(p).rgb, vec3(1.0), 0.6), 1.0);\n" +
            "}\n" +
            "\n" +
            "vec4 transition(vec2 uv) {\n" +
            "    vec2 n = normalize(curlFrom);\n" +
            "    float sMin = min(min(0.0, n.x), min(n.y, n.x + n.y));\n" +
            "    float sMax = max(max(0.0, n.x), max(n.y, n.x + n.y));\n" +
            "    float line = mix(sMax + radius, sMin - PI * radius, progress);\n" +
            "    float d = dot(uv, n) - line;\n" +
            "    if (d > radius) {\n" +
            "        vec4 to = getToColor(uv);\n" +
            "        return vec4(to.rgb * (0.6 + 0.4 * smoothstep(radius, 2.0 * radius, d)), to.a);\n" +
            "    }\n" +
            "    if (d >= 0.0) {\n" +
            "        float a = asin(d / radius);\n" +
            "        vec2 p = uv + n * (radius * (PI - a) - d);\n" +
            "        if (onPage(p)) {\n" +
            "            return backSide(p);\n" +
            "        }\n" +
            "        p = uv + n * (radius * a - d);\n" +
            "        if (onPage(p)) {\n" +
            "            vec4 from = getFromColor(p);\n" +
            "            return vec4(from.rgb * (1.0 - 0.3 * d / radius), from.a);\n" +
            "        }\n" +
            "        return getToColor(uv);\n" +
            "    }\n" +
            "    vec2 p = uv + n * (PI * radius - 2.0 * d);\n" +
            "    return onPage(p) ? backSide(p) : getFromColor(uv);\n" +
            "}\n" +
            "\n" +
            "void main() {\n" +
            "    gl_FragColor = transition(interp_tc);\n" +
            "}\n";

    public QHVCEditConnectTransferInvertedPageCurl() {
        super(fragment);
    }
}
