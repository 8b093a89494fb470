/*
 * Shows a first-use tip bubble. The Builder collects the text and four dp margins, and build only
 * wraps the builder in a new view. prepare must then run to apply the text, white 13sp type,
 * padding and a rounded background.
 */
package com.syrovio.editor.editor.ui.wiget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.widget.TextView;

import app.editor.util.DimenUtils;

/**
 * The text bubble of a first-use tip. The Builder's margins are in dp and become the bubble's
 * padding around the text once prepare() has run.
 */
public class RookieGuideTips extends TextView {

    public Builder builder;

    public RookieGuideTips(Context context, Builder builder) {
        super(context);
        // The builder is kept by reference, so builder changes made before prepare still take
        // effect.
        this.builder = builder;
    }

    /**
     * Applies the builder's text, padding and bubble background.
     */
    public void prepare() {
        Context context = getContext();
        setText(builder.text);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // Each side's padding is the 8dp base plus that side's margin. At density 2, a left margin
        // of 4 gives 16 + 8 = 24px.
        int base = DimenUtils.dpToPx(context, 8);
        setPadding(base + DimenUtils.dpToPx(context, builder.leftMargin), base + DimenUtils.dpToPx(context, builder.topMargin),
                base + DimenUtils.dpToPx(context, builder.rightMargin), base + DimenUtils.dpToPx(context, builder.bottomMargin));
        GradientDrawable bubble = new GradientDrawable();
        bubble.setColor(0xE6FF5A36);
        bubble.setCornerRadius(DimenUtils.dpToPx(context, 6));
        setBackground(bubble);
    }

    public static class Builder {
        public String text;
        public int leftMargin;
        public int topMargin;
        public int rightMargin;
        public int bottomMargin;

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setLeftMargin(int leftMargin) {
            this.leftMargin = leftMargin;
            return this;
        }

        public Builder setTopMargin(int topMargin) {
            this.topMargin = topMargin;
            return this;
        }

        public Builder setRightMargin(int rightMargin) {
            this.rightMargin = rightMargin;
            return this;
        }

        public Builder setBottomMargin(int bottomMargin) {
            this.bottomMargin = bottomMargin;
            return this;
        }

        /**
         * Nothing is applied here; the caller must call prepare on the result.
         */
        public RookieGuideTips build(Context context) {
            return new RookieGuideTips(context, this);
        }
    }
}
