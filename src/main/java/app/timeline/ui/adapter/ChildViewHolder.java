/*
 * Row holder that NaviAdapter uses for every child view type, 1 to 6, wrapping the inflated layout
 * passed in.
 */
package app.timeline.ui.adapter;

import android.content.Context;
import android.view.View;

import app.timeline.ui.model.NaviEntry;

public class ChildViewHolder extends BaseViewHolder {

    public ChildViewHolder(Context context, View view) {
        super(view);
    }

    public void bind(NaviEntry entry, int position) {

    }
}
