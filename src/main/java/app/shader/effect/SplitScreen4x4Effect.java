/*
 * Tiles the whole frame in a 4x4 grid. fract(position*4) maps each cell onto [0, 1) in both axes,
 * so each tile is the full image at quarter size. For example, output (0.3, 0.6) reads (0.2, 0.4).
 */
package app.shader.effect;

public class SplitScreen4x4Effect extends TimedShaderEffect{
    private static final String ImageShaderString = "precision mediump float; //指定默认精度\n" +
            "varying vec2 interp_tc;\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform float iGlobalTime;\n" +
            "" + "vec4 customSplitScreen4x4(sampler2D inputImage,vec2 interp_tc, float progress)\n" + " {\n" +
            "     vec2 curPosition = interp_tc;\n" +
            "     return texture2D(inputImage, fract(curPosition * 4.));\n" +
            " }\n" +
            "" +
            "" + "void main() {\n" +"" +
            "     gl_FragColor = customSplitScreen4x4(rgb_tex, interp_tc,iGlobalTime);\n" +
            " }\n" + "";

    public  SplitScreen4x4Effect()
    {
        super( ImageShaderString);

    }
}
