/*
 * Draws video thumbnails on a timeline. Each TrackClip's leading bitmaps are laid out in a row
 * that starts at the clip's own bounds.left. The measured width is the summed frame widths of all
 * clips plus one screen width. setImageList replaces the clip list and derives the thumbnail size
 * and count from it, but it does not request a redraw or a new layout.
 */
package com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import app.editor.thumbnail.TrackClip;

import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.info.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * @功能描述 缩略图展示
 */
public class VEThumbnailLineView extends View {

    public int mThumbnailCount; // 缩略图的个数
    public int mThumbWidth; // 每个缩略图的宽度
    public int mThumbHeight; // 每个缩略图的高度
    public List<TrackClip> mData = new ArrayList<>(); // 缩略图片段数据


    public VEThumbnailLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        DeviceInfo.autoSize(this);

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mData != null && !mData.isEmpty()) {
            for (int j = 0; j < mData.size(); j++) {
                TrackClip data = mData.get(j);
                List<Bitmap> bitmaps = data.getLeadingBitmaps();
                // Each clip is positioned by its own bounds, not by where the previous clip ended.
                // Inside a clip, the bitmaps are packed by their widths.
                float tempLeft = data.getBounds().left;
                for (int i = 0; i < bitmaps.size(); i++) {
                    canvas.drawBitmap(bitmaps.get(i), tempLeft, 0, null);
                    tempLeft += bitmaps.get(i).getWidth();
                }
            }
        }


    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getRealWidth() + DeviceInfo.sScreenWidth, heightMeasureSpec);
    }

    /**
     * Widths are summed as floats and truncated once at the end; for example, 120.6 + 80.7 = 201.3
     * gives 201.
     */
    public int getRealWidth() {
        float realW = 0;
        for (int j = 0; j < mData.size(); j++) {
            TrackClip data = mData.get(j);
            realW += data.getFrameWidth();
        }
        return (int) realW;
    }

    /**
     * 获取每个缩略图的宽度
     */
    public int getThumbWidth() {
        return mThumbWidth;
    }

    /**
     * 获取缩略图的个数
     */
    public int getThumbnailCount() {
        return mThumbnailCount;
    }

    /**
     * 缩略图数据
     */
    public void setImageList(List<TrackClip> data) {
        mData.clear();
        mData.addAll(data);
        mThumbnailCount = 0;
        for (TrackClip trackClip : data) {
            if (trackClip.getLeadingBitmaps() != null && !trackClip.getLeadingBitmaps().isEmpty()
                    && trackClip.getLeadingBitmaps().get(0) != null) {
                // A later clip whose first leading bitmap is non-null overwrites these, so the
                // size comes from the last such clip. If there is none, the previous values stay.
                mThumbWidth = trackClip.getLeadingBitmaps().get(0).getWidth();
                mThumbHeight = trackClip.getLeadingBitmaps().get(0).getHeight();
            }

            if (trackClip.getFrames() != null && !trackClip.getFrames().isEmpty()) {
                // The count totals the frames of all clips; a clip with a null or empty frame list
                // adds nothing.
                mThumbnailCount += trackClip.getFrames().size();
            }
        }

    }


}
