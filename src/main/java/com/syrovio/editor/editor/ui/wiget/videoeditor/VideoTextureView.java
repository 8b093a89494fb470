/*
 * A texture view whose measured size can be fixed from outside. setWidth and setHeight only store
 * targets, and once both are positive, onMeasure reports exactly those targets whatever the
 * parent's constraints are. Callers must request a layout after setting them for the change to
 * show.
 */
package com.syrovio.editor.editor.ui.wiget.videoeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class VideoTextureView extends TextureView {
    public int targetWidth = 0;
    public int targetHeight = 0;

    public VideoTextureView(Context context) {
        super(context);
    }

    public VideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (targetWidth>0&&targetHeight>0){
            setMeasuredDimension(targetWidth,targetHeight);
        }else
            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }


    public void setHeight(int height) {
        this.targetHeight = height;
    }

    public void setWidth(int width) {
        this.targetWidth = width;
    }


}
