/*
 * RecyclerView adapter for a collapsible list of NaviEntry rows, where each entry's position field
 * doubles as its view type: 0 or any value outside 1 to 6 gives a parent row, and 1 to 6 give
 * child layouts. Parent rows receive the callback field as their ExpandListener. A click on a
 * parent row inserts or removes the single row directly after it in the items list, and the
 * PositionListener may be told the affected index. Rows are located by a case-insensitive title
 * match.
 */
package app.timeline.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.timeline.ui.model.NaviEntry;

import com.trailblazer.supercut.R;

import java.util.List;

public class NaviAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Held by reference, not copied, so addItem and removeItem also change the list the caller
     * passed in.
     */
    public List<NaviEntry> items;
    public LayoutInflater inflater;
    public Context context;
    public PositionListener listener;

    public NaviAdapter(Context context, List<NaviEntry> entries) {
        this.context = context;
        this.items = entries;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // viewType comes from the entry's position field (see getItemViewType); each child type
        // gets its own layout but the same ChildViewHolder class.
        switch (viewType) {
            case 1:
                view = inflater.inflate(R.layout.recycleview_item_child_merge, parent, false);
                return new ChildViewHolder(context, view);
            case 2:
                view = inflater.inflate(R.layout.recycleview_item_child_transition, parent, false);
                return new ChildViewHolder(context, view);
            case 3:
                view = inflater.inflate(R.layout.recycleview_item_child_cut, parent, false);
                return new ChildViewHolder(context, view);
            case 4:
                view = inflater.inflate(R.layout.recycleview_item_child_split, parent, false);
                return new ChildViewHolder(context, view);
            case 5:
                view = inflater.inflate(R.layout.recycleview_item_child_order, parent, false);
                return new ChildViewHolder(context, view);
            case 6:
                view = inflater.inflate(R.layout.recycleview_item_child_music, parent, false);
                return new ChildViewHolder(context, view);
            // Type 0 and any value outside 1 to 6 get the parent layout and a ParentViewHolder.
            case 0:
            default:
                view = inflater.inflate(R.layout.recycleview_item_parent, parent, false);
                return new ParentViewHolder(context, view);
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the entry's stored position field, not the adapter position; for example, an
        // entry whose position is 3 is inflated with recycleview_item_child_cut.
        return items.get(position).getPosition();
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Child rows are bound with their entry's parent rather than the entry itself; parent rows
        // are also told whether they are the last row in the list, which decides whether their
        // dashed view is shown.
        if (getItemViewType(position) != 0) {
            ((ChildViewHolder) holder).bind(items.get(position).getParent(), position);
        } else {
            ((ParentViewHolder) holder).bind(items.get(position), position, callback, position == items.size() - 1);
        }

    }

    /**
     * index must lie in 0..size or List.add throws; notifying after the change keeps RecyclerView
     * in step with the list.
     */
    public void addItem(NaviEntry entry, int index) {
        items.add(index, entry);
        notifyItemInserted(index);
    }

    /**
     * index must lie in 0..size-1 or List.remove throws; the notify call follows the removal.
     */
    public void removeItem(int index) {
        items.remove(index);
        notifyItemRemoved(index);
    }

    /**
     * onExpand removes the row after the clicked entry, and onCollapse inserts the entry's parent
     * object after it, so that parent field serves as the entry's single child row.
     */
    public ExpandListener callback = new ExpandListener() {
        @Override
        public void onExpand(NaviEntry view) {
            int pos = indexOfName(view.getTitle());
            // An entry with no linked parent has no child row, so nothing is removed and the
            // listener is not called.
            if (view.getParent() == null) {
                return;
            }
            // Removes the row directly below the clicked row; for example, a clicked row at 2
            // removes row 3, and the listener then receives 2.
            removeItem(pos + 1);
            if (listener != null) {
                listener.onItemInserted(pos);
            }
        }

        @Override
        public void onCollapse(NaviEntry view) {
            int pos = indexOfName(view.getTitle());
            NaviEntry parent = view.getParent();
            if (parent == null) {
                return;
            }
            // Inserts the linked entry right below the clicked row; a clicked row at 2 puts the
            // new row at 3 and shifts later rows down.
            addItem(parent, pos + 1);
            // After the insert, pos == size - 2 means the new row is the last one, and only then
            // is the listener told. Example: 4 rows with the clicked row at 3; the insert makes 5
            // rows, 3 == 5 - 2, so the listener receives 4.
            if (pos == items.size() - 2) {
                if (listener != null) {
                    listener.onItemInserted(pos + 1);
                }
            }
        }
    };

    /**
     * Linear scan that returns the first case-insensitive match or -1; a null title argument
     * throws, while entries with null titles simply never match.
     */
    public int indexOfName(String title) {
        for (int i = 0; i < items.size(); i++) {
            if (title.equalsIgnoreCase(items.get(i).getTitle())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Receives the parent's index when a child row is removed, or the new row's index when one is
     * appended at the end.
     */
    public interface PositionListener {
        void onItemInserted(int position);
    }

    public void setListener(PositionListener listener) {
        this.listener = listener;
    }
}
