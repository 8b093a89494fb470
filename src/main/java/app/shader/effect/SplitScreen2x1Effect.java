/*
 * Stacks two copies of the frame's central horizontal band, the vertical counterpart of the 1x2
 * split. The lower and upper halves of y shift by a quarter, so both sample y in [0.25, 0.75) at
 * full scale. For example, output y 0.2 and y 0.7 both read 0.45. The class only supplies this
 * fragment shader.
 */
package app.shader.effect;

public class SplitScreen2x1Effect extends TimedShaderEffect{
    private static final String ImageShaderString = "precision mediump float; //指定默认精度\n" +
            "varying vec2 interp_tc;\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform float iGlobalTime;\n" +
            "" + " vec4 customSplitScreen2x1(sampler2D inputImage,vec2 interp_tc, float progress)\n" + " {\n" +
            "     vec2 curPosition =interp_tc;\n" +
            "     float cx = curPosition.x;\n" +
            "     float cy = curPosition.y;\n" +
            "     \n" +
            "     vec3 finalColor;\n" +
            "     if(cy < 0.5){\n" +
            "         finalColor = texture2D(inputImage, vec2(cx, (cy + 0.25))).rgb;\n" +
            "     }else{\n" +
            "         finalColor = texture2D(inputImage, vec2(cx, (cy - 0.25))).rgb;\n" +
            "     }\n" +
            "     return vec4(finalColor, 1.);\n" +
            " }\n" +
            "" +
            "" + "void main() {\n" +"" +
            "     gl_FragColor = customSplitScreen2x1(rgb_tex, interp_tc,iGlobalTime);\n" +
            " }\n" + "";

    public  SplitScreen2x1Effect()
    {
        super( ImageShaderString);

    }
}
