/*
 * Crop settings snapshot: an integer mode, an aspect ratio, and the current and original
 * rectangles.
 */
package app.timeline.model;

import android.graphics.Rect;

import com.syrovio.editor.editor.work.photoedit.model.Ratio;

public class CropState {
    public int mode;
    public Ratio ratio;
    public Rect cropRect;
    public Rect originRect;

    public CropState(int mode, Ratio ratio, Rect cropRect, Rect originRect) {
        this.mode = mode;
        this.ratio = ratio;
        this.cropRect = cropRect;
        this.originRect = originRect;
    }

    /**
     * Builds a new state with only the mode replaced; ratio and both Rect references are shared
     * with this state, so changing either rectangle's contents affects both states.
     */
    public CropState withMode(int imgProgress) {
        CropState state = new CropState();
        state.mode = imgProgress;
        state.ratio = this.ratio;
        state.cropRect = this.cropRect;
        state.originRect = this.originRect;
        return state;

    }

    /**
     * Leaves mode at 0 and ratio and both rectangles null; withMode fills them in afterwards.
     */
    public CropState() {
    }
}
