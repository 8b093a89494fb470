/*
 * Shows folder entries in a RecyclerView. Each row has the entry title, a click handler and a
 * divider line. Callers replace the data with setItems and register an OnItemClickListener to
 * learn which row was tapped.
 */
package app.folder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syrovio.editor.editor.ui.adapter.folder.LayoutElementParcelable;
import com.trailblazer.supercut.R;

import java.util.ArrayList;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.ViewHolder> {

    public interface OnItemClickListener {
        public void onItemClick(int position, LayoutElementParcelable item);
    }

    /**
     * The constructor copies the given elements into this list, while setItems swaps in the
     * caller's own list by reference.
     */
    public ArrayList<LayoutElementParcelable> items = new ArrayList<LayoutElementParcelable>();

    public OnItemClickListener listener;

    public FolderAdapter(ArrayList<LayoutElementParcelable> items) { this.items.addAll(items); }

    public void setItems(ArrayList<LayoutElementParcelable> items){
        this.items = items;
        // A full refresh also rebinds every row, so the divider is recomputed when the last row
        // changes.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Ignores positions outside the current list rather than throwing.
        if (position < 0 || position >= this.items.size()) return;
        final LayoutElementParcelable item = items.get(position);

        ViewHolder.getNameView(holder).setText(item.title);

        // The click reports the adapter position at click time, but the item captured at bind
        // time.
        ViewHolder.getRowView(holder).setOnClickListener(view -> {
            if (listener != null) {
                listener.onItemClick(holder.getAdapterPosition(), item);
            }
        });

        // Hides the divider only on the final row. For example, with 3 items, position 2 gets
        // GONE.
        ViewHolder.getDivider(holder).setVisibility(position == items.size() - 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public FolderAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Caches the row views found by id once per inflated layout.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public View rowView;
        public View divider;

        public ViewHolder(View view) {
            super(view);

            nameView = view.findViewById(R.id.dir_name);
            ImageView iconView = view.findViewById(R.id.iv_folder);
            rowView = view.findViewById(R.id.file_list_item);
            divider = view.findViewById(R.id.line);
        }

        public static TextView getNameView(ViewHolder holder) {
            return holder.nameView;
        }

        public static View getRowView(ViewHolder holder) {
            return holder.rowView;
        }

        public static View getDivider(ViewHolder holder) {
            return holder.divider;
        }
    }
}
