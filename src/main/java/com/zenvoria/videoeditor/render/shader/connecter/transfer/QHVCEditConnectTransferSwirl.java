/*
 * Blends two images through a swirl. transition moves interp_tc so (0.5, 0.5) is the origin,
 * divides y by the width-to-height ratio from the resolution uniform, and rotates the point by an
 * angle that is largest at the centre. It then undoes the scaling and shift and samples rgb_tex
 * and rgb_tex2 at that same point, mixing them by progress. The constructor passes the shader text
 * to QHVCEditConnectTransferShader.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * The twist amount A rises linearly from 0 at progress 0 to 1 at progress 0.5, then falls back to
 * 0 at progress 1. So the first and last frames are unrotated, and mix by T gives plain rgb_tex
 * and plain rgb_tex2 there.
 */
public class QHVCEditConnectTransferSwirl extends QHVCEditConnectTransferShader {
    /**
     * Worked case at progress 0.25: A is 0.5, and a point 0.25 right of centre has Dist 0.25 and
     * Percent 0.75. Theta is then 0.5625 * 0.5 * 8 * 3.14159, about 7.07 radians. The rotation
     * keeps the point's distance from the centre, and Percent falls to 0 at Dist 1, so the twist
     * fades out toward the Radius 1 boundary.
     */
    public static final String fragment = "" +
            "     precision highp float;\n \n" +
            "     varying vec2 interp_tc;\n \n" +
            "     uniform sampler2D rgb_tex;\n" +
            "     uniform sampler2D rgb_tex2;\n \n" +
            "     uniform float      progress;\n \n" +
            "uniform vec2      resolution;\n \n" +
            "     vec4 getFromColor(vec2 uv)\n" +
            "    {\n" +
            "        return texture2D(rgb_tex, uv);\n" +
            "        \n" +
            "    }\n" +
            "     vec4 getToColor(vec2 uv)\n" +
            "    {\n" +
            "        return texture2D(rgb_tex2, uv);\n" +
            "        \n" +
            "    }\n \n" +
            "     vec4 transition(vec2 UV)\n" +
            "    {\n" +
            "        float Radius = 1.0;\n" +
            "        float T = progress;\n" +
            "        float ratio = resolution.x / resolution.y;\n" +
            "        \n" +
            "        UV -= vec2( 0.5, 0.5 );\n" +
            "        UV.y = UV.y / ratio;\n" +
            "        float Dist = length(UV);\n" +
            "        \n" +
            "        if ( Dist < Radius )\n" +
            "        {\n" +
            "            float Percent = (Radius - Dist) / Radius;\n" +
            "            float A = ( T <= 0.5 ) ? mix( 0.0, 1.0, T/0.5 ) : mix( 1.0, 0.0, (T-0.5)/0.5 );\n" +
            "            float Theta = Percent * Percent * A * 8.0 * 3.14159;\n" +
            "            float S = sin( Theta );\n" +
            "            float C = cos( Theta );\n" +
            "            UV = vec2(dot(UV, vec2(C, -S)), dot(UV, vec2(S, C)));\n" +
            "        }\n" +
            "        \n" +
            "        UV.y = UV.y * ratio;\n" +
            "        UV += vec2( 0.5, 0.5 );\n" +
            "        vec4 C0 = getFromColor(UV);\n" +
            "        vec4 C1 = getToColor(UV);\n" +
            "        \n" +
            "        return mix( C0, C1, T );\n" +
            "    }\n \n" +
            "     void main()\n" +
            "    {\n" +
            "        //vec2 texCoord = vec2(vTexCoord.x,1.0 - vTexCoord.y);\n" +
            "        gl_FragColor = transition(interp_tc);\n" +
            "        \n" +
            "    }\n";

    /**
     * With a 1920 by 1080 resolution the ratio is about 1.778, and a corner maps to (0.5, 0.281)
     * with length about 0.574. So every pixel of such a frame lies inside Radius and is rotated.
     */
    public QHVCEditConnectTransferSwirl() {
        // The argument repeats the fragment field's text as a separate literal, so a change must
        // be made in both for the field to match what the superclass receives.
        super("" +
                "     precision highp float;\n \n" +
                "     varying vec2 interp_tc;\n \n" +
                "     uniform sampler2D rgb_tex;\n" +
                "     uniform sampler2D rgb_tex2;\n \n" +
                "     uniform float      progress;\n \n" +
                "uniform vec2      resolution;\n \n" +
                "     vec4 getFromColor(vec2 uv)\n" +
                "    {\n" +
                "        return texture2D(rgb_tex, uv);\n" +
                "        \n" +
                "    }\n" +
                "     vec4 getToColor(vec2 uv)\n" +
                "    {\n" +
                "        return texture2D(rgb_tex2, uv);\n" +
                "        \n" +
                "    }\n \n" +
                "     vec4 transition(vec2 UV)\n" +
                "    {\n" +
                "        float Radius = 1.0;\n" +
                "        float T = progress;\n" +
                "        float ratio = resolution.x / resolution.y;\n" +
                "        \n" +
                "        UV -= vec2( 0.5, 0.5 );\n" +
                "        UV.y = UV.y / ratio;\n" +
                "        float Dist = length(UV);\n" +
                "        \n" +
                "        if ( Dist < Radius )\n" +
                "        {\n" +
                "            float Percent = (Radius - Dist) / Radius;\n" +
                "            float A = ( T <= 0.5 ) ? mix( 0.0, 1.0, T/0.5 ) : mix( 1.0, 0.0, (T-0.5)/0.5 );\n" +
                "            float Theta = Percent * Percent * A * 8.0 * 3.14159;\n" +
                "            float S = sin( Theta );\n" +
                "            float C = cos( Theta );\n" +
                "            UV = vec2(dot(UV, vec2(C, -S)), dot(UV, vec2(S, C)));\n" +
                "        }\n" +
                "        \n" +
                "        UV.y = UV.y * ratio;\n" +
                "        UV += vec2( 0.5, 0.5 );\n" +
                "        vec4 C0 = getFromColor(UV);\n" +
                "        vec4 C1 = getToColor(UV);\n" +
                "        \n" +
                "        return mix( C0, C1, T );\n" +
                "    }\n \n" +
                "     void main()\n" +
                "    {\n" +
                "        //vec2 texCoord = vec2(vTexCoord.x,1.0 - vTexCoord.y);\n" +
                "        gl_FragColor = transition(interp_tc);\n" +
                "        \n" +
                "    }\n");
    }
}
