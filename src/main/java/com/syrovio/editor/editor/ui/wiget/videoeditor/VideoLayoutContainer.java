/*
 * A relative layout that holds overlay views sized to the timeline output and keeps a scale factor
 * from output pixels to its on-screen size, which VideoEditView passes to the sticker view.
 */
package com.syrovio.editor.editor.ui.wiget.videoeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.edit.timeline.VideoTimelineManager;

public class VideoLayoutContainer extends RelativeLayout {
    /**
     * Stays at 1 until updateLayoutSize runs.
     */
    public float ratio = 1;
    public VideoLayoutContainer(Context context) {
        super(context);
    }

    public VideoLayoutContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoLayoutContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Reads the on-screen size before applying the output size, so the ratio reflects the previous
     * layout pass. Landscape output uses the width and all other output uses the height; for
     * example, a width of 540 with a 1080x720 output gives 0.5.
     */
    public void updateLayoutSize() {
        int outputWidth = VideoTimelineManager.getInstance().getPreviewTimeLine().getOutputWidth();
        int outputHeight = VideoTimelineManager.getInstance().getPreviewTimeLine().getOutputHeight();
        int width = getWidth();
        int height =getHeight();

        ViewGroup.LayoutParams param = getLayoutParams();
        param.width = outputWidth;
        param.height = outputHeight;
        requestLayout();
        postInvalidate();

        if (outputWidth>outputHeight){
            ratio=width*1f/outputWidth;
        }else
            ratio = height*1f/outputHeight;
    }

    public float getRatio() {
        return ratio;
    }
}
