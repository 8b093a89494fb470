/*
 * Draws a horizontal strip of bitmaps placed edge to edge, starting half a screen width in from
 * the left, and over it one coloured horizontal line per item in a layered list, with each layer
 * at its own height. setImageList or updateImageList replaces the bitmaps, sums their widths into
 * mRealWidth and publishes that total to VideoTimelineManager.pendingIndex, which VEChartletBean
 * uses to scale its widths. onMeasure adds a full screen width to mRealWidth, so the content has
 * half a screen of space on each side. notificationChartletChange supplies the layers and requests
 * a redraw.
 */
package com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.edit.timeline.VideoTimelineManager;

import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.bean.VEChartletBean;
import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.info.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * @功能描述 添加背乐,时乐,同期声Item数据层级展示
 */
public class VENavigationLineView extends View {

    public Paint mLinePaint;  // 画笔

    /**
     * Outer list index is the layer. drawLine maps layer i to getStartY(mData.size() - i), so
     * layer 0 gets the largest offset and sits highest.
     */
    public List<List<VEChartletBean>> mData; // 添加的数据,封装层级和显示数据
    /**
     * Bitmaps in drawing order; their widths are summed into mRealWidth whenever the list is
     * replaced.
     */
    public List<Bitmap> mList = new ArrayList<>();

    public int cLine = 3; // 线宽度

    public float cCap = 7; // 跳高


    public int mWidth; // 每格宽度
    /**
     * Set only by setImageList from imgHeight, and used as the baseline from which getStartY steps
     * upward.
     */
    public int mHeight; // 最高高度, 每格高度

    public boolean isNotDrawLine; // 是否不画线
    public int mRealWidth; // View的真实宽度

    public VENavigationLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        DeviceInfo.autoSize(this);
        init();
    }

    private void init() {
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG); // 去除锯齿
        mLinePaint.setStrokeWidth(cLine); // 线宽度
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Starting at half the screen width puts the left edge of the first bitmap at the screen
        // centre when the view is unscrolled.
        float tempLeft = getLeftBorder();
        for (int i = 0; i < mList.size(); i++) {
            canvas.drawBitmap(mList.get(i), tempLeft, 0, null);
            tempLeft += mList.get(i).getWidth();
        }

        if (!isNotDrawLine) {
            drawLine(canvas); // 画线
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Content width plus one screen width gives half a screen of space before and after the
        // bitmaps.
        setMeasuredDimension(mRealWidth + DeviceInfo.sScreenWidth, heightMeasureSpec);
    }

    /**
     * 画线
     */
    private void drawLine(Canvas canvas) {
        if (mData == null || (mData != null && mData.isEmpty())) {
            return;
        }

        // Each bean that has a backRectF becomes a flat line from its rect's left to its rect's
        // right, drawn in its own backColor at its layer's height; beans without a rect are
        // skipped.
        for (int i = mData.size() - 1; i >= 0; i--) {
            for (int j = 0; j < mData.get(i).size(); j++) {
                VEChartletBean bean = mData.get(i).get(j);
                if (bean.getBackRectF() != null) {
                    float startX = bean.getBackRectF().left;
                    float startY = getStartY(mData.size() - i);
                    float endX = bean.getBackRectF().right;
                    float endY = getStartY(mData.size() - i);
                    mLinePaint.setColor(bean.getBackColor()); // 不同背景颜色
                    canvas.drawLine(startX, startY, endX, endY, mLinePaint); // 画线
                }
            }
        }
    }

    /**
     * 计算显示坐标X
     */
    private int getLeftBorder() {
        return DeviceInfo.sScreenWidth / 2;
    }

    /**
     * 计算显示坐标X
     */
    private int getStartX(int x, int y) {
        return getLeftBorder() + mWidth * x;
    }

    /**
     * 计算显示坐标Y
     */
    private float getStartY(int y) {
        // Example with mHeight 100, cCap 7, cLine 3 and three layers: the last layer gets y = 1,
        // giving 100 - 7 + 3 = 96; layer 0 gets y = 3, giving 100 - 21 + 3 = 82.
        return mHeight - y * cCap + cLine;
    }

    /**
     * 添加背乐,时乐,同期声Item数据层级展示
     */
    public void notificationChartletChange(List<List<VEChartletBean>> data) {
        // The caller's list is kept by reference, so later changes to it show up on the next draw.
        mData = data;
        invalidate();
    }

    public boolean isNotDrawLine() {
        return isNotDrawLine;
    }

    public void setNotDrawLine(boolean notDrawLine) {
        // Does not invalidate, so the change appears on the next draw.
        isNotDrawLine = notDrawLine;

    }

    public int getImageListSize() {
        return this.mList.size();
    }

    public int getRealWidth() {
        return mRealWidth;
    }

    /**
     * Unlike updateImageList, this also sets mHeight, and it neither invalidates nor sets a
     * minimum width.
     */
    public void setImageList(List<Bitmap> imageList, int imgHeight) {
        mHeight = imgHeight;
        mList.clear();
        mList.addAll(imageList);
        mRealWidth = 0;
        for (int i = 0; i < imageList.size(); i++) {
            mRealWidth += imageList.get(i).getWidth();
        }
        // Beans read this total in fixChartleWidth and improveChartletBean, so it must be set
        // before they rescale.
        VideoTimelineManager.getInstance().pendingIndex = mRealWidth;
    }

    public void updateImageList(List<Bitmap> imageList) {
        mList.clear();
        mList.addAll(imageList);
        mRealWidth = 0;
        for (int i = 0; i < imageList.size(); i++) {
            mRealWidth += imageList.get(i).getWidth();
        }
        VideoTimelineManager.getInstance().pendingIndex = mRealWidth;
        setMinimumWidth(mRealWidth);
        invalidate();
    }
}
