/*
 * Keeps the middle vertical third in colour and fills the two outer thirds with a grayscale,
 * 2x-enlarged view of the frame's centre. The outer thirds map (x, y) to (x*0.5 + 0.25, y*0.5 +
 * 0.25), so output x 0.1 reads 0.3. The sample is reduced to one luminance value by a dot product
 * with W. W's weights sum to 1.0, so white stays white.
 */
package app.shader.effect;

public class SplitScreenGray1x3Effect extends TimedShaderEffect{
    private static final String ImageShaderString = "precision mediump float; //指定默认精度\n" +
            "varying vec2 interp_tc;\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform float iGlobalTime;\n" +
            "" + "vec4 customSplitScreenGray1x3(sampler2D inputImage,vec2 interp_tc, float progress)\n" + " {\n" +
            "     vec2 curPosition =  interp_tc;\n" +
            "     float cx = curPosition.x;\n" +
            "     float cy = curPosition.y;\n" +
            "     vec3 W = vec3(0.2125, 0.7154, 0.0721);\n" +
            "     \n" +
            "     vec3 finalColor;\n" +
            "     if (cx > 0.33333 && cx < 0.6667)\n" +
            "     {\n" +
            "         finalColor = texture2D(inputImage, vec2(cx, cy)).rgb;\n" +
            "     }\n" +
            "     else\n" +
            "     {\n" +
            "         finalColor = texture2D(inputImage, vec2(cx * 0.5 + 0.25, cy * 0.5 + 0.25)).rgb;\n" +
            "         float luminance = dot(finalColor.rgb, W);\n" +
            "         finalColor = vec3(luminance);\n" +
            "     }\n" +
            "     return vec4(finalColor, 1.);\n" +
            " }\n" +
            "" +
            "" + "void main() {\n" +"" +
            "     gl_FragColor = customSplitScreenGray1x3(rgb_tex, interp_tc,iGlobalTime);\n" +
            " }\n" + "";
    public  SplitScreenGray1x3Effect()
    {
        super( ImageShaderString);

    }
}
