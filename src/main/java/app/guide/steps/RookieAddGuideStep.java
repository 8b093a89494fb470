/*
 * Shows the add-video guide once, then passes the same arguments to its next step. Completion is
 * an int under "sp_rookie_guide_add" in "sp_app_file": values below 4 mean not yet shown, and show
 * writes 4. When the step is already done, it forwards at once.
 */
package app.guide.steps;

import android.graphics.Rect;
import android.view.View;

import app.prefs.PrefStore;
import app.guide.RookieGuideChain;

import com.syrovio.editor.editor.work.videoeditor.rookieguide.RookieGuideFactory;

/**
 * Guides the user to add a video.
 * Shown once, after which it is skipped.
 */
public class RookieAddGuideStep extends RookieGuideStep {

    public RookieAddGuideStep(RookieGuideStep next) {
        super(next);
    }

    @Override
    public void show(View rootView, Rect rootRect, View anchorView, Rect anchorRect,
                     RookieGuideChain.BoundsProvider anchorBoundsProvider) {
        if (!shouldShow()) {
            if (hasNext()) {
                getNext().show(rootView, rootRect, anchorView, anchorRect, anchorBoundsProvider);
            }
            return;
        }
        RookieGuideFactory factory = new RookieGuideFactory(rootView.getContext());
        // The next step runs from the factory's callback, so it appears only after this guide
        // reports back.
        factory.showAddVideoGuide(rootView, rootRect, () -> {
            if (hasNext()) {
                getNext().show(rootView, rootRect, anchorView, anchorRect, anchorBoundsProvider);
            }
        });
        // Marked done as soon as the guide is requested, whether or not the callback later runs.
        PrefStore.putInt("sp_rookie_guide_add", 4, "sp_app_file");
    }

    public boolean shouldShow() {
        return PrefStore.getInt("sp_rookie_guide_add", 0, "sp_app_file") < 4;
    }
}
