/*
 * Blends each pixel with a zoomed-in copy of the same frame. The zoom and the blend weight follow
 * a progress value that the shader reads from iGlobalTime. mapProgress turns a progress that
 * restarts each cycle into a value that repeats 1.8 times per unit of progress plus completed
 * loops. It keeps its state in public fields between calls, so it must see inputs in frame order
 * to notice when the input drops back.
 */
package app.shader.effect;

public class SoulSwingEffect extends TimedShaderEffect{
    /**
     * getScale8 shrinks the sampling scale quadratically, from 0.9 at progress 0 to 0.4 at 0.72,
     * then snaps to 1.0 past 0.72. A scale below 1 pulls coordinates toward the centre, so color2
     * shows an enlarged image. The blend weight alpha grows from about 0.108 at progress 0
     * (0.2*cos 1.0) to about 0.192 at progress 1 (0.2*cos 0.28).
     */
    private static final String ImageShaderString =  "" +
            "precision mediump float; //指定默认精度\n" +
            "varying vec2 interp_tc;\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform float iGlobalTime;\n"+
            "vec2 scaleuv(vec2 uv, float s)\n" +
            "{\n" +
            "    return (uv - vec2(0.5, 0.5)) * s + vec2(0.5, 0.5);\n" +
            "}\n \n"+
            " float getScale8(float progress)\n" +
            "{\n" +
            "    float gt = progress;\n" +
            "    float x_stop = 0.72;\n" +
            "    float scale = 0.9 - (0.5/(x_stop*x_stop))*gt*gt;\n" +
            "    if (progress > x_stop)\n" +
            "    {\n" +
            "        scale = 1.0;\n" +
            "    }\n" +
            "    return scale;\n" +
            "}\n \n"+
            "vec4 customSoulSwing(sampler2D inputImage,vec2 interp_tc, float progress)\n" + "{\n" +
            "    vec2 curPosition = interp_tc;\n" +
            "    float scale = getScale8(progress);\n" +
            "    \n" +
            "    vec4 color1 = texture2D(inputImage, curPosition);\n" +
            "    vec4 color2 = texture2D(inputImage, scaleuv(curPosition, scale));\n" +
            "    \n" +
            "    float alpha = 0.2 * cos(1.0 - progress * 0.72);\n" +
            "    vec4 newColor = color1 * (1.0 - alpha)  + color2 * alpha;\n" +
            "    \n" +
            "    return newColor;\n" + "}\n" +
            "" +
            "" + "void main() {\n" +"" +
            "     gl_FragColor = customSoulSwing(rgb_tex, interp_tc,iGlobalTime);\n" +
            " }\n" + "";

    public  float progress;
    /**
     * Counts how often the input dropped back, and is added to it as whole units; it runs from 0
     * to 4 and returns to 0 when it reaches 5.
     */
    public float loopCount=0;
    /**
     * Starts far below any ordinary input, so the first call is not counted as a drop.
     */
    public float previousProgress=-100;

    public  SoulSwingEffect()
    {
        super( ImageShaderString);
    }

    @Override
    public float mapProgress(float p) {
        progress=p;

        // progress went back, so another loop has started
        if(progress<previousProgress)
        {
            // Needs the input sequence in call order; a single lower value, even from jitter,
            // counts as a new loop.
            loopCount+=1.0f;
        }
        // start counting again after five loops
        if(loopCount==5.0f)
        {
            // loopCount grows by exactly 1.0 per drop, so the equality test against 5.0 is reached
            // and keeps the count below 5.
            loopCount=0.0f;
        }

        float current=progress+loopCount;
        float originProgress=1.0f/1.8f;
        // One fold step is 1/1.8, about 0.5556; multiplying the remainder by 1.8 later maps [0,
        // step) back onto [0, 1).
        float pointProgress=originProgress*1.0f;
        // fold the value back by whole steps of pointProgress
        if(current<pointProgress)
        {
            current=current;
        }
        else if(pointProgress<=current&&current<pointProgress*2.0)
        {
            // The branches are tried in order, so reaching a later branch means current is already
            // at least that many steps, and only the upper bound chooses the band.
            current=(float)(current-pointProgress*1);
        }
        else if(pointProgress<=current*2.0&&current<pointProgress*3.0)
        {
            current=(float)(current-pointProgress*2.0);
        }
        else if(pointProgress<=current*3.0&&current<pointProgress*4.0)
        {
            current=(float)(current-pointProgress*3.0);
        }
        else if(pointProgress<=current*4.0&&current<pointProgress*5.0)
        {
            current=(float)(current-pointProgress*4.0);
        }
        else if(pointProgress<=current*5.0&&current<pointProgress*6.0)
        {
            current=(float)(current-pointProgress*5.0);
        }
        else if(pointProgress<=current*6.0&&current<pointProgress*7.0)
        {
            current=(float)(current-pointProgress*6.0);
        }
        else if(pointProgress<=current*7.0&&current<pointProgress*8.0)
        {
            current=(float)(current-pointProgress*7.0);
        }
        else
        {
            // Values of eight steps (about 4.444) or more lose eight steps; for example, current
            // 4.8 becomes about 0.356, and 0.64 after scaling.
            current=(float)(current-pointProgress*8.0);
        }

        // Example: progress 0.3 on the second loop gives current 1.3, which folds by two steps to
        // about 0.189 and is returned as about 0.34.
        current = (float)(current*1.8);
        // Recorded after the comparison, so the next call compares against this frame's input.
        previousProgress=this.progress;

        return current;
    }



    @Override
    public long getDuration() {
        return 1000;
    }

}
