/*
 * A bottom cancel and confirm bar. Both the icon and the text of each action route their clicks to
 * this view's onClick, which picks the cancel or ok listener by view id and forwards the clicked
 * view.
 */
package com.syrovio.editor.editor.ui.wiget.videoeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.trailblazer.supercut.R;

public class VEViewBottomAsk extends FrameLayout implements View.OnClickListener {
    public LinearLayout container;

    public ImageView cancelIcon;

    public TextView cancelText;

    public ImageView okIcon;

    public TextView okText;

    public View.OnClickListener cancelListener;

    /**
     * The same View.OnClickListener type as cancelListener, named through the inherited nested
     * type.
     */
    public OnClickListener okListener;

    public VEViewBottomAsk(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated without attaching, then added below, so the row's own layout params come from
        // this parent.
        container = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.ve_view_bottom_ask, this, false);
        cancelIcon = container.findViewById(R.id.iv_cancel);
        cancelText = container.findViewById(R.id.tv_cancel);
        okIcon = container.findViewById(R.id.iv_ok);
        okText = container.findViewById(R.id.tv_ok);
        cancelIcon.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        okIcon.setOnClickListener(this);
        okText.setOnClickListener(this);
        addView(container);
    }

    public void setOnCancelListener(View.OnClickListener l) {
        this.cancelListener = l;
    }

    public void setOnOkListener(OnClickListener l) {
        this.okListener = l;
    }

    @Override
    public void onClick(View v) {
        // Icon and text share one action; a null listener makes the click do nothing.
        if (R.id.iv_cancel == v.getId() || R.id.tv_cancel == v.getId()) {
            if (cancelListener != null) {
                cancelListener.onClick(v);
            }
        } else if (R.id.iv_ok == v.getId() || R.id.tv_ok == v.getId()) {
            if (okListener != null) {
                okListener.onClick(v);
            }
        }
    }
}
