/*
 * Shows stickers grouped by category: a tab strip of categories above a pager with one page per
 * category. Both adapters start with no categories and are filled when the repository's sticker
 * categories arrive in onChanged. Category, photo and recent clicks all move the pager to the tab
 * the category adapter has selected.
 */
package app.editor.fragment;

import androidx.lifecycle.Observer;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.editor.adapter.StickerCategoryAdapter;
import app.editor.adapter.StickerCategoryPagerAdapter;
import app.editor.listener.CategoryClickListener;
import app.editor.element.ElementType;
import app.resource.StickerCateRepository;
import app.statistics.StatisticsManager;
import app.ui.BasePresenter;

import com.syrovio.editor.editor.database.entity.resource.StickerCateEntity;
import com.syrovio.editor.editor.ui.activity.StoreActivity;
import com.syrovio.editor.editor.ui.wiget.RecyclerTabLayout;
import com.trailblazer.supercut.R;

import java.util.List;
import app.log.Logger2;

public class StickerFragment extends EditorBaseFragment implements CategoryClickListener, Observer<List<StickerCateEntity>> {
    public StickerCategoryAdapter cateAdapter;
    public StickerCategoryPagerAdapter stickerPagerAdapter;
    public RecyclerTabLayout cateTabLayout;
    public ViewPager stickerPager;

    public static StickerFragment newInstance() {
        return new StickerFragment();
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    public int getLayoutId() {
        return R.layout.fragment_sticker;
    }

    /**
     * Photo, recent and category clicks all do the same thing: move the pager to the tab the
     * adapter has selected.
     */
    @Override
    public void onPhotoClick() {
        stickerPager.setCurrentItem(cateAdapter.getSelectedTab());
    }

    @Override
    public void onRecentClick() {
        stickerPager.setCurrentItem(cateAdapter.getSelectedTab());
    }

    @Override
    public void onViewCreated(View root, Bundle arguments, Bundle savedInstanceState) {
        cateTabLayout = root.findViewById(R.id.rv_sticker_cate);
        stickerPager = root.findViewById(R.id.vp_sticker);
        root.findViewById(R.id.iv_ok).setOnClickListener((v) -> onOverlayAdded(ElementType.STICKER));
        root.findViewById(R.id.iv_sticker_store).setOnClickListener((v -> {
            StatisticsManager.getInstance().sendNormal(getTrackPage(), "sticker_store_click");
            StoreActivity.openStore(getContext(), getTrackPage());
        }));
        // The adapter is handed the pager and starts with no categories until onChanged supplies
        // them.
        cateAdapter = new StickerCategoryAdapter(stickerPager, getContext(), null);
        cateAdapter.setOnCategoryClickListener(this);

        // Also starts with no categories; onChanged fills it.
        stickerPagerAdapter = new StickerCategoryPagerAdapter(null,
                getChildFragmentManager(),
                1,
                0);

        stickerPager.setAdapter(stickerPagerAdapter);

        cateTabLayout.setUpWithAdapter(cateAdapter);
        // This fragment is passed twice, and updates arrive in onChanged.
        StickerCateRepository.getInstance().observeAllStickers(this, this);
    }

    @Override
    public void onChanged(List<StickerCateEntity> stickerCategories) {
        Logger2.logInfo("onChanged");
        // Posted to the pager's queue, and both adapters get the new list in the same step, so the
        // tabs and the pages change together.
        stickerPager.post(() -> {
            cateAdapter.setCategories(stickerCategories);
            stickerPagerAdapter.setCategories(stickerCategories);
        });
    }

    @Override
    public void onCategoryClick(StickerCateEntity category) {
        stickerPager.setCurrentItem(cateAdapter.getSelectedTab());
    }
}
