/*
 * Stands in for RecyclerTabLayout of the RecyclerTabLayout library (nshmura, not served): a
 * horizontal RecyclerView of tabs bound to a ViewPager, whose adapter knows which tab is current.
 * Only the members the app calls.
 */
package com.syrovio.editor.editor.ui.wiget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

public class RecyclerTabLayout extends RecyclerView {

    public RecyclerTabLayout(Context context) {
        this(context, null);
    }

    public RecyclerTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        setItemAnimator(null);
    }

    /** Shows the adapter's tabs and keeps the current tab in step with its ViewPager. */
    public void setUpWithAdapter(final TabAdapter<?> adapter) {
        setAdapter(adapter);
        final ViewPager viewPager = adapter.getViewPager();
        adapter.setCurrentPosition(viewPager.getCurrentItem());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                adapter.setCurrentPosition(position);
                adapter.notifyDataSetChanged();
                smoothScrollToPosition(position);
            }
        });
    }

    public abstract static class TabAdapter<T extends ViewHolder> extends RecyclerView.Adapter<T> {
        private final ViewPager viewPager;
        private int currentPosition;

        public TabAdapter(ViewPager viewPager) {
            this.viewPager = viewPager;
        }

        public ViewPager getViewPager() {
            return viewPager;
        }

        /** The tab of the ViewPager's current page. */
        public int getCurrentPosition() {
            return currentPosition;
        }

        public void setCurrentPosition(int currentPosition) {
            this.currentPosition = currentPosition;
        }
    }
}
