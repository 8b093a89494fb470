/*
 * RecyclerView adapter that shows every GradientPreset constant, in declaration order, as a 56dp
 * square swatch. Each swatch's background is a top-to-bottom GradientDrawable built from the
 * preset's colors with 4dp rounded corners, and a tap passes the position and preset to the
 * listener when one is set.
 */
package com.syrovio.editor.editor.ui.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.model.GradientPreset;
import app.editor.listener.ItemClickListener;
import app.editor.util.DimenUtils;

public class GradientColorAdapter extends RecyclerView.Adapter {

    public Context context;

    public ItemClickListener<GradientPreset> listener;

    public GradientColorAdapter(Context context) {
        this.context = context;
    }

    public void setListener(ItemClickListener<GradientPreset> listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A bare View created in code is the whole item; the background set in onBindViewHolder is
        // its only content.
        View view = new View(context);
        int size = DimenUtils.dpToPx(context, 56.0F);
        view.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        return new RecyclerView.ViewHolder(view) {

        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Position maps directly to the enum ordinal, matching getItemCount, so items follow the
        // order of the GradientPreset constants.
        final GradientPreset preset = GradientPreset.values()[position];

        // A new drawable on every bind keeps recycled views from sharing drawable state.
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, preset.colors);
        drawable.setCornerRadius(DimenUtils.dpToPx(context, 4.0F));
        holder.itemView.setBackground(drawable);

        holder.itemView.setOnClickListener(v -> {
            // The listener is read at click time, so one set after binding still receives the
            // click.
            if (listener != null) {
                listener.onItemClick(position, preset, v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return GradientPreset.values().length;
    }

}
