/*
 * Flashes the frame to white and back over a 250 ms loop, mixing RGB toward white by the mapped
 * progress while keeping the source alpha.
 */
package app.shader.effect;

public class FlashWhiteEffect extends TimedShaderEffect {


    public FlashWhiteEffect() {
        super("precision mediump float; //指定默认精度\n" +
                "varying vec2 interp_tc;\n" +
                "uniform sampler2D rgb_tex;\n" +
                "uniform float iGlobalTime;\n" +
                "vec4 customFlashWhite(sampler2D inputImage, vec2 interp_tc,float progress)\n" +
                " {\n" +
                "     vec4 color = texture2D(inputImage, interp_tc);\n" +
                "     return vec4(mix(color.rgb, vec3(1.0), progress), color.a);\n" +
                " }\n" +
                "void main() {\n" +
                "     gl_FragColor = customFlashWhite(rgb_tex, interp_tc,iGlobalTime);\n" +
                " }\n");
    }

    @Override
    public float mapProgress(float originalProgress) {
        // Rises to 1 at the midpoint and falls back to 0, squared for a softer start
        float p;
        if (originalProgress <= 0.5) {
            p = 2 * originalProgress;
        } else {
            p = 2 - 2 * originalProgress;
        }

        // For example 0.25 gives p = 0.5 and returns 0.25, a quarter of the way to white; 0.5
        // returns 1, full white; 0.75 is back at 0.25.
        return p * p;
    }

    @Override
    public long getDuration() {
        return 250;
    }

}
