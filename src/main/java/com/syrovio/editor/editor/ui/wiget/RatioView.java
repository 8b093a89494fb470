/*
 * Lays out an optional icon and an optional title for one aspect-ratio choice, taking the ratio
 * and both resources from XML attributes. Selection is passed on to both children, and measuring
 * shrinks the view to the largest size that keeps the ratio's width-to-height proportion within
 * the given bounds.
 */
package com.syrovio.editor.editor.ui.wiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrovio.editor.editor.work.photoedit.model.Ratio;
import com.trailblazer.supercut.R;

public class RatioView extends LinearLayout {

    public TextView titleView;
    public ImageView iconView;
    public Ratio ratio = new Ratio();
    /**
     * -1 means no resource, and the constructor then hides the matching child.
     */
    public int iconResId = -1;
    public int textResId = -1;

    public RatioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.layout_item_ratio, this);
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, com.trailblazer.supercut.R.styleable.RatioView);
            // Attributes are read by position in the styleable array: index 3 gives the width, 0
            // the height, 1 the icon and 2 the text. Missing values give 0 or -1.
            int vw = array.getInteger(3, 0);
            int vh = array.getInteger(0, 0);
            ratio.width = vw;
            ratio.height = vh;
            iconResId = array.getResourceId(1, -1);
            textResId = array.getResourceId(2, -1);
            array.recycle();
        }
        titleView = findViewById(R.id.tv_ratio);
        iconView = findViewById(R.id.iv_ratio);
        if (iconResId != -1) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(iconResId);
        } else {
            iconView.setVisibility(View.GONE);
        }

        if (textResId != -1) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(textResId);
        } else {
            titleView.setVisibility(GONE);
        }
    }

    /**
     * 当选中状态改变时，同步更新子视图的状态。
     */
    @Override
    public void dispatchSetSelected(boolean selected) {
        super.dispatchSetSelected(selected);
        // Both children get the same selected flag so they follow the parent's selection.
        iconView.setSelected(selected);
        titleView.setSelected(selected);
    }

    public Ratio getRatio() {
        return ratio;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // When isNone holds, the size measured by super stays unchanged.
        if (ratio.isNone()) return;
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        // First fit to the width, with integer division. In 300x200 with a 16:9 ratio, 300*9/16 =
        // 168 fits, so the size becomes 300x168.
        int heightFloat = w * ratio.height / ratio.width;
        if (heightFloat <= h) {
            setMeasuredDimension(w, heightFloat);
            return;
        }
        // Otherwise fit to the height. A 1:2 ratio in 300x200 needs a height of 600, which is too
        // tall, so the width becomes 200*1/2 = 100 and the size is 100x200. If neither fits, the
        // size from super remains.
        int wf = h * ratio.width / ratio.height;
        if (wf <= w) {
            setMeasuredDimension(wf, h);
        }
    }
}
