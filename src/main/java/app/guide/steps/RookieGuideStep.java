package app.guide.steps;

import android.graphics.Rect;
import android.view.View;

import app.guide.RookieGuideChain;

/**
 * A single guide step, forming a chain-of-responsibility node.
 * Each step decides whether it should be shown (based on completion flag),
 * and if not, delegates to the next step in the chain.
 * 引导链中的单个步骤。每个步骤负责判断自己是否需要展示（根据是否已完成），
 * 若不需要则自动跳过，进入下一步。
 */
public abstract class RookieGuideStep {

    /**
     * Null ends the chain. The base class never forwards; each show implementation must call the
     * next step itself.
     */
    public RookieGuideStep next;

    public RookieGuideStep(RookieGuideStep next) {
        this.next = next;
    }

    public RookieGuideStep getNext() {
        return next;
    }

    public boolean hasNext() {
        return next != null;
    }

    public abstract void show(View rootView, Rect rootRect,
                              View anchorView, Rect anchorRect,
                              RookieGuideChain.BoundsProvider anchorBoundsProvider);
}
