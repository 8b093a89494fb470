/*
 * Builds a two-image swap transition as an OpenGL ES fragment shader stored in Java strings. For
 * each pixel, transition turns interp_tc into two scaled sample points: pfr is stretched about the
 * left edge and reads rgb_tex, and pto is stretched about the right edge and reads rgb_tex2. Both
 * are scaled about y = 0.5 by factors that progress drives in opposite directions. A pixel that
 * neither point covers falls through to bgColor, which paints a faded mirror of both frames over
 * black. The constructor passes the shader text to QHVCEditConnectTransferShader. The shader reads
 * only the rgb_tex, rgb_tex2 and progress uniforms.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Below progress 0.5, a pixel whose pfr lies inside the unit square shows rgb_tex, and failing
 * that, rgb_tex2 if pto is inside. The next pair of checks tries pto first, so from progress 0.5
 * on the incoming frame covers the outgoing one wherever they overlap. inBounds uses strict
 * lessThan on both axes, so a sample landing exactly on 0 or 1 counts as outside and moves on to
 * the next check or to bgColor. A maintainer reordering these checks changes which frame sits on
 * top during each half of the run.
 */
public class QHVCEditConnectTransferSwap extends QHVCEditConnectTransferShader {
    /**
     * Worked trace at progress 0: size is 1 and persp is 0, so pfr equals p and the outgoing frame
     * fills the screen. pto uses size 3, so its x is (p.x - 1) * 3.75 + 1, which is inside only
     * for p.x above about 0.733, and the earlier pfr check hides it there. At progress 1 the roles
     * swap: pto equals p, while pfr.x is 3.75 * p.x. The shrunken outgoing frame then lies only in
     * the left 0.267 of the screen, behind the incoming one.
     */
    public static final String fragment = "" +
            "     precision highp float;\n \n" +
            "     varying vec2 interp_tc;\n \n" +
            "     uniform sampler2D rgb_tex;\n" +
            "     uniform sampler2D rgb_tex2;\n \n" +
            "     uniform float      progress;\n \n" +
            "const float uReflection = 0.4;\n" +
            "     const float uPerspective = 0.2;\n" +
            "     const float uDepth = 3.0;\n " +
            "    const vec4 black = vec4(0.0, 0.0, 0.0, 1.0);\n " +
            "    const vec2 boundMin = vec2(0.0, 0.0);\n " +
            "    const vec2 boundMax = vec2(1.0, 1.0);\n \n \n" +
            "     vec4 getFromColor(vec2 uv)\n " +
            "   {\n" +
            "        return texture2D(rgb_tex, uv);\n" +
            "    }\n \n" +
            "     vec4 getToColor(vec2 uv)\n " +
            "   {\n" +
            "        return texture2D(rgb_tex2, uv);\n" +
            "    }\n \n" +
            "     bool inBounds (vec2 p)\n" +
            "    {\n" +
            "        return all(lessThan(boundMin, p)) && all(lessThan(p, boundMax));\n" +
            "    }\n \n" +
            "     vec2 project (vec2 p)\n" +
            "    {\n" +
            "        return p * vec2(1.0, -1.2) + vec2(0.0, -0.02);\n" +
            "    }\n \n" +
            "     vec4 bgColor (vec2 p, vec2 pfr, vec2 pto)\n" +
            "    {\n" +
            "        pfr = pfr + vec2(0.0, 0.0);\n" +
            "        pto = pto + vec2(0.0, 0.0);\n" +
            "        vec4 c = black;\n" +
            "        pfr = project(pfr);\n" +
            "        if (inBounds(pfr))\n" +
            "        {\n" +
            "            c += mix(black, getFromColor(pfr), uReflection * mix(1.0, 0.0, pfr.y));\n" +
            "        }\n" +
            "        pto = project(pto);\n" +
            "        if (inBounds(pto))\n" +
            "        {\n" +
            "            c += mix(black, getToColor(pto), uReflection * mix(1.0, 0.0, pto.y));\n" +
            "        }\n" +
            "        return c;\n" +
            "    }\n \n" +
            "     vec4 transition(vec2 p)\n" +
            "    {\n" +
            "        float _uProgress = progress;\n" +
            "        vec2 pfr;\n" +
            "        vec2 pto = vec2(-1.);\n" +
            "        \n" +
            "        float size = mix(1.0, uDepth, _uProgress);\n" +
            "        float persp = uPerspective * _uProgress;\n" +
            "        pfr = (p + vec2(-0.0, -0.5)) * vec2(size/(1.0- uPerspective * _uProgress), size/(1.0-size*persp*p.x)) + vec2(0.0, 0.5);\n" +
            "        \n" +
            "        size = mix(1.0, uDepth, 1.-_uProgress);\n" +
            "        persp = uPerspective * (1.-_uProgress);\n" +
            "        pto = (p + vec2(-1.0, -0.5)) * vec2(size/(1.0 - uPerspective * (1.0-_uProgress)), size/(1.0-size*persp*(0.5-p.x))) + vec2(1.0, 0.5);\n" +
            "        \n" +
            "        if (_uProgress < 0.5)\n" +
            "        {\n" +
            "            if (inBounds(pfr))\n" +
            "            {\n" +
            "                return getFromColor(pfr);\n" +
            "            }\n" +
            "            if (inBounds(pto))\n" +
            "            {\n" +
            "                return getToColor(pto);\n" +
            "            }\n" +
            "        }\n" +
            "        if (inBounds(pto))\n" +
            "        {\n" +
            "            return getToColor(pto);\n" +
            "        }\n" +
            "        if (inBounds(pfr))\n" +
            "        {\n" +
            "            return getFromColor(pfr);\n" +
            "        }\n" +
            "        return bgColor(p, pfr, pto);\n" +
            "    }\n \n" +
            "     void main()\n" +
            "    {\n" +
            "        //vec2 texCoord = vec2(vTexCoord.x,1.0 - vTexCoord.y);\n" +
            "        gl_FragColor = transition(interp_tc);\n" +
            "        \n" +
            "    }\n";

    /**
     * Hands the same source to QHVCEditConnectTransferShader. For progress in 0..1 every
     * perspective divisor stays positive, the smallest being 1 - 3 * 0.2 * 1 = 0.4; outside that
     * range this bound no longer holds. bgColor leaves both coordinates unshifted and flips y
     * with a factor of -1.2. It then adds each image at strength 0.4 * (1 - y), so the reflection
     * fades to nothing at projected y = 1.
     */
    public QHVCEditConnectTransferSwap() {
        // The argument repeats the fragment field's text as its own literal, so an edit to one
        // does not reach the other. Worked bgColor case: a pixel beyond both frames with pfr.y =
        // -0.25 projects to y = 0.28, which lies inside the square. It then adds rgb_tex, sampled
        // there, over black at weight 0.4 * 0.72 = 0.288. Only unprojected y between about -0.85
        // and -0.017 lands inside, so the mirror shows just past y = 0 of each frame.
        super("" +
                "     precision highp float;\n \n" +
                "     varying vec2 interp_tc;\n \n" +
                "     uniform sampler2D rgb_tex;\n" +
                "     uniform sampler2D rgb_tex2;\n \n" +
                "     uniform float      progress;\n \n" +
                "const float uReflection = 0.4;\n" +
                "     const float uPerspective = 0.2;\n" +
                "     const float uDepth = 3.0;\n " +
                "    const vec4 black = vec4(0.0, 0.0, 0.0, 1.0);\n " +
                "    const vec2 boundMin = vec2(0.0, 0.0);\n " +
                "    const vec2 boundMax = vec2(1.0, 1.0);\n \n \n" +
                "     vec4 getFromColor(vec2 uv)\n " +
                "   {\n" +
                "        return texture2D(rgb_tex, uv);\n" +
                "    }\n \n" +
                "     vec4 getToColor(vec2 uv)\n " +
                "   {\n" +
                "        return texture2D(rgb_tex2, uv);\n" +
                "    }\n \n" +
                "     bool inBounds (vec2 p)\n" +
                "    {\n" +
                "        return all(lessThan(boundMin, p)) && all(lessThan(p, boundMax));\n" +
                "    }\n \n" +
                "     vec2 project (vec2 p)\n" +
                "    {\n" +
                "        return p * vec2(1.0, -1.2) + vec2(0.0, -0.02);\n" +
                "    }\n \n" +
                "     vec4 bgColor (vec2 p, vec2 pfr, vec2 pto)\n" +
                "    {\n" +
                "        pfr = pfr + vec2(0.0, 0.0);\n" +
                "        pto = pto + vec2(0.0, 0.0);\n" +
                "        vec4 c = black;\n" +
                "        pfr = project(pfr);\n" +
                "        if (inBounds(pfr))\n" +
                "        {\n" +
                "            c += mix(black, getFromColor(pfr), uReflection * mix(1.0, 0.0, pfr.y));\n" +
                "        }\n" +
                "        pto = project(pto);\n" +
                "        if (inBounds(pto))\n" +
                "        {\n" +
                "            c += mix(black, getToColor(pto), uReflection * mix(1.0, 0.0, pto.y));\n" +
                "        }\n" +
                "        return c;\n" +
                "    }\n \n" +
                "     vec4 transition(vec2 p)\n" +
                "    {\n" +
                "        float _uProgress = progress;\n" +
                "        vec2 pfr;\n" +
                "        vec2 pto = vec2(-1.);\n" +
                "        \n" +
                "        float size = mix(1.0, uDepth, _uProgress);\n" +
                "        float persp = uPerspective * _uProgress;\n" +
                "        pfr = (p + vec2(-0.0, -0.5)) * vec2(size/(1.0- uPerspective * _uProgress), size/(1.0-size*persp*p.x)) + vec2(0.0, 0.5);\n" +
                "        \n" +
                "        size = mix(1.0, uDepth, 1.-_uProgress);\n" +
                "        persp = uPerspective * (1.-_uProgress);\n" +
                "        pto = (p + vec2(-1.0, -0.5)) * vec2(size/(1.0 - uPerspective * (1.0-_uProgress)), size/(1.0-size*persp*(0.5-p.x))) + vec2(1.0, 0.5);\n" +
                "        \n" +
                "        if (_uProgress < 0.5)\n" +
                "        {\n" +
                "            if (inBounds(pfr))\n" +
                "            {\n" +
                "                return getFromColor(pfr);\n" +
                "            }\n" +
                "            if (inBounds(pto))\n" +
                "            {\n" +
                "                return getToColor(pto);\n" +
                "            }\n" +
                "        }\n" +
                "        if (inBounds(pto))\n" +
                "        {\n" +
                "            return getToColor(pto);\n" +
                "        }\n" +
                "        if (inBounds(pfr))\n" +
                "        {\n" +
                "            return getFromColor(pfr);\n" +
                "        }\n" +
                "        return bgColor(p, pfr, pto);\n" +
                "    }\n \n" +
                "     void main()\n" +
                "    {\n" +
                "        //vec2 texCoord = vec2(vTexCoord.x,1.0 - vTexCoord.y);\n" +
                "        gl_FragColor = transition(interp_tc);\n" +
                "        \n" +
                "    }\n");
    }
}
