/*
 * Presenter whose only action forwards a track clip, two rectangles and an orientation straight to
 * the shared VideoTimelineManager's cropClip, with no checks of its own.
 */
package app.editor.panel;

import android.graphics.Rect;

import app.edit.timeline.VideoTimelineManager;
import app.editor.listener.TextItemView;
import app.editor.thumbnail.TrackClip;
import app.ui.BasePresenter;

public class ClipBoundsPresenter extends BasePresenter<TextItemView> {

    public ClipBoundsPresenter() {
    }

    public void applyRectBounds(TrackClip clip, Rect targetRect, Rect srcRect, int orientation) {
        VideoTimelineManager.getInstance().cropClip(clip, targetRect, srcRect, orientation);
    }
}
