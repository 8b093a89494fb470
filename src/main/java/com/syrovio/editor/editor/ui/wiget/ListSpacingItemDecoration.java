package com.syrovio.editor.editor.ui.wiget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing for a linear list: space between items, start before the first item and end after the
 * last, along the list's orientation (RecyclerView.HORIZONTAL or VERTICAL).
 */
public class ListSpacingItemDecoration extends RecyclerView.ItemDecoration {
    public final int orientation;
    public final int space;
    public final int start;
    public final int end;

    public ListSpacingItemDecoration(int orientation, int space, int start, int end) {
        this.orientation = orientation;
        this.space = space;
        this.start = start;
        this.end = end;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int count = state.getItemCount();
        int before = position == 0 ? start : 0;
        int after = position == count - 1 ? end : space;
        if (orientation == RecyclerView.HORIZONTAL) {
            outRect.set(before, 0, after, 0);
        } else {
            outRect.set(0, before, 0, after);
        }
    }
}
