/*
 * Describes a colour-replacement effect as a quality setting, a threshold and a target colour held
 * as four float components, which getLogString writes out as JSON. Defaults come from the instance
 * initializer. Among the methods, only setReplaceColor changes the colour, and it always sets all
 * four components together. The drawer codes are fixed at 3 and 1.
 */
package com.zenvoria.videoeditor.timeline.effect;

import com.zenvoria.videoeditor.timeline.QHVCEditTimeLine;
import com.zenvoria.videoeditor.timeline.clip.QHVCEditClip;
import com.zenvoria.videoeditor.timeline.track.QHVCEditTrack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频 replace color effect
 *
 */
public class QHVCEditVideoReplaceColorEffect extends QHVCEditVideoEffect {
    public int quality;
    public float threshold;//敏感度
    public float red;//需要替换的颜色，rgba
    public float green;
    public float blue;
    public float alpha;
    {
        quality = 0;
        threshold = 1.0f;
        red = 0;
        green = 1;
        blue = 0;
        alpha = 0;
    }
    public QHVCEditVideoReplaceColorEffect(QHVCEditClip clip) {
        super(clip);
    }

    public QHVCEditVideoReplaceColorEffect(QHVCEditTrack track) {
        super(track);
    }

    public QHVCEditVideoReplaceColorEffect(QHVCEditTimeLine timeline) {
        super(timeline);
    }

    @Override
    public int getDrawerType() {
        return 3;
    }

    @Override
    public int getDrawerMainType() {
        return 1;
    }

    @Override
    public String getLogString() {
        JSONObject object = new JSONObject();
        try {
            // Keys are single letters and every value is a string, for example the default
            // threshold is written as "1.0" under "d".
            object.put("m", "" + quality);
            object.put("d", "" + threshold);
            object.put("r", "" + red);
            object.put("g", "" + green);
            object.put("b", "" + blue);
            object.put("a", "" + alpha);
        } catch (JSONException ignored) {
        }
        return object.toString();
    }

    public int getQuality(){
        return quality;
    }

    public void setQuality(int quality){
        this.quality = quality;
    }

    public void setThreshold(float threshold){
        this.threshold = threshold;
    }

    public float getThreshold(){
        return threshold;
    }

    public void setReplaceColor(float red, float green, float blue, float alpha){
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }

    public float getRed() {
        return red;
    }

    public float getGreen() {
        return green;
    }

    public float getBlue() {
        return blue;
    }

    public float getAlpha() {
        return alpha;
    }
}
