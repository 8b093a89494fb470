package com.syrovio.editor.editor.ui.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.trailblazer.supercut.R;

/**
 * @Description 网络错误布局
 */

public class NetWorkErrorLayout extends LinearLayout {


    public NetWorkErrorLayout(Context context) {
        super(context);
    }

    public NetWorkErrorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetWorkErrorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only this constructor inflates the error layout; the two-argument constructor delegates
        // here, while the one-argument constructor leaves it with no children.
        LayoutInflater.from(context).inflate(R.layout.layout_network_error, this, true);

    }
}
