/*
 * Holds a pan-and-zoom effect as start and end scale and position values in a nested bean, and
 * getLogString flattens that bean into a JSON object. The drawer codes are fixed at 9 and 1.
 */
package com.zenvoria.videoeditor.timeline.effect;

import com.zenvoria.videoeditor.timeline.QHVCEditTimeLine;
import com.zenvoria.videoeditor.timeline.clip.QHVCEditClip;
import com.zenvoria.videoeditor.timeline.track.QHVCEditTrack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ken burns 特效
 *
 */
public class QHVCKenburnskEffect extends QHVCEditVideoEffect {

    /**
     * The start and end values default to the same numbers (scale 1, position 0), so a fresh bean
     * describes no zoom or pan.
     */
    public static class KenburnsEffectBean {
        public float mFromScale = 1.0f; // 开始缩放比例
        public float mToScale = 1.0f; // 结束缩放比例
        public float mFromX = 0.0f; // 开始x位置
        public float mToX = 0.0f; // 结束x位置
        public float mFromY = 0.0f; // 开始y位置
        public float mToY = 0.0f; // 结束y位置

    }
    public QHVCKenburnskEffect(QHVCEditTimeLine root) {
        super(root);
    }

    public QHVCKenburnskEffect(QHVCEditTrack track) {
        super(track);
    }

    public QHVCKenburnskEffect(QHVCEditClip clip) {
        super(clip);
    }

    /**
     * Field initialisers run after super(...) returns, so the bean exists once any constructor
     * finishes. The getter hands out this live object, so editing its fields changes the effect
     * directly.
     */
    public KenburnsEffectBean mKenburnsEffectBean = new KenburnsEffectBean();

    public KenburnsEffectBean getKenburnsEffectBean() {
        return mKenburnsEffectBean;
    }

    public void setKenburnsEffectBean(KenburnsEffectBean kenburnsEffectBean) {
        this.mKenburnsEffectBean = kenburnsEffectBean;
    }

    @Override
    public int getDrawerType() {
        return 9;
    }

    @Override
    public int getDrawerMainType() {
        return 1;
    }

    @Override
    public String getLogString() {
        JSONObject object = new JSONObject();
        try {
            // If setKenburnsEffectBean was given null, these reads throw NullPointerException,
            // which the catch does not cover. A NaN value throws JSONException instead, and the
            // later keys are silently left out.
            object.put("fromScale", mKenburnsEffectBean.mFromScale);
            object.put("toScale", mKenburnsEffectBean.mToScale);
            object.put("fromX", mKenburnsEffectBean.mFromX);
            object.put("toX", mKenburnsEffectBean.mToX);
            object.put("fromY", mKenburnsEffectBean.mFromY);
            object.put("toY", mKenburnsEffectBean.mToY);
        } catch (JSONException ignored) {
        }
        return object.toString();
    }
}
