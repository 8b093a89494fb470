/*
 * Holds the per-layer layout and appearance settings the base class lacks: placement in the output
 * window, render and clip rectangles, rotation, mirroring, background fill and scale mode. Every
 * setter stores its arguments unchanged, with no clamping or validation, and logs the new value
 * except setBorder, setRenderBorder and setClipBorder. No setter here calls native code, unlike
 * the timeline's config setters.
 */
package com.zenvoria.videoeditor.timeline.base;

import com.zenvoria.videoeditor.log.QHVCEditLogger;

/**
 * 轨道类 包含文件的裁剪、旋转等处理
 * 
 * 
 */
abstract public class QHVCEditFrameBaseRenderInfo extends QHVCEditFrameBase {
    /**
     * Placement values are fractions of the output window; width and height start at 1.0, the full
     * window.
     */
    public float width = 1.0f;
    public float height = 1.0f;
    /**
     * Field initializers run in declaration order, so width and height are already 1.0 here and x
     * and y start at 0.5 (1.0 / 2).
     */
    public float x = width / 2;
    public float y = height / 2;
    /**
     * All four render fields and all four clip fields stay at -1 until setRenderBorder or
     * setClipBorder is called.
     */
    public float renderWidth = -1.0f;
    public float renderHeight = -1.0f;
    public float renderX = -1.0f;
    public float renderY = -1.0f;
    public float clipX = -1.0f;
    public float clipY = -1.0f;
    public float clipWidth = -1.0f;
    public float clipHeight = -1.0f;
    /**
     * rotation and rotation90 are independent: setting one never changes the other.
     */
    public float rotation = 0.0f;
    public int rotation90 = 0;
    public boolean horizontalFlip = false;
    public boolean verticalFlip = false;
    /**
     * All four background components start at 1.0.
     */
    public float backgroundColorRed = 1.0f;
    public float backgroundColorGreen = 1.0f;
    public float backgroundColorBlue = 1.0f;
    public float backgroundColorAlpha = 1.0f;
    public boolean blurBackground = false;
    /**
     * Defaults to 1; setScaleType stores any int without checking it against 0 or 1.
     */
    public int scaleType = 1;
    /**
     * Both strings stay null until assigned, and mBlurlevel below starts at 0; mAEActionStr has a
     * getter but no setter in this class.
     */
    public String mBackgroundPic;
    public String mAEActionStr;

    /**
     * 背景图片模糊度有效值
     */
    public int mBlurlevel;

    /**
     * 图片属性是否居中裁剪
     */
    public boolean mIsCropCenter = false;

    public float getX() {
        return x;
    }

    public String getAEActionStr() {
        return mAEActionStr;
    }

    public float getWidth() {
        return width;
    }

    public float getRenderWidth() {
        return renderWidth;
    }

    public float getRenderHeight() {
        return renderHeight;
    }

    public float getRenderX() {
        return renderX;
    }

    public float getRenderY() {
        return renderY;
    }

    public float getClipX() {
        return clipX;
    }

    public float getClipY() {
        return clipY;
    }

    public float getClipWidth() {
        return clipWidth;
    }

    public float getClipHeight() {
        return clipHeight;
    }

    public float getY() {
        return y;
    }

    public float getHeight() {
        return height;
    }

    /**
     * 获取旋转角度
     * 
     * @return 当前旋转角度
     */
    public float getRotation() {
        return rotation;
    }

    public int getRotation90() {
        return rotation90;
    }

    /**
     * 是否进行了水平镜像
     * 
     * @return 是否镜像
     */
    public boolean isHorizontalFlip() {
        return horizontalFlip;
    }

    /**
     * 是否进行了垂直镜像
     * 
     * @return 是否镜像
     */
    public boolean isVerticalFlip() {
        return verticalFlip;
    }

    /**
     * 是否对背景进行了模糊填充
     * 
     * @return 是否模糊填充
     */
    public boolean isBlurBackground() {
        return blurBackground;
    }

    /**
     * The background blur level set by setBackgroundBlurLevel.
     */
    public int getBlurlevel() {
        return mBlurlevel;
    }

    public float getBackgroundColorAlpha() {
        return backgroundColorAlpha;
    }

    public float getBackgroundColorBlue() {
        return backgroundColorBlue;
    }

    public float getBackgroundColorGreen() {
        return backgroundColorGreen;
    }

    public float getBackgroundColorRed() {
        return backgroundColorRed;
    }

    public int getScaleType() {
        return scaleType;
    }

    /**
     * 设置轨道位置与图层占整个视频窗口的大小 x与y设置图层左上角定点位置,width与height为整个视频预览窗口占0到1。
     * 
     * @param x
     *            合成时轨道在视频窗口的坐标x。 (范围0～1)
     * @param y
     *            合成时轨道在视频窗口的坐标y。 (范围0～1)
     * @param width
     *            合成时轨道占视频窗口的宽度。(范围0～1)
     * @param height
     *            合成时轨道占视频窗口的高度。(范围0～1)
     */
    public void setBorder(float x, float y, float width, float height) {
        // All four values are stored as passed and nothing enforces the documented 0..1 range, so
        // setBorder(0.25f, 0f, 1.5f, 0.5f) keeps a width of 1.5.
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     *设置图片渲染到画布上的坐标,range[0.0-1.0]
     * 
     * @param x
     *            图片渲染到画布上的坐标x
     * @param y
     *            图片渲染到画布上的坐标y
     * @param width
     *            图片占画布大小的宽
     * @param height
     *            图片占画布大小的高
     */
    public void setRenderBorder(float x, float y, float width, float height) {
        // Overwrites all four render fields at once; passing -1 for each restores the initial
        // state.
        this.renderX = x;
        this.renderY = y;
        this.renderWidth = width;
        this.renderHeight = height;
    }

    /**
     *设置图片裁剪大小,range[0.0-1.0]
     * 
     * @param x
     *            图片裁剪的坐标x
     * @param y
     *            图片裁剪的坐标y
     * @param width
     *            图片裁剪的宽
     * @param height
     *            图片裁剪的高
     */
    public void setClipBorder(float x, float y, float width, float height) {
        // Follows the same rule as setRenderBorder for the clip rectangle; values outside 0..1 are
        // kept.
        this.clipX = x;
        this.clipY = y;
        this.clipWidth = width;
        this.clipHeight = height;
    }

    /**
     * 设置旋转角度。
     * 
     * @param angle
     *            旋转的角度。(一般取值 0,90,180,270).
     */
    public void setRotation(float angle) {
        // The angle is not normalized: 450 stays 450 rather than becoming 90, and values that are
        // not multiples of 90 are accepted.
        this.rotation = angle;

        // The log text has no space before the value, so an angle of 90 logs as setRotation90.0.
        QHVCEditLogger.i(getClass().getSimpleName(), getClass().getSimpleName() + " setRotation" + rotation);
    }

    /**
     * Stored as given, with no check that it is a multiple of 90.
     */
    public void setRotation90(int angle) {
        this.rotation90 = angle;

        QHVCEditLogger.i(getClass().getSimpleName(), getClass().getSimpleName() + " setRotation90" + rotation90);
    }

    /**
     * 设置水平镜像。
     * 
     * @param horizontalFlip
     *            是否水平镜像
     */
    public void setHorizontalFlip(boolean horizontalFlip) {
        this.horizontalFlip = horizontalFlip;

        QHVCEditLogger.i(getClass().getSimpleName(),
                getClass().getSimpleName() + " setHorizontalFlip" + horizontalFlip);
    }

    /**
     * 设置垂直镜像。
     * 
     * @param verticalflip
     *            是否垂直镜像
     */
    public void setVerticalFlip(boolean verticalflip) {
        this.verticalFlip = verticalflip;

        QHVCEditLogger.i(getClass().getSimpleName(),
                getClass().getSimpleName() + " setVerticalFlip" + verticalflip);
    }

    /**
     * 背景填充模糊
     * 
     * @param blurBackground
     *            是否使用模糊填充, 默认为false
     */
    public void setBlurBackground(boolean blurBackground) {
        this.blurBackground = blurBackground;

        QHVCEditLogger.i(getClass().getSimpleName(),
                getClass().getSimpleName() + " setBlurBackground" + blurBackground);
    }

    /**
     * 背景填充颜色
     * 
     * @param red
     *            背景颜色红色值，范围0～1.0
     * @param green
     *            背景颜色绿色值，范围0～1.0
     * @param blue
     *            背景颜色蓝色值，范围0～1.0
     * @param alpha
     *            背景颜色透明度值，范围0～1.0
     */
    public void setBackgroundColor(float red, float green, float blue, float alpha) {
        // Components are stored without clamping to the documented 0..1 range.
        this.backgroundColorRed = red;
        this.backgroundColorGreen = green;
        this.backgroundColorBlue = blue;
        this.backgroundColorAlpha = alpha;
        
        // Unlike the other setters, this one logs through the logger's format-string form, with
        // one %f per component.
        QHVCEditLogger.i(getClass().getSimpleName(),
                "%s setBackgroundColor %f %f %f %f",
                getClass().getSimpleName(), red, green, blue, alpha);
    }

    /**
     * 设置模糊程度
     * 
     * @param blurlevel
     *            模糊程度
     */
    public void setBackgroundBlurLevel(int blurlevel) {
        this.mBlurlevel = blurlevel;
        QHVCEditLogger.i(getClass().getSimpleName(),
                getClass().getSimpleName() + " setBackgroundBlurLevel" + blurlevel);
    }

    /**
     * 背景图片填充
     * 
     * @param backgrouPic
     *            背景填充图片地址
     */
    public void setBackgroundPic(String backgrouPic) {
        // The path is stored as given, including null.
        this.mBackgroundPic = backgrouPic;
        QHVCEditLogger.i(getClass().getSimpleName(),
                getClass().getSimpleName() + " setBackgroundPic" + backgrouPic);
    }

    /**
     *设置图片的缩放类型,默认为居中填充背景模糊，
     * 
     * @param type
     *            0: 拉伸填充图片，1: 居中填充背景模糊，
     */
    public void setScaleType(int type) {
        this.scaleType = type;

        QHVCEditLogger.i(getClass().getSimpleName(), getClass().getSimpleName() + " setScaleType" + type);
    }

    public void setCropCenter(boolean isCropCenter) {
        this.mIsCropCenter = isCropCenter;

        QHVCEditLogger.i(getClass().getSimpleName(), getClass().getSimpleName() + " setCropCenter" + isCropCenter);
    }

    public boolean getCropCenter() {
        return this.mIsCropCenter;
    }

}
