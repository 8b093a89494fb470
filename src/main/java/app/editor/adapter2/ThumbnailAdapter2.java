/*
 * Shows the timeline's track clips as thumbnails and keeps at most the tapped clip index expanded.
 * A click or long click calls selectItem. It matches rows by clip index, expands the matches,
 * collapses the rest, scrolls to each match and tells the selection listener, then redraws the
 * whole list.
 */
package app.editor.adapter2;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.thumbnail.TrackClip;

import com.trailblazer.supercut.R;

import java.util.List;

public class ThumbnailAdapter2 extends RecyclerView.Adapter<ThumbnailViewHolder2>{
    public List<TrackClip> items;
    public OnThumbnailSelectListener listener;
    public RecyclerView recyclerView;

    public ThumbnailAdapter2(RecyclerView recyclerView, List<TrackClip> items){
        this.items = items;
        this.recyclerView = recyclerView;
    }

    public void setItems(List<TrackClip> items){
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Matching is by getClipIndex, not by identity. Every row whose index matches is expanded and
     * reported, so duplicate indexes give more than one callback. If nothing matches, all rows are
     * collapsed and the listener is not called. wasSelected carries the expanded state from before
     * this call.
     */
    public void selectItem(TrackClip item){
        for (int i = 0; i < items.size(); i++) {
            TrackClip localItem = items.get(i);
            if (localItem.getClipIndex() == item.getClipIndex()){
                boolean wasSelected = localItem.isExpanded();
                localItem.setExpanded(true);

                this.recyclerView.smoothScrollToPosition(i);
                if (listener != null){
                    listener.onThumbnailSelected(item, wasSelected, i);
                }
            }else{
                localItem.setExpanded(false);
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public ThumbnailViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        return new ThumbnailViewHolder2(inflater.inflate(R.layout.item_drag_thumbnail, parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ThumbnailViewHolder2 holder, int position) {
        TrackClip item = items.get(position);

        // A null entry is left unbound, so the holder keeps the content and listeners from its
        // previous use.
        if (item != null){
            holder.bind(item);
            holder.itemView.setOnClickListener(v -> selectItem(item));
            // Returning true consumes the long press, so it acts exactly like a click.
            holder.itemView.setOnLongClickListener(v -> {
                selectItem(item);
                return true;
            });
        }
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getClipIndex();
    }

    public void setSelectionListener(OnThumbnailSelectListener listener){
        this.listener = listener;
    }

    public interface OnThumbnailSelectListener{
        void onThumbnailSelected(TrackClip item, boolean wasSelected, int index);
    }
}
