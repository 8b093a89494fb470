/*
 * RecyclerView adapter that shows one cell per ShareTarget constant, in declaration order, with an
 * icon above a caption. EMAIL and MORE take their captions from string resources, while every
 * other target shows its own label field. A tap passes the position and target to the listener
 * when one is set.
 */
package com.syrovio.editor.editor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.model.ShareTarget;
import app.editor.listener.ItemClickListener;

import com.trailblazer.supercut.R;

public class ShareItemAdapter extends RecyclerView.Adapter {

    public ItemClickListener<ShareTarget> listener;

    public ShareTarget[] shareItems = ShareTarget.values();

    public ShareItemAdapter(Context context) {
    }

    public void setListener(ItemClickListener<ShareTarget> listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_app, null);
        return new RecyclerView.ViewHolder(v) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The whole cell is cast to a TextView, so the root of item_share_app must be one.
        final TextView tv = (TextView) holder.itemView;
        final ShareTarget target = shareItems[position];
        if (target == ShareTarget.EMAIL) {
            tv.setText(R.string.txt_email);
        } else if (target == ShareTarget.MORE) {
            tv.setText(R.string.txt_more);
        } else {
            tv.setText(target.label);
        }
        // Arguments are left, top, right and bottom resource ids, where 0 means none, so the icon
        // appears only above the text.
        tv.setCompoundDrawablesWithIntrinsicBounds(0, target.iconRes, 0, 0);


        tv.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(position, target, tv);
            }
        });
    }

    @Override
    public int getItemCount() {
        return shareItems.length;
    }
}
