/*
 * Shows a horizontal strip of editor function buttons and lets callers grey out four of them
 * (recut, delete, split, copy) at any time. Each enabled flag is stored even while no row of that
 * type is bound, and onBindViewHolder reapplies it when such a row is bound. The adapter also
 * remembers that holder so later setter calls reach it at once. Clicks pass the bound NaviItem to
 * the listener set through setOnItemClickListener, if one is set.
 */
package app.editor.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.core.AppContext;
import app.timeline.model.NaviItem;

import com.trailblazer.supercut.R;

import java.util.List;

public class NaviFuncAdapter extends RecyclerView.Adapter<NaviFuncViewHolder> {
    public NaviFuncClickListener itemClickListener;
    public List<NaviItem> items;
    /**
     * Holder currently showing the recut item, or null. It is cleared when that holder is rebound,
     * and the next three fields work the same way for split, copy and delete.
     */
    public NaviFuncViewHolder recutHolder;
    public NaviFuncViewHolder splitHolder;
    public NaviFuncViewHolder copyHolder;
    public NaviFuncViewHolder deleteHolder;
    /**
     * Last requested state for each action. All four start false, so these rows show as disabled
     * until a setter enables them.
     */
    public boolean copyEnabled;
    public boolean deleteEnabled;
    public boolean splitEnabled;
    public boolean recutEnabled;

    public interface NaviFuncClickListener {
        void onItemClick(NaviItem naviItem);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public void setOnItemClickListener(NaviFuncClickListener naviFuncClickListener) {
        this.itemClickListener = naviFuncClickListener;
    }

    public NaviFuncAdapter(List<NaviItem> list) {
        this.items = list;
    }

    @Override
    public NaviFuncViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new NaviFuncViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ve_navi_func_horizontal_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(NaviFuncViewHolder naviFuncViewHolder, int position) {
        // Positions outside the list are ignored, and the holder keeps whatever it showed before.
        if (position >= 0) {
            if (position < this.items.size()) {
                final NaviItem naviItem = this.items.get(position);
                // A recycled holder may still be remembered for the item it showed earlier.
                // Dropping it first keeps a later setter call from greying out what this holder
                // shows now.
                if (this.recutHolder == naviFuncViewHolder) {
                    this.recutHolder = null;
                }
                if (this.deleteHolder == naviFuncViewHolder) {
                    this.deleteHolder = null;
                }
                if (this.splitHolder == naviFuncViewHolder) {
                    this.splitHolder = null;
                }
                if (this.copyHolder == naviFuncViewHolder) {
                    this.copyHolder = null;
                }
                // Reset to enabled so a holder last used for a disabled action does not carry that
                // state over; the matching setter below disables it again if needed.
                naviFuncViewHolder.itemView.setEnabled(true);
                naviFuncViewHolder.thumbImage.setEnabled(true);
                naviFuncViewHolder.titleText.setEnabled(true);
                // If one type appears at several positions, only the holder bound last is
                // remembered and updated by its setter.
                if (naviItem.type == NaviItem.NaviType.NAVI_RECUT) {
                    this.recutHolder = naviFuncViewHolder;
                    setRecutEnabled(this.recutEnabled);
                } else if (naviItem.type == NaviItem.NaviType.NAVI_DELETE) {
                    this.deleteHolder = naviFuncViewHolder;
                    setDeleteEnabled(this.deleteEnabled);
                } else if (naviItem.type == NaviItem.NaviType.NAVI_SPLIT) {
                    this.splitHolder = naviFuncViewHolder;
                    setSplitEnabled(this.splitEnabled);
                } else if (naviItem.type == NaviItem.NaviType.NAVI_COPY) {
                    this.copyHolder = naviFuncViewHolder;
                    setCopyEnabled(this.copyEnabled);
                } else if (naviItem.type == NaviItem.NaviType.NAVI_TEXT) {
                    // Only text items make the divider visible.
                    naviFuncViewHolder.divider.setVisibility(View.VISIBLE);
                }
                // Every other type hides it, so the divider is set on every bind and a recycled
                // holder never keeps a stale visible divider.
                if (naviItem.type != NaviItem.NaviType.NAVI_TEXT) {
                    naviFuncViewHolder.divider.setVisibility(View.GONE);
                }
                naviFuncViewHolder.itemView.setTag(Integer.valueOf(position));
                // NaviItem.order is used as a drawable resource id and NaviItem.id as a string
                // resource id, both resolved through the application context.
                naviFuncViewHolder.thumbImage.setImageDrawable(AppContext.getContext().getResources().getDrawable(naviItem.order));
                naviFuncViewHolder.titleText.setText(AppContext.getContext().getString(naviItem.id));
                // A new listener is set on every bind and captures this item, so a recycled holder
                // reports the item it shows now.
                naviFuncViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (NaviFuncAdapter.this.itemClickListener != null) {
                            NaviFuncAdapter.this.itemClickListener.onItemClick(naviItem);
                        }
                    }
                });
                return;
            }
        }
    }

    /**
     * Applies the state to the remembered holder, if any, and always records it. For example,
     * setCopyEnabled(false) with no copy row bound only records false, and the row shows disabled
     * when it is next bound. The next three setters work the same way.
     */
    public void setCopyEnabled(boolean enabled) {
        NaviFuncViewHolder naviFuncViewHolder = this.copyHolder;
        if (naviFuncViewHolder != null) {
            naviFuncViewHolder.itemView.setEnabled(enabled);
            this.copyHolder.thumbImage.setEnabled(enabled);
            this.copyHolder.titleText.setEnabled(enabled);
        }
        this.copyEnabled = enabled;
    }

    public void setDeleteEnabled(boolean enabled) {
        NaviFuncViewHolder naviFuncViewHolder = this.deleteHolder;
        if (naviFuncViewHolder != null) {
            naviFuncViewHolder.itemView.setEnabled(enabled);
            this.deleteHolder.thumbImage.setEnabled(enabled);
            this.deleteHolder.titleText.setEnabled(enabled);
        }
        this.deleteEnabled = enabled;
    }

    public void setRecutEnabled(boolean enabled) {
        NaviFuncViewHolder naviFuncViewHolder = this.recutHolder;
        if (naviFuncViewHolder != null) {
            naviFuncViewHolder.itemView.setEnabled(enabled);
            this.recutHolder.thumbImage.setEnabled(enabled);
            this.recutHolder.titleText.setEnabled(enabled);
        }
        this.recutEnabled = enabled;
    }

    public void setSplitEnabled(boolean enabled) {
        NaviFuncViewHolder naviFuncViewHolder = this.splitHolder;
        if (naviFuncViewHolder != null) {
            naviFuncViewHolder.itemView.setEnabled(enabled);
            this.splitHolder.thumbImage.setEnabled(enabled);
            this.splitHolder.titleText.setEnabled(enabled);
        }
        this.splitEnabled = enabled;
    }

    /**
     * Turns all four actions off, whether or not their rows are currently bound.
     */
    public void disableAllActions() {
        setCopyEnabled(false);
        setDeleteEnabled(false);
        setSplitEnabled(false);
        setRecutEnabled(false);
    }
}
