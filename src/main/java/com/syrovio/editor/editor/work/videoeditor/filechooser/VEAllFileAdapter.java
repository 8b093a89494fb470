/*
 * Supplies grid cells for a list of chooser items from its own per-position view cache instead of
 * recycling convertView. getView inflates a new cell or takes a cached one, then bindView fills it
 * from a VEFileManager.VEFile. A duration label is shown for some types, and a cover overlay
 * appears when the item is checked. Callers fill the public items list directly.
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
import java.util.HashMap;
import java.util.List;

public class VEAllFileAdapter<T> extends BaseAdapter {

    public LayoutInflater inflater;

    public List<T> items = new ArrayList<>();

    /**
     * Maps a position to the cell inflated for it, kept in step with recentPositions, which
     * records the order in which positions were first cached.
     */
    public HashMap<Integer, View> viewCache = new HashMap<>();

    public List<Integer> recentPositions = new ArrayList<>();

    public VEAllFileAdapter(Context context) {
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

        // Views are cached per position; the oldest entry is evicted once more than 100 are held.
        View view;
        // A cache hit does not move the position within recentPositions, so eviction follows
        // first-insertion order, not most recent use. With 101 positions held, the next new
        // position evicts the first one before it is added, so at most 101 cells stay cached.
        if (!recentPositions.contains(position)) {
            if (recentPositions.size() > 100) {
                int delPos = recentPositions.remove(0);
                viewCache.remove(delPos);
            }
            view = inflater.inflate(R.layout.ve_file_chooser_all_item, null);
            AllFileHolder holder = new AllFileHolder(view);
            view.setTag(holder);

            recentPositions.add(position);
            viewCache.put(position, view);
        } else {
            view = viewCache.get(position);
        }

        // Binding runs on every call, cached or not, so a reused cell always reflects the item
        // currently at that position.
        bindView(getItem(position), (AllFileHolder) view.getTag());

        return view;
    }

    /**
     * Items that are not a VEFile leave the holder untouched.
     */
    public final void bindView(T file, AllFileHolder holder) {
        if (file instanceof VEFileManager.VEFile) {
            VEFileManager.VEFile veFile = (VEFileManager.VEFile) file;
            // The path is stored as the thumbnail tag, so the image is cleared only when the cell
            // shows a different file, not on every rebind of the same one.
            if (!TextUtils.isEmpty(veFile.path) && !veFile.path.equals(holder.thumbnail.getTag())) {
                holder.thumbnail.setImageDrawable(null);
                holder.thumbnail.setTag(veFile.path);
            }

            // Duration is shown only for types 0 and 1 with a positive duration. At zero or below,
            // it is hidden.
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

            if (veFile.checked) {
                holder.coverLayout.setVisibility(View.VISIBLE);
            } else {
                holder.coverLayout.setVisibility(View.GONE);
            }
        }
    }

    public class AllFileHolder {
        public ImageView thumbnail;
        public TextView duration;
        public View coverLayout;

        public AllFileHolder(View view) {
            thumbnail = (ImageView) view.findViewById(R.id.iv_thumbnail);
            duration = (TextView) view.findViewById(R.id.tv_duration);
            coverLayout = view.findViewById(R.id.layout_cover_page);
            view.findViewById(R.id.iv_cover_page);
        }
    }
}
