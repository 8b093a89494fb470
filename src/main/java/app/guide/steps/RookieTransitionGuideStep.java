/*
 * Shows the transition guide once, gated by the stored "sp_rookie_guide_transition" flag and by
 * the BoundsProvider returning non-null bounds, then passes on to the next step. The bounds are
 * read into anchorBounds before shouldShow checks them. In the chain RookieGuideChain builds, the
 * add step follows.
 */
package app.guide.steps;

import android.graphics.Rect;
import android.view.View;

import app.prefs.PrefStore;
import app.guide.RookieGuideChain;

import com.syrovio.editor.editor.work.videoeditor.rookieguide.RookieGuideFactory;

/**
 * Guides the user to the transition.
 * Shown once, and only when the bounds provider returns bounds.
 */
public class RookieTransitionGuideStep extends RookieGuideStep {

    public Rect anchorBounds;

    public RookieTransitionGuideStep(RookieGuideStep next) {
        super(next);
    }

    @Override
    public void show(View rootView, Rect rootRect, View anchorView, Rect anchorRect,
                     RookieGuideChain.BoundsProvider anchorBoundsProvider) {
        // A null result makes shouldShow false without setting the flag, so the step is skipped
        // this time and may show later.
        this.anchorBounds = anchorBoundsProvider.getBounds();

        if (!shouldShow()) {
            if (hasNext()) {
                getNext().show(rootView, rootRect, anchorView, anchorRect, anchorBoundsProvider);
            }
            return;
        }

        RookieGuideFactory factory = new RookieGuideFactory(rootView.getContext());
        // The provider is asked again here rather than reusing anchorBounds, so the guide is
        // placed with whatever it returns at this moment.
        factory.showTransitionGuide(anchorView, anchorBoundsProvider.getBounds(), () -> {
            if (hasNext()) {
                getNext().show(rootView, rootRect, anchorView, anchorRect, anchorBoundsProvider);
            }
        });
        PrefStore.putInt("sp_rookie_guide_transition", 4, "sp_app_file");
    }

    /**
     * With the flag below 4 and bounds stored, this returns true; a stored 4 makes it false for
     * good.
     */
    public boolean shouldShow() {
        boolean notDone = PrefStore.getInt("sp_rookie_guide_transition", 0, "sp_app_file") < 4;
        return anchorBounds != null && notDone;
    }
}
