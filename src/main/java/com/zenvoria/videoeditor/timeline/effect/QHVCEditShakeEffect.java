/*
 * Describes a shake effect: an anchor point that defaults to 0.5, 0.5, plus nested lists of items.
 * Each item moves one property code from a start value to an end value between two times, using a
 * curve code. The items are stored as given and are only read by getLogString, which passes the
 * nested list to QHVCEditMotionPathTool for conversion to JSON.
 */
package com.zenvoria.videoeditor.timeline.effect;

import com.zenvoria.videoeditor.motionpath.QHVCEditMotionPathTool;
import com.zenvoria.videoeditor.timeline.QHVCEditTimeLine;
import com.zenvoria.videoeditor.timeline.clip.QHVCEditClip;
import com.zenvoria.videoeditor.timeline.track.QHVCEditTrack;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QHVCEditShakeEffect extends QHVCEditVideoEffect {
    /**
     * The codes run from 0 to 4, but the fields are declared out of numeric order, so read the
     * values rather than their positions.
     */
    public static class QHVCEditShakeEffectType {
        public static int Radian = 4;
        public static int ScaleX = 2;
        public static int ScaleY = 3;
        public static int OffsetX = 0;
        public static int OffsetY = 1;
    }

    public static class QHVCEditShakeEffectItem {
        public int shakeType;           //见QHVCEditShakeEffectType类型
        public int curveType;           //曲线插值方式
        public float startValue;    //开始值
        public float endValue;      //结束值
        public long startTime;      //开始时间点
        public long endTime;        //结束时间点
    }

    public float mAnchorX = 0.5f;         //anchorX
    public float mAnchorY = 0.5f;        //anchorY
    public List<List<QHVCEditShakeEffectItem>> mItems;         //震动点

    public QHVCEditShakeEffect(QHVCEditClip clip) {
        super(clip);
    }

    public QHVCEditShakeEffect(QHVCEditTrack track) {
        super(track);
    }

    public QHVCEditShakeEffect(QHVCEditTimeLine timeLine) {
        super(timeLine);
    }


    public void setAnchorX(float anchorX) {
        mAnchorX = anchorX;
    }

    public void setAnchorY(float anchorY) {
        mAnchorY = anchorY;
    }

    /**
     * Keeps the caller's list object itself, so later edits to it show up in the next log string;
     * null is accepted.
     */
    public void setShakeItems(List<List<QHVCEditShakeEffectItem>> items) {
        mItems = items;
    }

    /**
     * The items key is left out when the outer list is null or empty, but an outer list that holds
     * only empty inner lists is still passed on. A JSONException is swallowed, and the keys added
     * up to that point are returned.
     */
    @Override
    public String getLogString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mAnchorX", mAnchorX);
            jsonObject.put("mAnchorY", mAnchorY);
            if(mItems != null && mItems.size() > 0){
                jsonObject.put("items", QHVCEditMotionPathTool.listlistToJSONArray(mItems));
            }
        } catch (JSONException ex) {

        }



        return jsonObject.toString();
    }


    @Override
    public int getDrawerType() {
        return 15;
    }

    @Override
    public int getDrawerMainType() {
        return 1;
    }
}
