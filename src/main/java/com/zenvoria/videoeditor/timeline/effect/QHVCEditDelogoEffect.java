/*
 * Video effect that holds a delogo rectangle as four float edges in a mutable bean. Each
 * constructor creates a zeroed bean, the drawer codes 11 and 1 are fixed, and getLogString
 * serialises the current edges to JSON.
 */
package com.zenvoria.videoeditor.timeline.effect;

import com.zenvoria.videoeditor.timeline.QHVCEditTimeLine;
import com.zenvoria.videoeditor.timeline.clip.QHVCEditClip;
import com.zenvoria.videoeditor.timeline.track.QHVCEditTrack;

import org.json.JSONException;
import org.json.JSONObject;

public class QHVCEditDelogoEffect extends QHVCEditVideoEffect {
    /**
     * The getter returns this same object, so edits made to it show up in later getLogString
     * output.
     */
    public DelogoEffectBean mDelogoEffectBean;


    public QHVCEditDelogoEffect(QHVCEditTimeLine parent) {
        super(parent);
        // Created in every constructor so that getLogString never meets a null bean unless a null
        // is set later.
        mDelogoEffectBean = new DelogoEffectBean();
    }


    public QHVCEditDelogoEffect(QHVCEditTrack parent) {
        super(parent);
        mDelogoEffectBean = new DelogoEffectBean();
    }

    public QHVCEditDelogoEffect(QHVCEditClip parent) {
        super(parent);
        mDelogoEffectBean = new DelogoEffectBean();
    }

    public DelogoEffectBean getDelogoEffectBean() {
        return mDelogoEffectBean;
    }

    @Override
    public int getDrawerMainType() {
        return 1;
    }

    /**
     * 绘制方式
     */
    @Override
    public int getDrawerType() {
        return 11;
    }

    @Override
    public String getLogString() {
        JSONObject jobj = new JSONObject();
        try {
            // Reading the bean directly means a null passed to setDelogoEffectBean throws
            // NullPointerException here.
            jobj.put("left", mDelogoEffectBean.mLeft);
            jobj.put("bottom", mDelogoEffectBean.mBottom);
            jobj.put("right", mDelogoEffectBean.mRight);
            jobj.put("top", mDelogoEffectBean.mTop);
        } catch (JSONException e) {
        }

        return jobj.toString();
    }


    public void setDelogoEffectBean(DelogoEffectBean delogoEffectBean) {
        // Replaces the bean by reference; the caller's object becomes the effect's state.
        this.mDelogoEffectBean = delogoEffectBean;
    }

    public static class DelogoEffectBean {
        public float mLeft;
        public float mBottom;
        public float mRight;
        public float mTop;

        public DelogoEffectBean() {
            mLeft = 0.0f;
            mBottom = 0.0f;
            mRight = 0.0f;
            mTop = 0.0f;
        }
    }
}
