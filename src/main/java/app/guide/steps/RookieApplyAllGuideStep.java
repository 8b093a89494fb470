/*
 * Shows the apply-to-all guide at most once, using the same stored-flag check as the chained steps
 * under "sp_rookie_guide_apply_all". The chain method show does nothing, so showApplyAll is the
 * only way in.
 */
package app.guide.steps;

import android.graphics.Rect;
import android.view.View;

import app.prefs.PrefStore;
import app.guide.RookieGuideChain;

import com.syrovio.editor.editor.work.videoeditor.rookieguide.RookieGuideFactory;

/**
 * Guides the user to "Apply to All".
 * Triggered standalone and shown once.
 */
public class RookieApplyAllGuideStep extends RookieGuideStep {

    public RookieApplyAllGuideStep(RookieGuideStep next) {
        super(next);
    }

    @Override
    public void show(View rootView, Rect rootRect, View anchorView, Rect anchorRect,
                     RookieGuideChain.BoundsProvider anchorBoundsProvider) {
        // standalone step, not part of chain
    }

    public void showApplyAll(View rootView, Rect anchorBounds) {
        if (!shouldShow()) return;
        RookieGuideFactory factory = new RookieGuideFactory(rootView.getContext());
        // A null callback is passed because nothing follows this step.
        factory.showApplyAllGuide(rootView, anchorBounds, null);
        // Writing 4 makes shouldShow false on every later call.
        PrefStore.putInt("sp_rookie_guide_apply_all", 4, "sp_app_file");
    }

    public boolean shouldShow() {
        return PrefStore.getInt("sp_rookie_guide_apply_all", 0, "sp_app_file") < 4;
    }
}
