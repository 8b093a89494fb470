/*
 * Wires the rookie guide steps once at construction. Scroll passes on to long-press, which passes
 * to transition, which passes to add; each step passes on when it is already done or after its
 * guide reports back. Apply-all and recut have no next step and run only through their own
 * methods. Each show method forwards its views, rects and BoundsProvider straight to a single
 * step. The scroll guide enters the chain at its head, and the long-press guide enters one step
 * in.
 */
package app.guide;

import android.graphics.Rect;
import android.view.View;

import app.guide.steps.RookieAddGuideStep;
import app.guide.steps.RookieApplyAllGuideStep;
import app.guide.steps.RookieLongPressGuideStep;
import app.guide.steps.RookieRecutGuideStep;
import app.guide.steps.RookieScrollGuideStep;
import app.guide.steps.RookieTransitionGuideStep;

/**
 * Builds the rookie guide steps and exposes their entry points.
 * Chained steps that are already done are skipped and pass on to the next one.
 */
public class RookieGuideChain {

    /**
     * The long-press and transition steps read this each time they run; a null result makes them
     * skip to the next step without marking themselves done.
     */
    public interface BoundsProvider {
        /**
         * Bounds of the guided item, or null if there are none.
         */
        Rect getBounds();
    }

    public RookieLongPressGuideStep longPressGuide;
    public RookieTransitionGuideStep transitionGuide;
    public RookieScrollGuideStep scrollGuide;
    public RookieApplyAllGuideStep applyAllGuide;
    public RookieRecutGuideStep recutGuide;

    public RookieGuideChain() {
        buildChain();
    }

    /**
     * Built back to front because each constructor takes the step that follows it; the add step,
     * with a null next, ends the chain.
     */
    public void buildChain() {
        RookieAddGuideStep addGuide = new RookieAddGuideStep(null);
        transitionGuide = new RookieTransitionGuideStep(addGuide);
        longPressGuide = new RookieLongPressGuideStep(transitionGuide);
        scrollGuide = new RookieScrollGuideStep(longPressGuide);

        // 独立触发的步骤，不串入链中
        applyAllGuide = new RookieApplyAllGuideStep(null);
        recutGuide = new RookieRecutGuideStep(null);
    }

    public void showRecutGuide(View rootView, Rect targetRect) {
        recutGuide.showRecut(rootView, targetRect);
    }

    /**
     * In the step, targetRect becomes rootRect, addButton the anchor view and addButtonBounds the
     * anchor rect, and all of these are passed unchanged down the chain.
     */
    public void showScrollGuide(View rootView, Rect targetRect,
                                View addButton, Rect addButtonBounds,
                                BoundsProvider secondStepBoundsGetter) {
        scrollGuide.show(rootView, targetRect, addButton, addButtonBounds,
                secondStepBoundsGetter);
    }

    public void showApplyAllGuide(View rootView, Rect anchorBounds) {
        applyAllGuide.showApplyAll(rootView, anchorBounds);
    }

    /**
     * Starts at the long-press step, so the scroll step is not consulted; itemBounds is passed as
     * rootRect and targetView as the anchor view.
     */
    public void showLongPressGuide(View rootView, Rect itemBounds,
                                   View targetView,
                                   BoundsProvider boundsProvider) {
        longPressGuide.showAtAnchor(rootView, itemBounds, targetView, boundsProvider);
    }
}
