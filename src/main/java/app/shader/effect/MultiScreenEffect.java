/*
 * Splits the frame into a repeating grid of copies whose count changes over each 1500 ms loop. c =
 * ceil(mod(progress × 4, 3)) is 1 for progress up to 0.25, 2 up to 0.5, 3 below 0.75 and 1 again
 * after that, giving one, four and then nine copies.
 */
package app.shader.effect;

public class MultiScreenEffect extends TimedShaderEffect {
    /**
     * At progress 0, c is 0 and fract(curPosition × 0) would sample a single point, so that case
     * shows the plain frame.
     */
    public MultiScreenEffect() {
        super("precision mediump float; //指定默认精度\n" +
                "varying vec2 interp_tc;\n" +
                "uniform sampler2D rgb_tex;\n" +
                "uniform float iGlobalTime;\n" +
                "uniform vec2 iResolution;\n" +
                "vec4 customMultiScreen(sampler2D inputImage,vec2 interp_tc, float progress)\n" +
                "{\n" +
                "    float c = ceil(mod(progress * 2. * 2., 3.));\n" +
                "    vec2 curPosition = interp_tc;\n" +
                "    vec2 uv = fract(curPosition * c);\n" +
                "    if(progress == 0.0)\n" +
                "    {\n" +
                "        return texture2D(inputImage, curPosition);\n" +
                "    }\n" +
                "    else\n" +
                "    {\n" +
                "        return texture2D(inputImage, uv);\n" +
                "    }\n" +
                "}\n" +
                "void main() {\n" +
                "     gl_FragColor = customMultiScreen(rgb_tex, interp_tc,iGlobalTime);\n" +
                " }\n");
    }

    @Override
    public long getDuration() {
        return 1500;
    }
}
