/*
 * Tiles the whole frame in a 3x3 grid. fract(position*3) maps each cell onto [0, 1) in both axes,
 * so each tile is the full image at one-third size. For example, output (0.5, 0.9) reads (0.5,
 * 0.7).
 */
package app.shader.effect;

public class SplitScreen3x3Effect extends TimedShaderEffect{
    private static final String ImageShaderString = "precision mediump float; //指定默认精度\n" +
            "varying vec2 interp_tc;\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform float iGlobalTime;\n" +
            "" + " vec4 customSplitScreen3x3(sampler2D inputImage, vec2 interp_tc,float progress)\n" + " {\n" +
            "     vec2 curPosition = interp_tc;\n" +
            "     return texture2D(inputImage, fract(curPosition * 3.));\n" +
            " }\n" +
            "" +
            "" + "void main() {\n" +"" +
            "     gl_FragColor = customSplitScreen3x3(rgb_tex, interp_tc,iGlobalTime);\n" +
            " }\n" + "";

    public  SplitScreen3x3Effect()
    {
        super( ImageShaderString);

    }
}
