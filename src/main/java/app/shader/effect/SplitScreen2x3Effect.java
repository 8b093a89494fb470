package app.shader.effect;

/**
 * Renders two rows of three cells. fract(y*2) repeats the full image height in each row. Each
 * column maps x through fract(2x + shift) so that it covers about the middle two thirds of the
 * width, at the same halving in both axes. For example, left x 0.1 reads 0.37, middle x 0.5 reads
 * 0.5, and right x 0.9 reads 0.63.
 */
public class SplitScreen2x3Effect extends TimedShaderEffect{
    private static final String ImageShaderString = "precision mediump float; //指定默认精度\n" +
            "varying vec2 interp_tc;\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform float iGlobalTime;\nvec4 customSplitScreen2x3(sampler2D inputImage,vec2 interp_tc, float progress)\n" + " {\n" +
            "     vec2 curPosition = interp_tc;\n" +
            "     float cx = curPosition.x;\n" +
            "     float cy = fract(curPosition.y * 2.);\n" +
            "     vec3 finalColor;\n" +
            "     if(cx < 0.33333){\n" +
            "        finalColor = texture2D(inputImage, vec2(fract(cx*2. + 0.17), cy)).rgb;\n" +
            "     }else if(cx > 0.6667){\n" +
            "        finalColor = texture2D(inputImage, vec2(fract(cx*2. - 0.17), cy)).rgb;\n" +
            "     }else{\n" +
            "        finalColor = texture2D(inputImage, vec2(fract(cx*2. - 0.5), cy)).rgb;\n" +
            "     }\n" +
            "     return vec4(finalColor, 1.);\n" +
            " }\n" +
            "" +
            "" + "void main() {\n" +"" +
            "     gl_FragColor = customSplitScreen2x3(rgb_tex, interp_tc,iGlobalTime);\n" +
            " }\n" + "";
    public  SplitScreen2x3Effect()
    {
        super( ImageShaderString);

    }
}
