package app.shader.effect;

/**
 * Renders three side-by-side copies of the frame's middle third. The left and right thirds shift x
 * by one third toward the centre, and the middle third samples unchanged. For example, output x
 * 0.1 reads 0.433 and output x 0.8 reads 0.467. The class only passes this fragment shader to the
 * superclass.
 */
public class SplitScreen1x3Effect extends TimedShaderEffect{
    private static final String ImageShaderString = "precision mediump float; //指定默认精度\n" +
            "varying vec2 interp_tc;\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform float iGlobalTime;\n" +
            "" + "vec4 customSplitScreen1x3(sampler2D inputImage,vec2 interp_tc, float progress)\n" + " {\n" +
            "     vec2 curPosition = interp_tc;\n" +
            "     float cx = curPosition.x;\n" +
            "     float cy = curPosition.y;\n" +
            "     \n" +
            "     vec3 finalColor;\n" +
            "     if(cx < 0.33333){\n" +
            "         finalColor = texture2D(inputImage, vec2(cx + 0.33333, cy)).rgb;\n" +
            "     }else if(cx > 0.6667){\n" +
            "         finalColor = texture2D(inputImage, vec2(cx - 0.33333, cy)).rgb;\n" +
            "     }\n" +
            "     else{\n" +
            "         finalColor = texture2D(inputImage, vec2(cx, cy)).rgb;\n" +
            "     }\n" +
            "     return vec4(finalColor, 1.);\n" +
            " }\n" +
            "" +
            "" + "void main() {\n" +"" +
            "     gl_FragColor = customSplitScreen1x3(rgb_tex, interp_tc,iGlobalTime);\n" +
            " }\n" + "";

    public  SplitScreen1x3Effect()
    {
        super( ImageShaderString);

    }
}
