/*
 * Applies a pulsing zoom blur toward the frame centre, tinted by a vertical colour gradient. The
 * shader turns iGlobalTime into progress = sin(2t)*0.5 + 0.5 in [0, 1]. Blur strength and tint
 * amount both follow that progress. The class passes the shader to the superclass and reports a
 * duration of 2000.
 */
package app.shader.effect;

public class StretchEffect extends TimedShaderEffect{
    /**
     * With change 0.0, Linear_ease always returns 0.5, so the blur centre stays at (0.5, 0.5).
     * strength = 0.3*(1 - cos(PI*progress/0.56)) is 0 at progress 0, peaks at 0.6 at progress
     * 0.56, and falls to about 0.065 at progress 1. The loop takes 21 samples along the line
     * toward the centre, with weights percent - percent² that peak at percent 0.5. Dividing by
     * total normalises the weights. For example, a pixel at (0, 0.5) with strength 0.6 samples x
     * from 0 to about 0.3. random(time)*0.5 moves the samples by up to half a step each frame.
     * getMask runs from white at y 0 through (.64, .9, 1) at y 0.5 to (.76, .58, 1) at y 1. psAdd
     * is an overlay blend: psAdd(0.4, 0.9) gives 0.72. The overlay is mixed in at strength*0.75,
     * which is at most 0.45.
     */
    private static final String ImageShaderString = "precision mediump float; //指定默认精度\n" +
            "varying vec2 interp_tc;\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform float iGlobalTime;\n" +
            "" + "float Linear_ease(float begin, float change, float duration, float time)\n" + "{\n" +
            "    return change * time / duration + begin;\n" +
            "}\n" +
            " \n " + "float Exponential_easeInOut(float begin, float change, float duration, float time)\n" + "{\n" +
            "    if (time == 0.0)\n" +
            "        return begin;\n" +
            "    else if (time == duration)\n" +
            "        return begin + change;\n" +
            "    time = time / (duration / 2.0);\n" +
            "    if (time < 1.0)\n" +
            "        return change / 2.0 * pow(2.0, 10.0 * (time - 1.0)) + begin;\n" +
            "    return change / 2.0 * (-pow(2.0, -10.0 * (time - 1.0)) + 2.0) + begin;\n" +
            "}\n" +
            " \n " + "float Sinusoidal_easeInOut(float begin, float change, float duration, float time)\n" + "{\n" +
            "    float PI = 3.141592653589793;\n" +
            "    return -change / 2.0 * (cos(PI * time / duration) - 1.0) + begin;\n" +
            "}\n" +
            " \n " + "float random(float progress)\n" + "{\n" +
            "    return fract(sin(progress) * 43758.5453);\n" +
            "}\n" +
            " \n " + "vec4 getMask(vec2 uv)\n" + "{\n" +
            "    vec4 color3 = vec4(1., 1., 1., 1.);\n" +
            "    vec4 color2 = vec4(.64, .9, 1., 1.);\n" +
            "    vec4 color1 = vec4(.76, .58, 1., 1.);\n" +
            "    vec4 retColor;\n" +
            "    if(uv.y > 0.5){\n" +
            "        retColor =  mix(color2, color1, (uv.y-0.5) * 2.0);\n" +
            "    } else {\n" +
            "        retColor =  mix(color3, color2, uv.y*2.0);\n" +
            "    }\n" +
            "    return retColor;\n" +
            "}\n" +
            " " + "float psAdd(float a, float b)\n" + "{\n" +
            "    if(a<=.5){\n" +
            "        return a * b * 2.;\n" +
            "    } else {\n" +
            "        return 1. - 2. *(1. -a)*(1.-b);\n" +
            "    }\n" +
            "}\n" +
            " \n " + "vec4 customStretch(sampler2D inputImage,vec2 interp_tc,float time)\n" + " {\n" +
            "     float STRENGTH = 0.6; \n" +
            "     \n" +
            "     vec2 curPosition = interp_tc; \n" +
            "     float progress = sin(time * 2.0) * 0.5 + 0.5;\n" +
            "     // Linear interpolate center across center half of the image\n" +
            "     vec2 center = vec2(Linear_ease(0.5, 0.0, 1.0, progress),0.5); \n" +
            "     // Mirrored sinusoidal loop. 0->strength then strength->0\n" +
            "     float strength = Sinusoidal_easeInOut(0.0, STRENGTH, 0.56, progress); \n" +
            "     \n" +
            "     vec3 color = vec3(0.0); \n" +
            "     float total = 0.0; \n" +
            "     vec2 toCenter = center - curPosition; \n" +
            "     float offset = random(time)*0.5; \n" +
            "     for (float t = 0.0; t <= 20.0; t++) \n" +
            "     { \n" +
            "         float percent = (t + offset) / 20.0; \n" +
            "         float weight = 1.0 * (percent - percent * percent); \n" +
            "         vec2 uv = (curPosition + toCenter * percent * strength); \n" +
            "         vec4 c = texture2D(inputImage, uv) * weight; \n" +
            "         color += c.rgb; \n" +
            "         total += weight; \n" +
            "     } \n" +
            "     \n" +
            "     vec4 oriColor = vec4(color / total, 1.); \n" +
            "     vec4 maskColor = getMask(curPosition); \n" +
            "     float ratio = strength * .75; \n" +
            "     vec4 colorRet = vec4(psAdd(oriColor.r, maskColor.r),\n" +
            "                          psAdd(oriColor.g, maskColor.g),\n" +
            "                          psAdd(oriColor.b, maskColor.b),1.); \n" +
            "     vec4 newColor = mix(oriColor, colorRet, ratio); \n" +
            "     return newColor;\n" +
            "}\n" +
            "" + "void main() {\n" +"" +
            "     gl_FragColor = customStretch(rgb_tex, interp_tc,iGlobalTime);\n" +
            " }\n" + "";
    public  StretchEffect()
    {
        super( ImageShaderString);

    }

    @Override
    public long getDuration() {
        // Fixed duration reported for this effect; the shader's pulse repeats every π units of
        // iGlobalTime.
        return 2000;
    }
}
