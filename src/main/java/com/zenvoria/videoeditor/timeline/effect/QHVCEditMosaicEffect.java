/*
 * Video effect that pixelates a rectangular region given as fractions of the frame, with an
 * intensity that defaults to 1. The drawer codes 13 and 1 are fixed, and getLogString serialises
 * intensity and region to JSON through the getters. No setter checks its range.
 */
package com.zenvoria.videoeditor.timeline.effect;

import com.zenvoria.videoeditor.timeline.QHVCEditTimeLine;
import com.zenvoria.videoeditor.timeline.clip.QHVCEditClip;
import com.zenvoria.videoeditor.timeline.track.QHVCEditTrack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @hide
 */
public class QHVCEditMosaicEffect extends QHVCEditVideoEffect {
    public float intensity = 1;
    /**
     * The region fields start at 0, so the region has zero width and height until the setters are
     * called.
     */
    public float region_x;
    public float region_y;
    public float region_width;
    public float region_height;

    public QHVCEditMosaicEffect(QHVCEditTimeLine parent) {
        super(parent);
    }


    public QHVCEditMosaicEffect(QHVCEditTrack parent) {
        super(parent);

    }

    public QHVCEditMosaicEffect(QHVCEditClip parent) {
        super(parent);
    }

    public float getIntensity() {
        return intensity;
    }

    @Override
    public String getLogString() {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("intensity", intensity);
            // Going through the getters means a subclass override of them changes the log output
            // too.
            jobj.put("region_x", getRegionX());
            jobj.put("region_y", getRegionY());
            jobj.put("region_width", getRegionWidth());
            jobj.put("region_height", getRegionHeight());
        } catch (JSONException e) {
            // Unlike the other effects here, a JSON failure is printed rather than silently
            // ignored; the partly built object is still returned.
            e.printStackTrace();
        }
        return jobj.toString();
    }

    /**
     * 获取马赛克区域高度
     *
     * @return 高度比例
     */
    public float getRegionHeight() {
        return region_height;
    }

    /**
     * 获取马赛克区域宽度
     *
     * @return 宽度比例
     */
    public float getRegionWidth() {
        return region_width;
    }

    /**
     * 获取马赛克区域X坐标
     *
     * @return x坐标比例
     */
    public float getRegionX() {
        return region_x;
    }

    /**
     * 获取马赛克区域Y坐标
     *
     * @return y坐标比例
     */
    public float getRegionY() {
        return region_y;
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
        return 13;
    }

    /**
     * 设置强度值
     *
     * @param intensity 强度
     */
    public void setIntensity(float intensity) {
        // Stored as given, with no lower or upper bound.
        this.intensity = intensity;
    }

    /**
     * 设置马赛克区域高度
     *
     * @param height 高度的比例
     */
    public void setRegionHeight(float height) {
        this.region_height = height;
    }

    /**
     * 设置马赛克区域宽度
     *
     * @param width 宽度比例
     */
    public void setRegionWidth(float width) {
        this.region_width = width;
    }

    /**
     * 设置马赛克区域X坐标
     *
     * @param x 左上角x坐标比例
     */
    public void setRegionX(float x) {
        // The value is stored without limiting it to 0..1, although the comments treat it as a
        // fraction of the frame.
        this.region_x = x;
    }

    /**
     * 设置马赛克区域Y坐标
     *
     * @param y 左上角Y坐标比例
     */
    public void setRegionY(float y) {
        this.region_y = y;
    }
}
