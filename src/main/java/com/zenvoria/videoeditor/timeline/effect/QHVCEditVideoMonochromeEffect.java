/*
 * Configures a single-colour filter with an intensity and a packed int colour, and getLogString
 * writes both to a JSON string. The drawer codes are fixed at 7 and 1.
 */
package com.zenvoria.videoeditor.timeline.effect;

import android.graphics.Color;

import com.zenvoria.videoeditor.timeline.QHVCEditTimeLine;
import com.zenvoria.videoeditor.timeline.clip.QHVCEditClip;
import com.zenvoria.videoeditor.timeline.track.QHVCEditTrack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频 MONOCHROME effect
 *
 */
public class QHVCEditVideoMonochromeEffect extends QHVCEditVideoEffect {
    public float intensity;//强度
    public int mColor;

    {
        intensity = 1.0f;
        mColor = Color.BLACK;
    }
    public QHVCEditVideoMonochromeEffect(QHVCEditClip clip) {
        super(clip);
    }

    public QHVCEditVideoMonochromeEffect(QHVCEditTrack track) {
        super(track);
    }

    public QHVCEditVideoMonochromeEffect(QHVCEditTimeLine timeline) {
        super(timeline);
    }

    @Override
    public int getDrawerType() {
        return 7;
    }

    @Override
    public int getDrawerMainType() {
        return 1;
    }

    @Override
    public String getLogString() {
        JSONObject object = new JSONObject();
        try {
            object.put("intensity", intensity);
            object.put("color", mColor);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    public float getIntensity(){
        return intensity;
    }

    public int getColor() {
        return mColor;
    }

    public void setIntensity(float intensity){
        this.intensity = intensity;
    }

    public void setColor(int color) {
        this.mColor = color;
    }
}
