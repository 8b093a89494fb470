/*
 * Tiles the whole frame in a 2x2 grid. fract(position*2) maps each quadrant back onto [0, 1) in
 * both axes, so every tile is the full image at half size. For example, output (0.7, 0.2) reads
 * (0.4, 0.4).
 */
package app.shader.effect;

public class SplitScreen2x2Effect extends TimedShaderEffect{
    private static final String ImageShaderString = "precision mediump float; //指定默认精度\n" +
            "varying vec2 interp_tc;\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform float iGlobalTime;\n" +
            "" + "vec4 customSplitScreen2x2(sampler2D inputImage, vec2 interp_tc,float progress)\n" + " {\n" +
            "     vec2 curPosition = interp_tc;\n" +
            "     return texture2D(inputImage, fract(curPosition * 2.));\n" +
            " }\n" +
            "" +
            "" + "void main() {\n" +"" +
            "     gl_FragColor = customSplitScreen2x2(rgb_tex, interp_tc,iGlobalTime);\n" +
            " }\n" + "";

    public  SplitScreen2x2Effect()
    {
        super( ImageShaderString);

    }
}
