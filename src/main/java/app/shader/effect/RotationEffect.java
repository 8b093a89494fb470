/*
 * Slides the frame, split into a 2 by 2 grid of tiles, over a 2000 ms loop. In the first half of
 * each loop s is 1 and the two rows of tiles slide horizontally in opposite directions. In the
 * second half s is 0 and the two columns slide vertically, each by up to one tile width, since c
 * doubles the fract(speedTime) × 0.5 shift.
 */
package app.shader.effect;

public class RotationEffect extends TimedShaderEffect {
    /**
     * Mirroring x on input and again on output leaves a still frame unchanged but changes which
     * tiles move in which direction.
     */
    public RotationEffect() {
        super("precision mediump float; //指定默认精度\n" +
                "varying vec2 interp_tc;\n" +
                "uniform sampler2D rgb_tex;\n" +
                "uniform float iGlobalTime;\n" +
                "vec4 customCoolRotation(sampler2D inputImage, vec2 interp_tc,float progress)\n" +
                "{\n" +
                "    vec2 curPosition = interp_tc;\n" +
                "    curPosition.x = 1.0-curPosition.x;//特意加上，保持和ios旋转方向一致\n" +
                "\n" +
                "    float c = 2.;\n" +
                "    float speedTime = 2. * progress;\n" +
                "    float s = mod(ceil(speedTime), 2.);\n" +
                "    \n" +
                "    float mx = curPosition.x + s*(step((1.0-curPosition.y), .5) * 2. - 1.) * fract(speedTime) * .5 + 1.;\n" +
                "    float my = curPosition.y - (1.-s) *(step((1.0-curPosition.x), .5) * 2. - 1.) * fract(speedTime) * .5 + 1.;\n" +
                "    \n" +
                "    vec2 uv = fract(vec2(mx, my) * c);\n" +
                "    uv.x = 1.0 - uv.x;//特意加上，保持和ios旋转方向一致\n" +
                "    vec4 newColor = texture2D(inputImage, uv);\n" +
                "    return newColor;\n" +
                "}\n" +
                "void main() {\n" +
                "     gl_FragColor = customCoolRotation(rgb_tex, interp_tc,iGlobalTime);\n" +
                " }\n");
    }
    @Override
    public long getDuration() {
        return 2000;
    }
}
