/*
 * Lists one category of transition choices with a selected state, and reports a tap with the
 * Bounds, a click tag built from the category and the position. min -1 marks the no-transition
 * entry and max otherwise holds the drawable id, while min is also the id that selectItem matches.
 * Selection lives in each Bounds.selected flag, which onBindViewHolder copies to the row.
 */
package app.editor.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.panel.TransitionCatalog.TransitionCategory;
import app.timeline.model.Bounds;

import com.trailblazer.supercut.R;

import java.util.List;

public class TransitionSelectAdapter extends RecyclerView.Adapter<TransitionViewHolder> {
    public TransitionSelectListener clickListener;
    public List<Bounds> items;
    public TransitionCategory mode;

    public interface TransitionSelectListener {
        void onSelect(Bounds bounds, String tag, int position);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public void setClickListener(TransitionSelectListener transitionSelectListener) {
        this.clickListener = transitionSelectListener;
    }

    public TransitionSelectAdapter(List<Bounds> list, TransitionCategory transitionCategory) {
        this.items = list;
        this.mode = transitionCategory;
    }

    /**
     * Super, Artic, Erase and Featuer each get their own tag. Any other category, Blur included,
     * gets "blur_click".
     */
    public final String buildClickTag() {
        switch (this.mode) {
            case Super:
                return "super_click";
            case Artic:
                return "art_click";
            case Erase:
                return "earse_click";
            case Featuer:
                return "recommend_click";
            default:
                return "blur_click";
        }
    }

    @Override
    public TransitionViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new TransitionViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ve_item_transition, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(TransitionViewHolder transitionViewHolder, final int position) {
        final Bounds bounds = this.items.get(position);
        // min -1 is the none entry, so selectItem(-1) selects it.
        if (bounds.min == -1) {
            transitionViewHolder.icon.setImageResource(R.drawable.icon_transition_none);
        } else {
            transitionViewHolder.icon.setImageResource(bounds.max);
        }
        // setSelected on the item view also reaches its children, which lets the selector
        // background set on layoutItem show the chosen row.
        transitionViewHolder.itemView.setSelected(bounds.selected);
        transitionViewHolder.layoutItem.setBackgroundResource(getBackgroundRes(this.mode));
        transitionViewHolder.layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TransitionSelectAdapter.this.clickListener != null) {
                    // position is the value captured at bind time, not read again when the click
                    // happens.
                    TransitionSelectAdapter.this.clickListener.onSelect(bounds, TransitionSelectAdapter.this.buildClickTag(), position);
                }
            }
        });
    }

    /**
     * Marks each item whose min equals selectedId and clears all others. If several items share
     * the id, all are selected, and an id that no item has leaves none selected.
     */
    public void selectItem(int selectedId) {
        for (int index = 0; index < this.items.size(); index++) {
            Bounds bounds = this.items.get(index);
            if (bounds.min == selectedId) {
                bounds.selected = true;
            } else {
                bounds.selected = false;
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Featuer and any category not listed fall to the normal selector.
     */
    public final int getBackgroundRes(TransitionCategory transitionCategory) {
        switch (transitionCategory) {
            case Super:
                return R.drawable.selector_transition_super;
            case Artic:
                return R.drawable.selector_transition_art;
            case Erase:
                return R.drawable.selector_transition_earse;
            case Blur:
                return R.drawable.selector_transition_blur;
            default:
                return R.drawable.selector_transition_normal;
        }
    }
}
