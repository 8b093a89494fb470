/*
 * RecyclerView adapter for a fixed row of nine vector drawable resources with single selection
 * tracked by index. Each image is tinted through a ColorStateList, so the selected item draws
 * white and the others #565656; onBindViewHolder sets the selected state from selectedIndex and
 * the enabled flag. While enabled, a tap moves the selection, redraws the list and reports the
 * position and resource id to the listener, and setSelectedLabel lets callers set the selection by
 * resource id.
 */
package com.syrovio.editor.editor.ui.adapter;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.listener.ItemClickListener;

import com.trailblazer.supercut.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of image text labels.
 */
public class ImageTextLabelAdapter extends RecyclerView.Adapter {

    public ItemClickListener<Integer> listener;

    /**
     * Insertion order defines the item positions that selectedIndex refers to.
     */
    public List<Integer> labelResIds = new ArrayList<>();

    public Context context;
    /**
     * Index into labelResIds, or -1 for no selection; starts on the first label.
     */
    public int selectedIndex = 0;
    /**
     * When false, no item is drawn as selected and taps are ignored, while selectedIndex keeps its
     * value.
     */
    public boolean enabled = true;

    public ImageTextLabelAdapter(Context context) {
        this.context = context;
        labelResIds.add(R.xml.ic_text_canvas_default);
        labelResIds.add(R.xml.ic_text_canvas_round);
        labelResIds.add(R.xml.ic_text_canvas_two);
        labelResIds.add(R.xml.ic_text_canvas_roundparalle);
        labelResIds.add(R.xml.ic_text_canvas_right_arrow);
        labelResIds.add(R.xml.ic_text_canvas_left_arrow);
        labelResIds.add(R.xml.ic_text_canvas_left_dialog);
        labelResIds.add(R.xml.ic_text_canvas_right_dialog);
        labelResIds.add(R.xml.ic_text_canvas_stroke);
    }

    public void setListener(ItemClickListener<Integer> listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_font_label, parent, false);
        int[] colors = {Color.WHITE, Color.parseColor("#565656")};
        // The first matching state set wins: a selected view gets white, and the empty set matches
        // every other view, giving #565656.
        int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_selected};
        states[1] = new int[]{};

        ColorStateList colorStateList = new ColorStateList(states, colors);
        AppCompatImageView iv = v.findViewById(R.id.iv_image);
        // The tint is applied once per holder; binding only toggles the selected state.
        iv.setImageTintList(colorStateList);

        return new RecyclerView.ViewHolder(v) {

        };
    }

    /**
     * Set the currently selected label.
     *
     * @param resId -1 means select none.
     */
    public void setSelectedLabel(int resId) {
        // -1 clears the selection; a resId not found in the list leaves selectedIndex unchanged
        // and skips the refresh.
        if (resId == -1) {
            selectedIndex = -1;
            notifyDataSetChanged();
            return;
        }

        for (int i = 0; i < labelResIds.size(); i++) {
            // The Integer from the list is unboxed to compare with the int resId, so this compares
            // values, not references.
            if (labelResIds.get(i) == resId) {
                this.selectedIndex = i;
                notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int resId = labelResIds.get(position);
        // The cast requires the layout root to be the AppCompatImageView itself; findViewById in
        // onCreateViewHolder then returns that same view by its own id.
        final AppCompatImageView iv = (AppCompatImageView) holder.itemView;

        boolean isSelected = selectedIndex == position;
        // Selection shows only when both conditions hold; for example, selectedIndex 2 with
        // enabled false shows no item as selected.
        iv.setSelected(isSelected && enabled);
        iv.setImageDrawable(VectorDrawableCompat.create(context.getResources(), resId, null));

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!enabled) return;

                // position was captured when this row was bound; notifyDataSetChanged rebinds
                // every row, updating both the old and the new selected item.
                selectedIndex = position;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onItemClick(position, resId, iv);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return labelResIds.size();
    }
}
