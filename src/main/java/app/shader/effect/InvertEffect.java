/*
 * Inverts the frame's colors: each RGB channel becomes one minus its value and alpha is forced to
 * 1, so (0.2, 0.7, 1.0) becomes (0.8, 0.3, 0.0).
 */
package app.shader.effect;

public class InvertEffect extends TimedShaderEffect {

    /**
     * No duration is set, so the base class passes elapsed seconds as iGlobalTime, yet the output
     * depends only on the frame.
     */
    public InvertEffect() {
        super("precision mediump float; //指定默认精度\n" +
                "varying vec2 interp_tc;\n" +
                "uniform sampler2D rgb_tex;\n" +
                "uniform float iGlobalTime;\n" +
                "uniform vec2 iResolution;\n" +
                "vec4 customFilmMagic(sampler2D inputImage, vec2 interp_tc,float progress)\n" +
                " {\n" +
                "     vec4 color = texture2D(inputImage,  interp_tc);\n" +
                "     vec4 newColor = vec4(vec3(1.0) - color.rgb, 1.0);\n" +
                "    // newColor = srgb_to_linear(newColor);\n" +
                "     return newColor;\n" +
                " }\n" +
                "void main() {\n" +
                "     gl_FragColor = customFilmMagic(rgb_tex, interp_tc,iGlobalTime);\n" +
                " }\n");
    }
}
