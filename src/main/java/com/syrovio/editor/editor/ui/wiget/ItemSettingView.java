/*
 * The two TextViews are built in code. The title is read once, at construction, from android:text.
 * The description line stays hidden until setDesc gets non-empty text. Vertical padding is zero,
 * so the row's height comes from how it is laid out.
 */
package com.syrovio.editor.editor.ui.wiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.trailblazer.supercut.R;

/**
 * One row of the settings screen: its title (android:text) and, below it, an optional
 * description such as the current save folder.
 */
public class ItemSettingView extends LinearLayout {

    public TextView titleView;
    public TextView descView;

    public ItemSettingView(Context context) {
        this(context, null);
    }

    public ItemSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 16dp converted to pixels for the screen's density, used as the left and right padding.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        setPadding(padding, 0, padding, 0);

        // Reads android:text from the XML. getText returns null when the attribute is absent,
        // which leaves the title empty. The array is recycled only after this read, since
        // recycling releases it.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        CharSequence title = a.getText(0);
        a.recycle();

        titleView = new TextView(context);
        titleView.setTextColor(getResources().getColor(R.color.text_light));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setText(title);
        addView(titleView);

        descView = new TextView(context);
        descView.setTextColor(getResources().getColor(R.color.text_dim));
        descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        descView.setVisibility(View.GONE);
        addView(descView);
    }

    /**
     * An empty description hides the line.
     */
    public void setDesc(String desc) {
        descView.setText(desc);
        // TextUtils.isEmpty treats null and "" alike, so either one hides the line, while the text
        // is still set.
        descView.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
    }
}
