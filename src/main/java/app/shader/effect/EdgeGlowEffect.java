/*
 * Adds a glowing ring pattern onto the edges of the frame. Each fragment runs a Sobel filter on
 * luma around it, and the gradient strength scales a teal color whose brightness ripples in rings
 * from the frame center; that color is added to the original pixel. Because getDuration is not
 * overridden, iGlobalTime carries elapsed seconds rather than a looped progress, so the rings keep
 * moving for as long as the effect runs. prepareShader supplies iResolution, which both the
 * pixel-space lookup and the aspect correction need.
 */
package app.shader.effect;

import android.opengl.GLES20;

public class EdgeGlowEffect extends TimedShaderEffect {


    /**
     * gx weights the left and right columns -1, -2, -1 and 1, 2, 1, and gy does the same for the
     * rows below and above. g is the squared magnitude, so a gradient of 0.5 contributes 0.25 and
     * flat areas add almost nothing; col + bg * g is not clamped in the shader. In bg, r is minus
     * the distance, so the phase (r + 0.4 t) / 0.06 holds steady where the distance equals 0.4 t
     * plus a constant, which moves the rings outward at 0.4 UV per second.
     */
    public EdgeGlowEffect() {
        // lookup works in pixels, with a 2 pixel step converted to UV by iResolution. Pixels
        // within 2 of the right edge are returned unfiltered. bg multiplies y by the height /
        // width ratio so the rings stay circular on non-square frames. The ring spacing is about
        // 0.377 UV, and the brightness factor z ranges from 0.2 to 1.8.
        super("precision mediump float; //指定默认精度\n" +
                "varying vec2 interp_tc;\n" +
                "uniform sampler2D rgb_tex;\n" +
                "uniform float iGlobalTime;\n" +
                "uniform vec2 iResolution;\n" +
                " vec3 bg(vec2 uv, sampler2D inputImage, float progress)\n" +
                "{\n" +
                "    vec2 iResolution = iResolution;\n" +
                "    float invAr = iResolution.y / iResolution.x;\n" +
                "    vec2 center = vec2(0.5,0.5);\n" +
                "    float speed = 0.4;\n" +
                "    \n" +
                "    vec3 col = vec4(.0, .5 ,0.5,1.0).xyz;\n" +
                "    vec3 texcol;\n" +
                "    \n" +
                "    float x = (center.x-uv.x);\n" +
                "    float y = (center.y-uv.y) *invAr;\n" +
                "    \n" +
                "    float r = -sqrt(x*x + y*y); //uncoment this line to symmetric ripples\n" +
                "    float z = 1.0 + 0.8*sin((r+progress*speed)/0.06);\n" +
                "    \n" +
                "    texcol.x = z;\n" +
                "    texcol.y = z;\n" +
                "    texcol.z = z;\n" +
                "    \n" +
                "    return col*texcol;\n" +
                "}\n" +
                " \n" +
                " float lookup(vec2 p, float dx, float dy, sampler2D inputImage)\n" +
                "{\n" +
                "    float d = 2.;\n" +
                "    vec2 iResolution = iResolution;\n" +
                "    vec2 uv = (p.xy + vec2(dx * d, dy * d)) / iResolution.xy;\n" +
                "    vec4 c = texture2D(inputImage, uv.xy);\n" +
                "    \n" +
                "    // return as luma\n" +
                "    return 0.2126*c.r + 0.7152*c.g + 0.0722*c.b;\n" +
                "}\n" +
                " \n" +
                "vec4 customEGlow(sampler2D inputImage,vec2 interp_tc, float progress)\n" +
                " {\n" +
                "     float d = 2.; // kernel offset\n" +
                "     vec2 iResolution = iResolution;\n" +
                "     vec2 curPosition = interp_tc;\n" +
                "     vec2 p = vec2(curPosition.x * iResolution.x, curPosition.y * iResolution.y);\n" +
                "     vec4 inputPixel = texture2D(inputImage, curPosition);\n" +
                "     if (p.x > iResolution.x - d)\n" +
                "     {\n" +
                "         return inputPixel;\n" +
                "     }\n" +
                "     \n" +
                "     // simple sobel edge detection\n" +
                "     float gx = 0.0;\n" +
                "     gx += -1.0 * lookup(p, -1.0, -1.0, inputImage);\n" +
                "     gx += -2.0 * lookup(p, -1.0,  0.0, inputImage);\n" +
                "     gx += -1.0 * lookup(p, -1.0,  1.0, inputImage);\n" +
                "     gx +=  1.0 * lookup(p,  1.0, -1.0, inputImage);\n" +
                "     gx +=  2.0 * lookup(p,  1.0,  0.0, inputImage);\n" +
                "     gx +=  1.0 * lookup(p,  1.0,  1.0, inputImage);\n" +
                "     \n" +
                "     float gy = 0.0;\n" +
                "     gy += -1.0 * lookup(p, -1.0, -1.0, inputImage);\n" +
                "     gy += -2.0 * lookup(p,  0.0, -1.0, inputImage);\n" +
                "     gy += -1.0 * lookup(p,  1.0, -1.0, inputImage);\n" +
                "     gy +=  1.0 * lookup(p, -1.0,  1.0, inputImage);\n" +
                "     gy +=  2.0 * lookup(p,  0.0,  1.0, inputImage);\n" +
                "     gy +=  1.0 * lookup(p,  1.0,  1.0, inputImage);\n" +
                "     \n" +
                "     float g = gx*gx + gy*gy;\n" +
                "     vec4 col = inputPixel;\n" +
                "     \n" +
                "     vec2 uv = p / iResolution.xy;\n" +
                "     vec4 bgColor = vec4(bg(uv, inputImage, progress), 1.);\n" +
                "     \n" +
                "     vec4 newColor = col + bgColor * g;\n" +
                "     return newColor;\n" +
                " }\n" +
                "void main() {\n" +
                "     gl_FragColor = customEGlow(rgb_tex, interp_tc,iGlobalTime);\n" +
                " }\n");
    }

    /**
     * Uploads the frame size to iResolution after the base setup, since glUniform2fv writes into
     * the program currently in use.
     */
    @Override
    public void prepareShader(int texId, int width, int height) {
        super.prepareShader(texId, width, height);
        int resolutionLoc = shader.getUniformLocation("iResolution");
        // Width and height go in as floats; at 1280 by 720, invAr is 0.5625 and the 2-pixel lookup
        // step is 2 / 1280 in u.
        GLES20.glUniform2fv(resolutionLoc, 1, new float[]{width, height}, 0);
    }
}
