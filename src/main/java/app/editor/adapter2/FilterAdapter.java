/*
 * Shows filter media items as a horizontal list of thumbnails with names, and marks the chosen row
 * with a mask. A tap records the position, redraws every row so only that row keeps its mask, logs
 * the filter title to statistics and then notifies the listener. When the adapter is built it also
 * takes the first frame of the selected timeline clip as a cover bitmap.
 */
package app.editor.adapter2;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.thumbnail.TrackClip;
import app.editor.effect.TimelineClipManager;
import app.statistics.StatisticsManager;
import app.timeline.model.MediaItem;

import com.bumptech.glide.Glide;

import com.trailblazer.supercut.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<FilterViewHolder> {
    public Context context;
    public List<MediaItem> items = new ArrayList<>();
    public OnFilterClickListener listener;
    /**
     * -1 matches no position, so no row shows its mask until a tap or setSelectedPosition sets
     * one.
     */
    public int selectedPosition = -1;
    /**
     * Stays null unless the selected clip had at least one frame when loadCoverBitmap ran.
     */
    public Bitmap coverBitmap;

    public interface OnFilterClickListener {
        public void onFilterClick(int index, MediaItem item, View view);
    }

    public FilterAdapter(List<MediaItem> items, int selectedIndex, Context context, OnFilterClickListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;

        loadCoverBitmap(selectedIndex);
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        return new FilterViewHolder(inflater.inflate(R.layout.ve_filter_horizontal_item, parent, false));
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position) {
        MediaItem item = this.items.get(position);
        holder.nameView.setText(item.title);
        holder.maskView.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);
        // The thumbnail comes from a local file whose path is carried in item.subtitle.
        Glide.with(this.context).load(new File(item.subtitle)).centerCrop().into(holder.imageView);
        // The lambda captures the position at bind time; notifyDataSetChanged after each tap
        // rebinds every row, so each captured position is refreshed.
        holder.itemView.setOnClickListener(v -> {
            String value = item.title;
            StatisticsManager.getInstance().sendNormalExtras("video", "filter_click",
                    new String[]{"effect_click", value});
            selectedPosition = position;
            // A full refresh is needed because the mask on the previously selected row has to be
            // hidden as well.
            notifyDataSetChanged();

            if (listener != null) {
                listener.onFilterClick(position, item, holder.itemView);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public Bitmap getCoverBitmap() {
        return coverBitmap;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int value) {
        this.selectedPosition = value;
    }

    public void loadCoverBitmap(int selectedIndex) {
        TrackClip selected = TimelineClipManager.getInstance().getSelected();

        // If there is no selected clip, or its frame list is null or empty, coverBitmap keeps
        // whatever value it held before.
        if (selected != null && selected.getFrames() != null && !selected.getFrames().isEmpty()) {
            // The frame's value is cast to Bitmap, so any other value type throws
            // ClassCastException.
            coverBitmap = (Bitmap) selected.getFrames().get(0).value;
        }
    }
}
