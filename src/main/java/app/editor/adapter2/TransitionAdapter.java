/*
 * Lists transition choices as icons and reports the tapped Range to a listener. Each Range serves
 * as an item: start -1 marks the no-transition entry, and otherwise end is read as the icon's
 * drawable id. The mode chosen at construction sets one background for every row.
 */
package app.editor.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.timeline.model.Range;

import com.trailblazer.supercut.R;

import java.util.List;

public class TransitionAdapter extends RecyclerView.Adapter<TransitionViewHolder> {
    public TransitionClickListener clickListener;
    public TransitionMode mode;
    public List<Range> items;

    public interface TransitionClickListener {
        void onItemClick(Range range);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public void setClickListener(TransitionClickListener transitionClickListener) {
        this.clickListener = transitionClickListener;
    }

    public enum TransitionMode {
        Basic,
        Loop;
        
        TransitionMode() {
        }
    }

    public TransitionAdapter(List<Range> list, TransitionMode transitionMode) {
        this.items = list;
        this.mode = transitionMode;
    }

    @Override
    public TransitionViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new TransitionViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ve_item_transition, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(TransitionViewHolder transitionViewHolder, int position) {
        final Range range = this.items.get(position);
        // Only start is checked for the empty entry, and its end is not read.
        if (range.start == -1) {
            transitionViewHolder.icon.setImageResource(R.drawable.icon_transition_none);
        } else {
            // end goes straight to setImageResource, so for these items it must be a drawable
            // resource id.
            transitionViewHolder.icon.setImageResource(range.end);
        }
        transitionViewHolder.layoutItem.setBackgroundResource(getBackgroundRes(this.mode));
        // The listener is read at click time, so setClickListener may be called after rows are
        // bound.
        transitionViewHolder.layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TransitionAdapter.this.clickListener != null) {
                    TransitionAdapter.this.clickListener.onItemClick(range);
                }
            }
        });
    }

    /**
     * Basic gets the normal background; Loop and any other mode fall to the blur one.
     */
    public final int getBackgroundRes(TransitionMode transitionMode) {
        switch (transitionMode) {
            case Basic:
                return R.drawable.ve_transition_item_bg_normal;
            default:
                return R.drawable.ve_transition_item_bg_blur;
        }
    }
}
