package app.shader.effect;

/**
 * Stacks three copies of the frame's middle horizontal third. The vertical counterpart of the 1x3
 * split: the outer thirds of y shift by one third toward the centre, and the middle third samples
 * unchanged. For example, output y 0.1 reads 0.433 and output y 0.8 reads 0.467. The class only
 * supplies this fragment shader.
 */
public class SplitScreen3x1Effect extends TimedShaderEffect{
    private static final String ImageShaderString = "precision mediump float; //指定默认精度\n" +
            "varying vec2 interp_tc;\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform float iGlobalTime;\n" +
            "" + "vec4 customSplitScreen3x1(sampler2D inputImage,vec2 interp_tc, float progress)\n" + " {\n" +
            "     vec2 curPosition = interp_tc;\n" +
            "     float cx = curPosition.x;\n" +
            "     float cy = curPosition.y;\n" +
            "     \n" +
            "     vec3 finalColor;\n" +
            "     if(cy < 0.33333){\n" +
            "         finalColor = texture2D(inputImage, vec2(cx, cy + 0.33333)).rgb;\n" +
            "     }else if(cy > 0.6667){\n" +
            "         finalColor = texture2D(inputImage, vec2(cx, cy - 0.33333)).rgb;\n" +
            "     }\n" +
            "     else{\n" +
            "         finalColor = texture2D(inputImage, vec2(cx, cy)).rgb;\n" +
            "     }\n" +
            "     return vec4(finalColor, 1.);\n" +
            " }\n" +
            "" +
            "" + "void main() {\n" +"" +
            "     gl_FragColor = customSplitScreen3x1(rgb_tex, interp_tc,iGlobalTime);\n" +
            " }\n" + "";

    public  SplitScreen3x1Effect()
    {
        super( ImageShaderString);

    }
}
