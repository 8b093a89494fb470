/*
 * Describes a blend effect made of a long object id and an int blend type, both of which are
 * logged as strings. Blenders lists 22 blend-mode names, but nothing in this class ties blendType
 * to that list, so the caller decides how they map.
 */
package com.zenvoria.videoeditor.timeline.effect;

import com.zenvoria.videoeditor.timeline.QHVCEditTimeLine;
import com.zenvoria.videoeditor.timeline.clip.QHVCEditClip;
import com.zenvoria.videoeditor.timeline.track.QHVCEditTrack;

import org.json.JSONException;
import org.json.JSONObject;

public class QHVCEditVideoBlendEffect extends QHVCEditVideoEffect {

    public interface Blenders{
        /**
         * 22 names in a fixed order, so any index into this array must stay between 0 and 21.
         */
        String[] Names = {"Add", "Alpha", "ChromaKey", "Color", "Burn",
        "Dodge","Darken","Difference","Dissolve", "Divide",
        "Exclusion", "Lighten", "LinearBurn", "Luminosity", "Multiply",
        "Normal", "Overlay", "Saturation", "Screen", "SoftLight",
        "SourceOver", "Subtract" };
    }

    public long objectId;
    public int blendType;

    public QHVCEditVideoBlendEffect(QHVCEditClip clip) {
        super(clip);
    }

    public QHVCEditVideoBlendEffect(QHVCEditTimeLine timeLine) {
        super(timeLine);
    }

    public QHVCEditVideoBlendEffect(QHVCEditTrack track) {
        super(track);
    }

    public void setObjectId(long objectId) {
        this.objectId = objectId;
    }

    public void setBlendType(int blendType) {
        this.blendType = blendType;
    }

    public long getObjectId() {
        return objectId;
    }

    public int getBlendType() {
        return blendType;
    }

    /**
     * Both values are turned into strings with "" +, so objectId 42 and blendType 3 give
     * {"oid":"42","bt":"3"} instead of numbers.
     */
    @Override
    public String getLogString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("oid",""+objectId);
            jsonObject.put("bt",""+blendType);
        } catch (JSONException e) {
        }
        return jsonObject.toString();
    }

    @Override
    public int getDrawerType() {
        return 4;
    }

    /**
     * Main type 2, whereas the quality, shake, filter and other effect classes in this package
     * return 1.
     */
    @Override
    public int getDrawerMainType() {
        return 2;
    }
}
