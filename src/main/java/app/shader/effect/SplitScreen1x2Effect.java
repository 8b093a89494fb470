/*
 * Renders two side-by-side copies of the frame's central vertical strip at full scale. Each half
 * shifts x by a quarter, so both halves sample x in [0.25, 0.75). For example, output x 0.1 and x
 * 0.6 both read x 0.35. The class only hands this fragment shader to the superclass.
 */
package app.shader.effect;

public class SplitScreen1x2Effect extends TimedShaderEffect{
    private static final String ImageShaderString = "precision mediump float; //指定默认精度\n" +
            "varying vec2 interp_tc;\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform float iGlobalTime;\n" +
            "" + "vec4 customSplitScreen1x2(sampler2D inputImage,vec2 interp_tc, float progress)\n" + " {\n" +
            "     vec2 curPosition = interp_tc;\n" +
            "     float cx = curPosition.x;\n" +
            "     float cy = curPosition.y;\n" +
            "     \n" +
            "     vec3 finalColor;\n" +
            "     if(cx < 0.5){\n" +
            "         finalColor = texture2D(inputImage, vec2((cx + .25) * 1.0, cy)).rgb;\n" +
            "     }else{\n" +
            "         finalColor = texture2D(inputImage, vec2((cx - 0.25) * 1.0, cy)).rgb;\n" +
            "     }\n" +
            "     return vec4(finalColor, 1.);\n" +
            " }\n" +
            "" +
            "" + "void main() {\n" +"" +
            "     gl_FragColor = customSplitScreen1x2(rgb_tex, interp_tc,iGlobalTime);\n" +
            " }\n" + "";

    public  SplitScreen1x2Effect()
    {
        super( ImageShaderString);

    }
}
