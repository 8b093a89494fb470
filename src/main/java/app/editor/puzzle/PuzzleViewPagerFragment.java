/*
 * Hosts three child pages (layout, border and background) in a ViewPager with a tab strip whose
 * titles come from a string array. newInstance stores the starting page in the arguments, and
 * onViewCreated reads it back. The apply button reports a BACKGROUND overlay. Activity results are
 * forwarded to every page.
 */
package app.editor.puzzle;

import androidx.fragment.app.FragmentPagerAdapter;

import android.content.Context;
import android.content.Intent;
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

import com.syrovio.editor.editor.ui.fragment.puzzle.PuzzleBackgroundFragment;
import com.syrovio.editor.editor.ui.fragment.puzzle.PuzzleBorderFragment;
import com.syrovio.editor.editor.ui.wiget.indicator.MagicIndicator;
import com.syrovio.editor.editor.ui.wiget.indicator.buildins.commonnavigator.CommonNavigator;
import com.syrovio.editor.editor.ui.wiget.indicator.buildins.commonnavigator.indicators.BezierPagerIndicator;
import com.syrovio.editor.editor.ui.wiget.indicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.trailblazer.supercut.R;

import java.util.ArrayList;
import java.util.List;
import androidx.fragment.app.FragmentManager;

public class PuzzleViewPagerFragment extends PuzzleEditorFragment {

  /**
   * This key is shared by newInstance, which writes the start index, and onViewCreated, which
   * reads it.
   */
  public static String initIndexKey = "key_init_index";
  /**
   * The field outlives the view, so the same three page instances are reused when the view is
   * rebuilt.
   */
  public List<Fragment> fragments = new ArrayList<>();

  public static PuzzleViewPagerFragment newInstance(int initIndex) {
    Bundle args = new Bundle();
    PuzzleViewPagerFragment fragment = new PuzzleViewPagerFragment();
    args.putInt(initIndexKey, initIndex);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_puzzle_view_pager;
  }

  @Override
  public void onViewCreated(View root, Bundle arguments, Bundle savedInstanceState) {
    // The pages are filled only on the first view creation. Without this check, each rebuild would
    // append three more pages, giving 6, then 9.
    if (fragments.isEmpty()) {
      fragments.add(new PuzzleLayoutFragment());
      fragments.add(new PuzzleBorderFragment());
      fragments.add(new PuzzleBackgroundFragment());
    }

    ViewPager viewPager = root.findViewById(R.id.puzzle_main_pager);
    // With three pages, a limit of 2 keeps every page alive from any position. From page 0, pages
    // 1 and 2 both fall within two steps.
    viewPager.setOffscreenPageLimit(2);
    // The child fragment manager nests the pages under this fragment, so they follow its
    // lifecycle.
    viewPager.setAdapter(new PuzzlePagerAdapter(getChildFragmentManager()));
    // Tabs and pages are matched by index: tab i calls setCurrentItem(i). The array needs one
    // title per page, in page order.
    final String[] titles = getResources().getStringArray(R.array.puzzle_layout_function_title);
    MagicIndicator indicator = root.findViewById(R.id.indicator);
    CommonNavigator commonNavigator = new CommonNavigator(getActivity());
    commonNavigator.setAdapter(new NavigatorAdapter() {
      @Override
      public int getCount() {
        return titles.length;
      }

      @Override
      public NavigatorTitle getTitleView(Context context, int index) {
        SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
        simplePagerTitleView.setText(titles[index]);
        simplePagerTitleView.setNormalColor(getResources().getColor(R.color.color_565656));
        simplePagerTitleView.setSelectedColor(Color.WHITE);
        simplePagerTitleView.setTextSize(16);
        simplePagerTitleView.setOnClickListener(v -> viewPager.setCurrentItem(index));
        return simplePagerTitleView;
      }

      @Override
      public PagerIndicator getIndicator(Context context) {
        BezierPagerIndicator indicator = new BezierPagerIndicator(context);
        indicator.setColors(Color.WHITE);
        return indicator;
      }
    });
    indicator.setNavigator(commonNavigator);
    IndicatorHelper.bind(indicator, viewPager);
    // The index is read from the arguments. Without arguments, the pager opens on page
    // 0.
    final int index = arguments == null ? 0 : arguments.getInt(initIndexKey, 0);
    // ViewPager clamps out-of-range indexes. For example, newInstance(5) opens the last page,
    // index 2.
    viewPager.setCurrentItem(index);

    // The apply button reports BACKGROUND whichever page is showing.
    root.findViewById(R.id.apply).setOnClickListener(v -> onOverlayAdded(ElementType.BACKGROUND));
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Every page receives every result, whichever one started the request, so each page must
    // filter by requestCode.
    for (Fragment fragment : fragments) {
      fragment.onActivityResult(requestCode, resultCode, data);
    }
  }

  public class PuzzlePagerAdapter extends FragmentPagerAdapter {
    public PuzzlePagerAdapter(FragmentManager fm) {
      // Behavior 1 is FragmentPagerAdapter's resume-only-current mode. Only the visible page
      // reaches RESUMED, and the others stop at STARTED.
      super(fm, 1);
    }

    @Override
    public Fragment getItem(int i) {
      // Returns the kept instances rather than new ones. FragmentPagerAdapter calls this only when
      // no fragment for that position is already in the manager.
      return fragments.get(i);
    }

    @Override
    public int getCount() {
      return fragments.size();
    }
  }

  @Override
  public BasePresenter createPresenter() {
    return null;
  }
}
