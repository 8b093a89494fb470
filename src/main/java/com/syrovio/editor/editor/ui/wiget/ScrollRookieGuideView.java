/*
 * Shows a hint label styled once in the constructor. Attaching it to a window starts an endless
 * sideways slide, and detaching cancels it.
 */
package com.syrovio.editor.editor.ui.wiget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.trailblazer.supercut.R;

import app.editor.util.DimenUtils;

/**
 * Animated first-use hint that the clip strip can be scrolled to preview: the hint text slides to and fro until the popup
 * holding it is dismissed.
 */
public class ScrollRookieGuideView extends TextView {

    public ObjectAnimator animator;

    public ScrollRookieGuideView(Context context) {
        super(context);
        setText(R.string.rookie_guide_scroll);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        setGravity(Gravity.CENTER);
        int padding = DimenUtils.dpToPx(context, 8);
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(0xE6FF5A36);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new animator is made on every attach. It moves 24dp right and back, 800 ms each way,
        // because REVERSE alternates direction on each infinite repeat.
        animator = ObjectAnimator.ofFloat(this, "translationX", 0f, 1 * DimenUtils.dpToPx(getContext(), 24));
        animator.setDuration(800);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }

    @Override
    public void onDetachedFromWindow() {
        // An INFINITE animator never ends by itself, so it must be cancelled here or it keeps
        // running for a view that is gone.
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
