/*
 * ViewPager adapter that splits a list of feedback app entries into pages of four, each page a
 * four-column GridView. setData replaces the list, rebuilds every page view and notifies the
 * pager; pages are built up front in buildGridViews and only attached or detached when the pager
 * asks. The click listener is copied into each grid as it is built, so it must be set before
 * setData to reach the pages.
 */
package com.syrovio.editor.editor.ui.adapter;

import androidx.viewpager.widget.PagerAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import app.editor.adapter.FeedbackAppGridAdapter;

import com.syrovio.editor.editor.model.FeedbackAppInfo;
import com.trailblazer.supercut.R;

import java.util.ArrayList;
import java.util.List;

public class FeedbackPagerAdapter extends PagerAdapter {

    public ArrayList<FeedbackAppInfo> feedbackList = new ArrayList<>();
    public List<GridView> gridViews = new ArrayList<>();
    public Context context;
    public AdapterView.OnItemClickListener onItemClickListener;

    public FeedbackPagerAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<FeedbackAppInfo> data) {
        this.feedbackList.clear();
        this.feedbackList.addAll(data);
        buildGridViews();
        notifyDataSetChanged();
    }

    public final void buildGridViews() {
        gridViews.clear();
        // Four items per page, rounded up
        int pageCount = feedbackList.size() % 4 == 0 ? feedbackList.size() / 4 : feedbackList.size() / 4 + 1;
        for (int i = 0; i < pageCount; i++) {
            // Inflated without a parent; the pager attaches it later in instantiateItem.
            GridView gridView = (GridView) LayoutInflater.from(context).inflate(R.layout.layout_feedback_grid_view, null);
            // Each grid adapter receives the full list together with its page index i.
            FeedbackAppGridAdapter gridAdapter = new FeedbackAppGridAdapter(feedbackList, i);
            gridView.setNumColumns(4);
            gridView.setOnItemClickListener(onItemClickListener);
            gridView.setAdapter(gridAdapter);
            gridViews.add(gridView);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getCount() {
        return gridViews.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The prebuilt view itself serves as the page key, which isViewFromObject compares by
        // identity.
        container.addView(gridViews.get(position));
        return gridViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Always report pages as changed so they are recreated.
        return -2;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
}
