/*
 * Video effect that describes an ASS subtitle overlay through a subtitle file path, a font
 * location and an integer scale. The drawer codes 12 and 1 are fixed constants reported to
 * whatever consumes them, and getLogString serialises the current settings to JSON for logging.
 */
package com.zenvoria.videoeditor.timeline.effect;

import android.text.TextUtils;

import com.zenvoria.videoeditor.log.QHVCEditLogger;
import com.zenvoria.videoeditor.timeline.QHVCEditTimeLine;
import com.zenvoria.videoeditor.timeline.clip.QHVCEditClip;
import com.zenvoria.videoeditor.timeline.track.QHVCEditTrack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @hide
 */
public class QHVCDynamicSubtitleEffect extends QHVCEditVideoEffect {
    public String mASSPath;
    public String mFontPath;
    public int mScale;

    public QHVCDynamicSubtitleEffect(QHVCEditTimeLine parent) {
        super(parent);
    }

    public QHVCDynamicSubtitleEffect(QHVCEditTrack parent) {
        super(parent);
    }

    public QHVCDynamicSubtitleEffect(QHVCEditClip parent) {
        super(parent);
    }

    /**
     * 绘制方式
     */
    @Override
    public int getDrawerType() {
        // Fixed code separating this drawer from delogo (11), mosaic (13) and custom effects (0).
        return 12;
    }

    @Override
    public int getDrawerMainType() {
        return 1;
    }

    public String getASSPath() {
        return mASSPath;
    }

    public String getFontPath() {
        return mFontPath;
    }

    @Override
    public String getLogString() {
        JSONObject jobj = new JSONObject();
        try {
            // An empty or null path is left out of the JSON and logged as an error rather than
            // failing.
            if (!TextUtils.isEmpty(this.mASSPath)) {
                jobj.put("assPath", this.mASSPath);
            }else{
                QHVCEditLogger.e("DynamicSubtitleEffect","DynamicSubtitleEffect assPath is Empty");
            }
            if (!TextUtils.isEmpty(this.mFontPath)) {
                jobj.put("fontPath", this.mFontPath);
            }else{
                QHVCEditLogger.e("DynamicSubtitleEffect","DynamicSubtitleEffect fontPath is Empty");
            }
            // Scale is always written, as 0 when it has never been set.
            jobj.put("scale", this.mScale);
        } catch (JSONException e) {
        }
        // If a put throws, the JSON built up to that point is still returned.
        return jobj.toString();
    }

    public int getScale() {
        return mScale;
    }

    /**
     * 设置字幕资源（ASS格式）文件路径
     *
     * @param assPath abs 文件路径
     */
    public void setASSPath(String assPath) {
        this.mASSPath = assPath;
    }

    /**
     * The folder given here is what getFontPath returns and what appears as fontPath in the log.
     */
    public void setFontConfig(String fontFolder) {
        this.mFontPath = fontFolder;
    }

    /**
     * 设置缩放系数
     *
     * @param scale 缩放
     */
    public void setScale(int scale) {
        this.mScale = scale;
    }
}
