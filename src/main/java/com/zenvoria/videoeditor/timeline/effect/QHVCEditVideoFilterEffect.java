/*
 * Holds a colour filter made of one lookup-image path and an intensity. getLogString reports both
 * as JSON, with drawer code 2 and main type 1.
 */
package com.zenvoria.videoeditor.timeline.effect;

import com.zenvoria.videoeditor.timeline.QHVCEditTimeLine;
import com.zenvoria.videoeditor.timeline.clip.QHVCEditClip;
import com.zenvoria.videoeditor.timeline.track.QHVCEditTrack;

import org.json.JSONException;
import org.json.JSONObject;

public class QHVCEditVideoFilterEffect extends QHVCEditVideoEffect {

    public String path;   //正方体贴图 path
    /**
     * Defaults to 1, unlike the quality effect's intensity, which starts at 0; setIntensity stores
     * any float without clamping.
     */
    public float intensity = 1;

    public QHVCEditVideoFilterEffect(QHVCEditClip clip) {
        super(clip);
    }

    public QHVCEditVideoFilterEffect(QHVCEditTimeLine timeLine) {
        super(timeLine);
    }

    public QHVCEditVideoFilterEffect(QHVCEditTrack track) {
        super(track);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public float getIntensity() {
        return intensity;
    }

    /**
     * A null path makes org.json drop the path key, leaving only intensity, while an empty string
     * is kept. A NaN or infinite intensity makes put throw, and that exception is swallowed.
     */
    @Override
    public String getLogString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("path",path);
            jsonObject.put("intensity",intensity);
        } catch (JSONException e) {
        }
        return jsonObject.toString();
    }

    @Override
    public int getDrawerType() {
        return 2;
    }

    @Override
    public int getDrawerMainType() {
        return 1;
    }

}
