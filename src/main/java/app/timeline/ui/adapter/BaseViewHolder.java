/*
 * Shared holder type that lets NaviAdapter return both ParentViewHolder and ChildViewHolder rows.
 */
package app.timeline.ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View view) {
        super(view);
    }
}
