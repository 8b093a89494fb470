/*
 * Store screen with three swipeable pages (stickers, LUT filters and fonts, in that order) under a
 * row of tab titles with a curved indicator. Callers pick the first page through KEY_INIT_INDEX,
 * where openStore uses 0 and openFontStore uses 2, and pass a source for statistics, which
 * getSource defaults. onContentCreated builds the fragments and hands them to
 * StoreFragmentAdapter. It then builds the tab navigator from a string array, binds it to the
 * ViewPager and jumps to the start page last.
 */
package com.syrovio.editor.editor.ui.activity;

import androidx.fragment.app.FragmentPagerAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.ui.BasePresenter;
import app.editor.store.FontStoreFragment;
import app.editor.store.LutFilterStoreFragment;
import app.editor.store.StickerStoreFragment;
import app.editor.store.StoreBaseFragment;
import com.syrovio.editor.editor.ui.wiget.indicator.IndicatorHelper;
import com.syrovio.editor.editor.ui.wiget.indicator.buildins.commonnavigator.abs.NavigatorAdapter;
import com.syrovio.editor.editor.ui.wiget.indicator.buildins.commonnavigator.abs.NavigatorTitle;
import com.syrovio.editor.editor.ui.wiget.indicator.buildins.commonnavigator.abs.PagerIndicator;

import com.syrovio.editor.editor.base.BaseActivity;
import com.syrovio.editor.editor.ui.wiget.indicator.MagicIndicator;
import com.syrovio.editor.editor.ui.wiget.indicator.buildins.commonnavigator.CommonNavigator;
import com.syrovio.editor.editor.ui.wiget.indicator.buildins.commonnavigator.indicators.BezierPagerIndicator;
import com.syrovio.editor.editor.ui.wiget.indicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.trailblazer.supercut.R;

import java.util.ArrayList;
import java.util.List;
import androidx.fragment.app.FragmentManager;

public class StoreActivity extends BaseActivity {

    public static void openFontStore(Context context, String source) {
        Intent intent = new Intent(context, StoreActivity.class);
        // 2 is the position of FontStoreFragment in the list built in onContentCreated.
        intent.putExtra("KEY_INIT_INDEX", 2);
        intent.putExtra("KEY_SOURCE", source);
        context.startActivity(intent);
    }

    public static void openStore(Context context, String source) {
        Intent intent = new Intent(context, StoreActivity.class);
        intent.putExtra("KEY_INIT_INDEX", 0);
        intent.putExtra("KEY_SOURCE", source);
        context.startActivity(intent);
    }

    public String getSource() {
        String src = getIntent().getStringExtra("KEY_SOURCE");
        // A null or empty source falls back to "store".
        if (TextUtils.isEmpty(src)) {
            src = "store";
        }
        return src;
    }

    /**
     * Filled in onContentCreated and shared with StoreFragmentAdapter, which keeps the same list
     * instance.
     */
    public List<StoreBaseFragment> fragments = new ArrayList<>();

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_store_no_vip;
    }

    @Override
    public void onContentCreated(final View view, Bundle extras, Bundle savedInstanceState) {
        setupToolbar(true, getString(R.string.txt_shop));

        // The add order fixes each page's index and must match the order of the vip_resource_title
        // strings, since tapping title i shows page i.
        fragments.add(new StickerStoreFragment());
        fragments.add(new LutFilterStoreFragment());
        fragments.add(new FontStoreFragment());

        // Without extras, or without the key, the store opens on page 0, the stickers.
        int startIndex = extras != null ? extras.getInt("KEY_INIT_INDEX", 0) : 0;
        ViewPager vpContent = view.findViewById(R.id.main_vp_container);

        StoreFragmentAdapter adapter = new StoreFragmentAdapter(getSupportFragmentManager(), fragments);
        vpContent.setAdapter(adapter);
        // A limit of 3 exceeds the two neighbours a three-page pager needs, so every store page
        // stays attached once created.
        vpContent.setOffscreenPageLimit(3);

        //Tab 的指针
        final String[] titleItems = getResources().getStringArray(R.array.vip_resource_title);

        MagicIndicator magicIndicator = view.findViewById(R.id.indicator);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new NavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count comes from the title array, not from fragments, so both must have
                // the same length.
                return titleItems.length;
            }

            @Override
            public NavigatorTitle getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setGravity(Gravity.CENTER);
                simplePagerTitleView.setText(titleItems[index]);
                simplePagerTitleView.setNormalColor(StoreActivity.this.getResources().getColor(R.color.color_565656));
                simplePagerTitleView.setSelectedColor(Color.WHITE);
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setOnClickListener(v -> vpContent.setCurrentItem(index));
                return simplePagerTitleView;
            }

            @Override
            public PagerIndicator getIndicator(Context context) {
                BezierPagerIndicator indicator = new BezierPagerIndicator(context);
                indicator.setColors(Color.WHITE);
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        IndicatorHelper.bind(magicIndicator, vpContent);
        //Tab 指针

        vpContent.setCurrentItem(startIndex);
    }

    /**
     * Serves the prebuilt fragment instances by position; FragmentPagerAdapter calls getItem only
     * for pages the FragmentManager does not already hold.
     */
    public static class StoreFragmentAdapter extends FragmentPagerAdapter {

        public List<StoreBaseFragment> fragments;

        public StoreFragmentAdapter(FragmentManager fm, List<StoreBaseFragment> list) {
            // Behavior 1 is BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT: only the visible page is
            // resumed, and the others stay started.
            super(fm, 1);
            fragments = list;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
