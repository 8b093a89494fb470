/*
 * Shows the recut (crop video) guide at most once, gated by the "sp_rookie_guide_recut" int in
 * "sp_app_file" being below 4. The chain method show does nothing, so showRecut is the only entry.
 */
package app.guide.steps;

import android.graphics.Rect;
import android.view.View;

import app.prefs.PrefStore;
import app.guide.RookieGuideChain;

import com.syrovio.editor.editor.work.videoeditor.rookieguide.RookieGuideFactory;

/**
 * Guides the user to recut a video.
 * Triggered standalone and shown once.
 */
public class RookieRecutGuideStep extends RookieGuideStep {

    public RookieRecutGuideStep(RookieGuideStep next) {
        super(next);
    }

    @Override
    public void show(View rootView, Rect rootRect, View anchorView, Rect anchorRect,
                     RookieGuideChain.BoundsProvider anchorBoundsProvider) {
        // standalone step
    }

    public void showRecut(View rootView, Rect targetRect) {
        if (!shouldShow()) return;
        RookieGuideFactory factory = new RookieGuideFactory(rootView.getContext());
        // The guide is placed from rootView and targetRect; a null callback means nothing follows
        // it.
        factory.showCropVideoGuide(rootView, targetRect, null);
        // Written right after the request, so the guide counts as shown even if the user never
        // finishes it.
        PrefStore.putInt("sp_rookie_guide_recut", 4, "sp_app_file");
    }

    public boolean shouldShow() {
        return PrefStore.getInt("sp_rookie_guide_recut", 0, "sp_app_file") < 4;
    }
}
