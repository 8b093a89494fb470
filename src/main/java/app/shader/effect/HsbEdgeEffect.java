/*
 * Turns the frame into a warm-tinted, saturated edge image. Each fragment computes a Sobel
 * gradient over luma and hard-light blends the pixel with itself scaled by the gradient magnitude.
 * It then raises saturation in HSB space and shifts the RGB toward red. The color is rebuilt from
 * the shifted hue and saturation, with the brightness from before the shift. prepareShader
 * supplies iResolution, which sets the sampling step, and the base class loops iGlobalTime over
 * the 2000 ms duration.
 */
package app.shader.effect;

import android.opengl.GLES20;

public class HsbEdgeEffect extends TimedShaderEffect {
    /**
     * lookup works in UV with a step of 4 / (3.5 × size), about 1.14 pixels, so on a 1920-wide
     * frame one step is about 0.0006 in u. blendHardLight branches on base, here col × g: with
     * col.r = 0.6 and g = 0.5, base.r = 0.3 gives 2 × 0.3 × 0.6 = 0.36, and with g = 1, base.r =
     * 0.6 gives 1 - 2 × 0.4 × 0.4 = 0.68. Where g is 0 the result is 0, so flat regions go dark
     * and edges keep their color.
     */
    public HsbEdgeEffect() {
        // In rgb2hsb, e keeps both divisions finite for grey or black input, where d or q.x is 0.
        // color3 takes hue and saturation from the red-shifted color2 but brightness from hsb1, so
        // the shift changes tone without changing HSB brightness.
        super("precision mediump float; //指定默认精度\n" +
                "varying vec2 interp_tc;\n" +
                "uniform sampler2D rgb_tex;\n" +
                "uniform float iGlobalTime;\n" +
                "uniform vec2 iResolution;\n" +
                "vec3 rgb2hsb(vec3 c)\n" +
                "{\n" +
                "     vec4 K = vec4(0.0, -1.0 / 3.0, 2.0 / 3.0, -1.0);\n" +
                "     vec4 p = mix(vec4(c.bg, K.wz),\n" +
                "                  vec4(c.gb, K.xy),\n" +
                "                  step(c.b, c.g));\n" +
                "     vec4 q = mix(vec4(p.xyw, c.r),\n" +
                "                  vec4(c.r, p.yzx),\n" +
                "                  step(p.x, c.r));\n" +
                "     float d = q.x - min(q.w, q.y);\n" +
                "     float e = 1.0e-10;\n" +
                "     return vec3(abs(q.z + (q.w - q.y) / (6.0 * d + e)),d / (q.x + e),q.x);\n" +
                " }\n" +
                " \n" +
                " vec3 hsb2rgb(vec3 c )\n" +
                "{\n" +
                "     vec3 rgb = clamp(abs(mod(c.x*6.0+vec3(0.0,4.0,2.0),6.0)-3.0)-1.0,0.0,1.0 );\n" +
                "     rgb = rgb*rgb*(3.0-2.0*rgb);\n" +
                "     return c.z * mix(vec3(1.0), rgb, c.y);\n" +
                " }\n" +
                " \n" +
                " float lookup(vec2 p, float dx, float dy, sampler2D inputImage)\n" +
                "{\n" +
                "    float d = 4.0;\n" +
                "    float iWidth = iResolution.x;\n" +
                "    float iHeight = iResolution.y;\n" +
                "    float factor = 3.5;\n" +
                "    vec2 uvvv = vec2(iWidth,iHeight)*factor;\n" +
                "    vec2 uv = p + vec2(dx * d, dy * d) / uvvv.xy;\n" +
                "    vec4 c = texture2D(inputImage, uv.xy);\n" +
                "\n" +
                "    // return as luma\n" +
                "    return 0.2126*c.r + 0.7152*c.g + 0.0722*c.b;\n" +
                "}\n" +
                " \n" +
                " vec4 blendHardLight(vec4 blend, vec4 base)\n" +
                "{\n" +
                "     return vec4(base.r < 0.5 ? (2.0 * base.r * blend.r) : (1.0 - 2.0 * (1.0 - base.r) * (1.0 - blend.r)),\n" +
                "                 base.g < 0.5 ? (2.0 * base.g * blend.g) : (1.0 - 2.0 * (1.0 - base.g) * (1.0 - blend.g)),\n" +
                "                 base.b < 0.5 ? (2.0 * base.b * blend.b) : (1.0 - 2.0 * (1.0 - base.b) * (1.0 - blend.b)),\n" +
                "                 1.0);\n" +
                " }\n" +
                " \n" +
                " vec4 customBrightEdge(sampler2D inputImage,vec2 interp_tc, float progress)\n" +
                "{\n" +
                "    vec2 uv = interp_tc;\n" +
                "    \n" +
                "    // simple sobel edge detection\n" +
                "    float gx = 0.0;\n" +
                "    gx += -1.0 * lookup(uv, -1.0, -1.0, inputImage);\n" +
                "    gx += -2.0 * lookup(uv, -1.0,  0.0, inputImage);\n" +
                "    gx += -1.0 * lookup(uv, -1.0,  1.0, inputImage);\n" +
                "    gx +=  1.0 * lookup(uv,  1.0, -1.0, inputImage);\n" +
                "    gx +=  2.0 * lookup(uv,  1.0,  0.0, inputImage);\n" +
                "    gx +=  1.0 * lookup(uv,  1.0,  1.0, inputImage);\n" +
                "    \n" +
                "    float gy = 0.0;\n" +
                "    gy += -1.0 * lookup(uv, -1.0, -1.0, inputImage);\n" +
                "    gy += -2.0 * lookup(uv,  0.0, -1.0, inputImage);\n" +
                "    gy += -1.0 * lookup(uv,  1.0, -1.0, inputImage);\n" +
                "    gy +=  1.0 * lookup(uv, -1.0,  1.0, inputImage);\n" +
                "    gy +=  2.0 * lookup(uv,  0.0,  1.0, inputImage);\n" +
                "    gy +=  1.0 * lookup(uv,  1.0,  1.0, inputImage);\n" +
                "    \n" +
                "    float g = sqrt(gx*gx + gy*gy);\n" +
                "    vec4 col = texture2D(inputImage, uv);\n" +
                "    \n" +
                "    vec4 color1 = blendHardLight(col, col * g);\n" +
                "    \n" +
                "    vec3 hsb1 = rgb2hsb(color1.rgb);\n" +
                "    hsb1.g += 0.5;\n" +
                "    \n" +
                "    vec4 color2 = vec4(hsb2rgb(hsb1), 1.0);\n" +
                "    color2 += vec4(0.2, -0.05, -0.1, 0.0);//vec4(0.078, -0.019, -0.039, 0.0);\n" +
                "    vec3 hsb2 = rgb2hsb(color2.rgb);\n" +
                "    \n" +
                "    vec4 color3 = vec4(hsb2rgb(vec3(hsb2.r, hsb2.g, hsb1.b)), 1.0);\n" +
                "    return color3;\n" +
                "}\n" +
                "void main() {\n" +
                "     gl_FragColor = customBrightEdge(rgb_tex, interp_tc,iGlobalTime);\n" +
                " }\n");
    }

    /**
     * Loop length in ms for the progress the base class computes.
     */
    @Override
    public long getDuration() {
        return 2000;
    }

    @Override
    public void prepareShader(int texId, int width, int height) {
        super.prepareShader(texId, width, height);
        int resolutionLoc = shader.getUniformLocation("iResolution");
        // Frame size in pixels, which lookup needs to turn its 4-unit step into UV.
        GLES20.glUniform2fv(resolutionLoc, 1, new float[]{width, height}, 0);
    }
}
