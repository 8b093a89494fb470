/*
 * Tints the frame with a pulsing, hue-cycling color wash that fades along y. The base class passes
 * iGlobalTime as a 0 to 1 loop progress over the 1500 ms duration. The shader scales it to a time
 * of 0 to 40 and builds a cosine pulse weighted per beat. It then picks a stepped hue,
 * screen-blends that hue over the frame and mixes the result in by the pulse strength.
 */
package app.shader.effect;

public class DryUpEffect extends TimedShaderEffect {
    /**
     * The pulse (1 - cos time) / 2 is 0 at each multiple of 2π and 1 halfway between, and each 2π
     * period uses the next beats weight, so a weight of 0 skips a pulse and 0.5 halves it. Hue
     * takes seven steps, floor(...) / 6 giving 0, 1/6 up to 1, and the +0.5 offset makes it change
     * at each pulse peak. The wash is full strength at y = 0 and black at y = 1, and the screen
     * blend 1 - (1 - a)(1 - b) leaves a pixel unchanged where the wash is black.
     */
    public DryUpEffect() {
        super("precision mediump float; //指定默认精度\n" +
                "varying vec2 interp_tc;\n" +
                "uniform sampler2D rgb_tex;\n" +
                "uniform float iGlobalTime;\n" +
                "float psAdd(float a, float b)\n" +
                "{\n" +
                "     if(a<=0.5)\n" +
                "     {\n" +
                "         return a * b * 2.0;\n" +
                "     }\n" +
                "     else\n" +
                "     {\n" +
                "         return 1.0 - 2.0 *(1.0 -a)*(1.0-b);\n" +
                "     }\n" +
                " }\n" +
                " \n" +
                " vec3 hsb2rgb(vec3 c)\n" +
                "{\n" +
                "     vec3 rgb = clamp(abs(mod(c.x*6.0+vec3(0.0,4.0,2.0),\n" +
                "                              6.0)-3.0)-1.0,\n" +
                "                      0.0,1.0 );\n" +
                "     rgb = rgb*rgb*(3.0-2.0*rgb);\n" +
                "     return c.z * mix(vec3(1.0), rgb, c.y);\n" +
                " }\n" +
                " \n" +
                " vec4 customDryUp(sampler2D inputImage, vec2 interp_tc,float iGlobalTime)\n" +
                "{\n" +
                "    float time = iGlobalTime * 40.0;\n" +
                "    float beats[10];//= float[](1., 0., 1., 0., .5, .5, .5, 0., 1., 1.);\n" +
                "    beats[0] = 1.0;\n" +
                "    beats[1] = 0.0;\n" +
                "    beats[2] = 1.0;\n" +
                "    beats[3] = 0.0;\n" +
                "    beats[4] = 0.5;\n" +
                "    beats[5] = 0.5;\n" +
                "    beats[6] = 0.5;\n" +
                "    beats[7] = 0.0;\n" +
                "    beats[8] = 1.0;\n" +
                "    beats[9] = 1.0;\n" +
                "    \n" +
                "    float progress = (cos(time + 3.14159) / 2. + .5 ) * beats[int(floor(mod(time /2./ 3.14159, 10.)))]; \n" +
                "    float timesPi = time / 2. / 3.14159 + .5; \n" +
                "    float colorIndex = floor(mod(timesPi, 7.)) / 6.; \n" +
                "    vec2 uv = interp_tc; \n" +
                "    vec4 colorOri = texture2D(inputImage, uv); \n" +
                "    vec3 color = hsb2rgb(vec3(colorIndex,1.0,1.0)); \n" +
                "    float colorY = interp_tc.y;//TODO\n" +
                "    vec4 colorAdd = vec4(mix(color, vec3(0.,0.,0.), colorY), 1.); \n" +
                "    vec4 white = vec4(1.); \n" +
                "    vec4 colorRet = white - (white - colorOri) * (white - colorAdd); \n" +
                "    vec4 newColor = mix(colorOri, colorRet, progress); \n" +
                "    return newColor; \n" +
                "}\n" +
                "void main() {\n" +
                "     gl_FragColor = customDryUp(rgb_tex, interp_tc,iGlobalTime);\n" +
                " }\n");
    }

    /**
     * Loop length in ms; the shader's 0 to 40 time then spans about 6.4 pulses per loop.
     */
    @Override
    public long getDuration() {
        return 1500;
    }
}
