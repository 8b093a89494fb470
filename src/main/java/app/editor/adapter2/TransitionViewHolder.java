/*
 * Holds the icon and clickable container of one transition row. Both transition adapters set the
 * icon image, the container's background and its click listener.
 */
package app.editor.adapter2;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.trailblazer.supercut.R;

public class TransitionViewHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public View layoutItem;

    public TransitionViewHolder(View itemView) {
        super(itemView);
        this.layoutItem = itemView.findViewById(R.id.layout_transition_item);
        this.icon = (ImageView) itemView.findViewById(R.id.iv_transitions);
    }
}
