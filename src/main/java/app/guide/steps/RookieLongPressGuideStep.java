/*
 * Shows the swap-video guide once, gated by a stored flag and by the BoundsProvider returning
 * non-null bounds, then hands off to the next step. show is the chain entry and keeps the popup it
 * opens. showAtAnchor is the direct entry from RookieGuideChain: it returns early while that kept
 * popup is showing, and it passes a null anchor rect both to the factory and down the chain. Both
 * entries read the bounds into anchorBounds before calling shouldShow, which depends on it.
 */
package app.guide.steps;

import android.graphics.Rect;
import android.view.View;

import app.editor.core.module.ui.popup.RookieGuidePopup;
import app.prefs.PrefStore;
import app.guide.RookieGuideChain;

import com.syrovio.editor.editor.work.videoeditor.rookieguide.RookieGuideFactory;

/**
 * Guides the user to long-press to swap videos.
 * Shown once, and only when the bounds provider returns bounds.
 */
public class RookieLongPressGuideStep extends RookieGuideStep {

    /**
     * Set only by show; showAtAnchor reads it.
     */
    public RookieGuidePopup popup;
    public Rect anchorBounds;

    public RookieLongPressGuideStep(RookieGuideStep next) {
        super(next);
    }

    @Override
    public void show(View rootView, Rect rootRect, View anchorView, Rect anchorRect,
                     RookieGuideChain.BoundsProvider anchorBoundsProvider) {
        // This must come before shouldShow, which reads anchorBounds; otherwise a value left from
        // an earlier call would decide.
        this.anchorBounds = anchorBoundsProvider.getBounds();

        if (!shouldShow()) {
            if (hasNext()) {
                getNext().show(rootView, rootRect, anchorView, anchorRect, anchorBoundsProvider);
            }
            return;
        }

        RookieGuideFactory factory = new RookieGuideFactory(rootView.getContext());
        popup = factory.showSwapVideoGuide(anchorView, anchorRect, () -> {
            if (hasNext()) {
                getNext().show(rootView, rootRect, anchorView, anchorRect, anchorBoundsProvider);
            }
        });
        PrefStore.putInt("sp_rookie_guide_long_press", 4, "sp_app_file");
    }

    /**
     * With the flag at 0 and bounds present, this returns true. A flag of 4 returns false whatever
     * the bounds. Null bounds return false but leave the flag alone, so the guide can still show
     * on a later call.
     */
    public boolean shouldShow() {
        boolean notDone = PrefStore.getInt("sp_rookie_guide_long_press", 0, "sp_app_file") < 4;
        return anchorBounds != null && notDone;
    }

    /**
     * Entry point without anchor bounds; does nothing while the swap guide popup is showing.
     */
    public void showAtAnchor(View rootView, Rect rootRect, View anchorView,
                             RookieGuideChain.BoundsProvider anchorBoundsProvider) {
        // Only a popup opened by show is checked here; the one opened further down this method is
        // not stored.
        if (popup != null && popup.isShowing()) return;

        this.anchorBounds = anchorBoundsProvider.getBounds();

        if (!shouldShow()) {
            if (hasNext()) {
                // In the chain RookieGuideChain builds, next is the transition step, which ignores
                // anchorRect and asks the provider for its own bounds.
                getNext().show(rootView, rootRect, anchorView, null, anchorBoundsProvider);
            }
            return;
        }

        RookieGuideFactory factory = new RookieGuideFactory(rootView.getContext());
        factory.showSwapVideoGuide(anchorView, null, () -> {
            if (hasNext()) {
                getNext().show(rootView, rootRect, anchorView, null, anchorBoundsProvider);
            }
        });
        PrefStore.putInt("sp_rookie_guide_long_press", 4, "sp_app_file");
    }
}
