/*
 * Supplies cells for the selected-files list using standard convertView recycling, with a
 * SelectedFileHolder stored as the view tag. Each getView binds the item at that position through
 * bindView, which clears the thumbnail and shows or hides a duration label. Unlike the all-files
 * adapter, it has no checked-state overlay.
 */
package com.syrovio.editor.editor.work.videoeditor.filechooser;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.editor.util.DisplayUtils;

import com.trailblazer.supercut.R;

import java.util.ArrayList;
import java.util.List;

public class VESelectedFileAdapter<T> extends BaseAdapter {

    public LayoutInflater inflater;

    public List<T> items = new ArrayList<>();

    public VESelectedFileAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        // Only new cells are inflated; a recycled view already carries its holder from an earlier
        // call, and the cast below relies on that.
        if (convertView == null) {
            view = inflater.inflate(R.layout.ve_file_chooser_choose_item, null);
            SelectedFileHolder holder = new SelectedFileHolder(view);
            view.setTag(holder);
        }

        bindView(getItem(position), (SelectedFileHolder) view.getTag());

        return view;
    }

    /**
     * Items that are not a VEFile leave the holder as it was, which on a recycled view means it
     * keeps the previous item's state.
     */
    public final void bindView(T file, SelectedFileHolder holder) {
        if (file instanceof VEFileManager.VEFile) {
            VEFileManager.VEFile veFile = (VEFileManager.VEFile) file;
            // There is no tag check here, so the thumbnail drawable is cleared on every bind of an
            // item that has a path.
            if (!TextUtils.isEmpty(veFile.path)) {
                holder.thumbnail.setImageDrawable(null);
            }

            // For types 0 and 1 with zero or negative duration, the duration view is hidden.
            if (veFile.type == 1
                    || veFile.type == 0) {
                if (veFile.duration > 0) {
                    holder.duration.setVisibility(View.VISIBLE);
                    holder.duration.setText(DisplayUtils.formatDuration(veFile.duration));
                } else {
                    holder.duration.setVisibility(View.GONE);
                }
            } else {
                holder.duration.setVisibility(View.GONE);
            }

        }
    }

    public class SelectedFileHolder {
        public ImageView thumbnail;
        public TextView duration;

        public SelectedFileHolder(View view) {
            thumbnail = (ImageView) view.findViewById(R.id.iv_thumbnail);
            duration = (TextView) view.findViewById(R.id.tv_duration);
        }
    }
}
