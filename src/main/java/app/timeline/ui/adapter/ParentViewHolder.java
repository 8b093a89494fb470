/*
 * Binds a parent navigation row. It shows the entry's subtitle, sets the arrow's rotation and the
 * dashed view's visibility from the entry's expanded flag, and installs a click handler. A click
 * reports to the ExpandListener, flips the expanded flag and animates the arrow between 0 and 180
 * degrees. The dashed view is visible only for a collapsed row that is not the last parent.
 */
package app.timeline.ui.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.timeline.ui.model.NaviEntry;

import com.trailblazer.supercut.R;

public class ParentViewHolder extends BaseViewHolder {
    public RelativeLayout container;
    public ImageView expandIcon;
    public TextView titleView;
    public View rootView;
    public View dashedView;

    public ParentViewHolder(Context context, View view) {
        super(view);
        this.rootView=view;
    }

    public void bind(NaviEntry entry, int position, ExpandListener listener, boolean isLastParent) {
        // Views are looked up on each bind rather than in the constructor, so these fields stay
        // null until the first bind.
        container = rootView.findViewById(R.id.container);
        titleView = rootView.findViewById(R.id.parent_right_text);
        titleView.setText(entry.getSubtitle());
        expandIcon = rootView.findViewById(R.id.expend);
        dashedView = rootView.findViewById(R.id.parent_dashed_view);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) expandIcon.getLayoutParams();
        expandIcon.setLayoutParams(params);
        // The lambda captures this bind's entry, listener and isLastParent, so rebinding a
        // recycled holder replaces the handler with one for the new entry.
        container.setOnClickListener(view -> {
            if (listener != null) {
                if (entry.isExpanded()) {
                    listener.onExpand(entry);
                    dashedView.setVisibility(View.VISIBLE);
                    entry.setExpanded(false);
                    animateArrow(180f, 0f);
                } else {
                    //原来是收回状态的，点击了就伸开
                    listener.onCollapse(entry);
                    dashedView.setVisibility(View.INVISIBLE);
                    entry.setExpanded(true);
                    animateArrow(0f, 180f);
                }
                // Applied after either branch, so the last parent never shows the dashed view.
                if (isLastParent) dashedView.setVisibility(View.INVISIBLE);
            }
        });
        dashedView.setVisibility(isLastParent ? View.INVISIBLE : View.VISIBLE);
        // Sets the rotation without animation, so a recycled row shows the correct arrow angle
        // immediately.
        if (entry.isExpanded()) {
            expandIcon.setRotation(180f);
            dashedView.setVisibility(View.INVISIBLE);
        } else {

            expandIcon.setRotation(0f);
            dashedView.setVisibility(isLastParent ? View.INVISIBLE : View.VISIBLE);
        }


    }

    //箭头旋转动画
    public final void animateArrow(float start, float end) {
        // Rotates over 500 ms with deceleration, writing each frame's value to expandIcon; for
        // example, 0 to 180 turns the arrow over. This needs bind to have set expandIcon first.
        ValueAnimator animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(500);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> expandIcon.setRotation((float) animation.getAnimatedValue()));
        animator.start();
    }

}
