/*
 * A radio-style menu item built from an inflated layout with a label, an icon and a root, whose
 * label text and starting checked state come from XML attributes.
 */
package com.syrovio.editor.editor.ui.wiget.videoeditor;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.trailblazer.supercut.R;

/**
 * 单选菜单选项
 */
public class RadioButtonView extends LinearLayout {

    public View radioLayout;//根布局

    public TextView radioText;

    public ImageView radioIcon;

    public int textResId;

    public boolean checked;

    public RadioButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_item_radio_button, this);
        if (attrs != null) {
            // Styleable index 1 gives the label resource, -1 when absent, and index 0 the starting
            // checked state.
            TypedArray a = context.obtainStyledAttributes(attrs, com.trailblazer.supercut.R.styleable.RadioButtonView);
            textResId = a.getResourceId(1, -1);
            checked = a.getBoolean(0, false);
            a.recycle();
        }
        radioLayout = findViewById(R.id.layout_radio);
        radioText = findViewById(R.id.tv_radio);
        radioIcon = findViewById(R.id.iv_radio);

        // Called after the three child views are found, because the override below writes to each
        // of them.
        setSelected(checked);
        if (textResId != -1) {
            radioText.setText(textResId);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        radioText.setSelected(selected);
        radioIcon.setSelected(selected);
        radioLayout.setSelected(selected);
    }
}
