/*
 * Shows the preview-scroll guide once and then passes the same arguments on to the next step.
 * Completion is stored as 4 under "sp_rookie_guide_scroll" in "sp_app_file". Already done means
 * the step forwards at once. In RookieGuideChain this is the head of the chain, and next is the
 * long-press step.
 */
package app.guide.steps;

import android.graphics.Rect;
import android.view.View;

import app.prefs.PrefStore;
import app.guide.RookieGuideChain;

import com.syrovio.editor.editor.work.videoeditor.rookieguide.RookieGuideFactory;

/**
 * Guides the user to scroll the video preview.
 * Shown once.
 */
public class RookieScrollGuideStep extends RookieGuideStep {

    public RookieScrollGuideStep(RookieGuideStep next) {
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
        // The guide is placed on anchorView and anchorRect, which RookieGuideChain fills with the
        // add button and its bounds; rootRect is only passed on.
        factory.showPreviewVideoGuide(anchorView, anchorRect, () -> {
            if (hasNext()) {
                getNext().show(rootView, rootRect, anchorView, anchorRect, anchorBoundsProvider);
            }
        });
        // Marked done on request, before the callback moves on to the next step.
        PrefStore.putInt("sp_rookie_guide_scroll", 4, "sp_app_file");
    }

    public boolean shouldShow() {
        return PrefStore.getInt("sp_rookie_guide_scroll", 0, "sp_app_file") < 4;
    }
}
