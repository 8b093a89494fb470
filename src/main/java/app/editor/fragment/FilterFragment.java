/*
 * Hosts three filter tabs, LUT, effects and adjust, in a ViewPager with a title indicator above
 * it. setupPager builds the pager from child fragments, builds titles from a string array and
 * binds the indicator to the pager, so tapping a title or swiping keeps both in step. The close
 * button is hidden, and apply reports a FILTER overlay to the host.
 */
package app.editor.fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.editor.element.ElementType;
import com.syrovio.editor.editor.ui.wiget.indicator.IndicatorHelper;
import com.syrovio.editor.editor.ui.wiget.indicator.buildins.commonnavigator.abs.NavigatorAdapter;
import com.syrovio.editor.editor.ui.wiget.indicator.buildins.commonnavigator.abs.NavigatorTitle;
import com.syrovio.editor.editor.ui.wiget.indicator.buildins.commonnavigator.abs.PagerIndicator;
import app.ui.BasePresenter;

import com.syrovio.editor.editor.ui.fragment.ImageAdjustFragment;
import com.syrovio.editor.editor.ui.fragment.ImageEffectFragment;
import com.syrovio.editor.editor.ui.fragment.ImageLutFragment;
import com.syrovio.editor.editor.ui.wiget.indicator.MagicIndicator;
import com.syrovio.editor.editor.ui.wiget.indicator.buildins.commonnavigator.CommonNavigator;
import com.syrovio.editor.editor.ui.wiget.indicator.buildins.commonnavigator.indicators.BezierPagerIndicator;
import com.syrovio.editor.editor.ui.wiget.indicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.trailblazer.supercut.R;

public class FilterFragment extends EditorBaseFragment  {
    public static class FilterPagerAdapter extends FragmentPagerAdapter {

        public FilterPagerAdapter(FragmentManager fm) {
            // The flag 1 is FragmentPagerAdapter's resume-only-current-fragment behavior, so only
            // the visible page is resumed.
            super(fm, 1);
        }

        @Override
        public Fragment getItem(int position) {
            // Page 0 is LUT and page 1 is effects; any other position gets a new adjust fragment.
            if (position == 0) {
                return ImageLutFragment.newInstance();
            } else if (position == 1) {
                return ImageEffectFragment.newInstance();
            } else {
                return new ImageAdjustFragment();
            }
        }

        @Override
        public int getCount() {
            // Fixed at three pages, whatever the length of the title array.
            return 3;
        }
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    public static FilterFragment newInstance() {
        return new FilterFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_image_filter;
    }

    @Override
    public void onViewCreated(View root, Bundle arguments, Bundle savedInstanceState) {
        setupPager(root);
        root.findViewById(R.id.close).setVisibility(View.GONE);
        root.findViewById(R.id.apply).setOnClickListener((v) -> onOverlayAdded(ElementType.FILTER));
    }

    public final void setupPager(View root) {
        ViewPager viewPager = root.findViewById(R.id.filter_main_pager);
        // With three pages, a limit of 2 keeps every page alive once created, so switching tabs
        // does not rebuild the LUT or effect page.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new FilterPagerAdapter(getChildFragmentManager()));

        // The indicator's title count comes from this array, while the pager's page count is fixed
        // at 3.
        final String[] titles = getResources().getStringArray(R.array.filter_function_title);

        MagicIndicator indicator = root.findViewById(R.id.filter_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());

        commonNavigator.setAdapter(new NavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public NavigatorTitle getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(titles[index]);
                simplePagerTitleView.setNormalColor(FilterFragment.this.getResources().getColor(R.color.color_565656));
                simplePagerTitleView.setSelectedColor(Color.WHITE);
                simplePagerTitleView.setTextSize(16);
                // Tapping a title jumps the pager to the page with the same index.
                simplePagerTitleView.setOnClickListener(view -> viewPager.setCurrentItem(index));
                return simplePagerTitleView;
            }

            @Override
            public PagerIndicator getIndicator(Context mContext) {
                BezierPagerIndicator bezierPagerIndicator = new BezierPagerIndicator(mContext);
                bezierPagerIndicator.setColors(Color.WHITE);
                return bezierPagerIndicator;
            }

        });
        indicator.setNavigator(commonNavigator);
        // Binds the indicator to the pager so swipes move the highlighted title.
        IndicatorHelper.bind(indicator, viewPager);
    }
}
