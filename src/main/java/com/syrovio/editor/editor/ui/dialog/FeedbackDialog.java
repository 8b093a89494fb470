/*
 * Shows a dialog at the bottom of the screen that pages through mail apps and reports the one the
 * user taps. The constructor runs initView, which sets up the window and then calls setupPager.
 * setupPager binds the adapter to the ViewPager, attaches the page indicator, loads the app list
 * from FeedbackHelper and refreshes the indicator. A tap on an item is cast to FeedbackAppInfo and
 * passed to the FeedbackListener, if one is set.
 */
package com.syrovio.editor.editor.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import androidx.viewpager.widget.ViewPager;

import app.core.base.lib.ui.animation.IndicatorAnimation;
import app.resource.FeedbackHelper;

import com.syrovio.editor.editor.model.FeedbackAppInfo;
import com.syrovio.editor.editor.ui.adapter.FeedbackPagerAdapter;
import com.syrovio.editor.editor.ui.wiget.PageIndicator;
import com.trailblazer.supercut.R;

public class FeedbackDialog extends Dialog {
    public ViewPager viewPager;
    public FeedbackPagerAdapter adapter;
    public PageIndicator indicator;
    public FeedbackListener listener;

    public FeedbackDialog(Context context) {
        super(context, R.style.custom_dialog);
        initView();
    }

    public final void setupPager() {
        // The adapter and its click handler are created only once, so a later call to setupPager
        // reuses them and only reloads the data.
        if (adapter == null) {
            adapter = new FeedbackPagerAdapter(getContext());
            adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    FeedbackAppInfo appInfo = (FeedbackAppInfo) adapterView.getAdapter().getItem(position);
                    if (FeedbackDialog.this.listener != null) {
                        FeedbackDialog.this.listener.onFeedbackSelected(appInfo);
                    }
                }
            });
        }

        // The adapter has to be on the pager before the indicator is bound to it, and refresh runs
        // after setData so the indicator is redrawn once the data has changed.
        viewPager.setAdapter(adapter);

        indicator.setAnimationEnabled(true).setAnimationClass(IndicatorAnimation.class).setViewPager(viewPager);
        adapter.setData(FeedbackHelper.getInstance().getMailApps());
        indicator.refresh();
    }

    public void setListener(FeedbackListener listener) {
        if (this.listener != null)
            this.listener = null;
        this.listener = listener;
    }

    public final void initView() {
        if (getWindow() != null)
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_feedback);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        indicator = (PageIndicator) findViewById(R.id.indicator);

        // The window is made full width, as tall as its content and anchored at the bottom centre;
        // the transparent background lets the layout's own shape show.
        WindowManager.LayoutParams params = getWindow().getAttributes();

        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        setupPager();
    }

    public interface FeedbackListener {
        void onFeedbackSelected(FeedbackAppInfo info);
    }
}
