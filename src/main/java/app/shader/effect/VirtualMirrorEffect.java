/*
 * Mirrors the left half of the frame onto the right half. Any x above 0.5 is replaced by 1 - x
 * before sampling, so output x 0.8 reads 0.2, and the result is symmetric about the vertical
 * centre line. The class only supplies this fragment shader to the superclass.
 */
package app.shader.effect;

public class VirtualMirrorEffect extends TimedShaderEffect{
    private static final String ImageShaderString = "precision mediump float; //指定默认精度\n" +
            "varying vec2 interp_tc;\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform float iGlobalTime;\n" +
            " vec4 customVirtualMirror(sampler2D inputImage,vec2 interp_tc, float progress)\n" + " {\n" +
            "     vec2 uv = interp_tc;\n" +
            "     if(uv.x > 0.5){\n" +
            "         uv.x = 1.0 - uv.x;\n" +
            "     }\n" +
            "     vec4 newColor = texture2D(inputImage, uv);\n" +
            "     return newColor;\n" +
            " }\n" +
            "" +
            "" + "void main() {\n" +"" +
            "     gl_FragColor = customVirtualMirror(rgb_tex, interp_tc,iGlobalTime);\n" +
            " }\n" + "";

    public  VirtualMirrorEffect()
    {
        super( ImageShaderString);

    }
}
