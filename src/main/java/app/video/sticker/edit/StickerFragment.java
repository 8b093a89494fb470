/*
 * Hosts the sticker panel: a tab strip of sticker categories linked to a ViewPager of category
 * pages, both built over the same list and refreshed from StickerCateRepository as categories
 * arrive. Setup runs from onViewCreated through initViews, so the view and adapter fields stay
 * null until then. Building the view, and unhiding it later, posts EditorState(10) on EventBus.
 * The confirm button and isCancelable both post a BundleHolder naming StickerEditFragment. Each of
 * the three tab-click callbacks moves the pager to the tab adapter's selected index.
 */
package app.video.sticker.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import app.editor.adapter.StickerCategoryAdapter;
import app.editor.adapter.StickerCategoryPagerAdapter;
import app.editor.base.EditBaseFragment;
import app.editor.effect.StickerEditHelper;
import app.editor.listener.CategoryClickListener;
import app.edit.event.BundleHolder;
import app.edit.event.EditorState;
import app.edit.event.StickerState;
import app.resource.StickerCateRepository;
import app.statistics.StatisticsManager;

import com.syrovio.editor.editor.database.entity.resource.StickerCateEntity;
import com.syrovio.editor.editor.ui.activity.StoreActivity;
import com.syrovio.editor.editor.ui.wiget.RecyclerTabLayout;
import com.trailblazer.supercut.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class StickerFragment extends EditBaseFragment implements CategoryClickListener {

    public ViewPager stickerPager;
    public RecyclerTabLayout stickerTabLayout;

    public StickerCategoryAdapter stickerTabAdapter;
    public StickerCategoryPagerAdapter stickerPagerAdapter;
    /**
     * Starts empty and is given to both adapters in initViews. Later lists from the repository
     * reach the adapters through setCategories, not through this field.
     */
    public List<StickerCateEntity> stickerCates;

    /**
     * Marks the fragment initialized at construction, as TransitionFragment does; the text style
     * panels pass false instead.
     */
    public StickerFragment() {
        setInitialized(true);
    }

    /**
     * If any sticker exists, hands a BundleHolder for StickerEditFragment to EventBus.getDefault().post and reports
     * cancelable. With no stickers the base class decides.
     */
    @Override
    public boolean isCancelable() {
        if (!StickerEditHelper.getInstance().hasNoStickers()) {
            EventBus.getDefault().post(new BundleHolder(StickerEditFragment.class.getName()));
            return true;
        } else {
            return super.isCancelable();
        }
    }

    /**
     * Order is BundleHolder first, then StickerState, both passed to EventBus.getDefault().post.
     */
    public final void postEditorEvents() {
        BundleHolder bundle = new BundleHolder(StickerEditFragment.class.getName());
        EventBus.getDefault().post(bundle);

        StickerState event = new StickerState();
        EventBus.getDefault().post(event);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_sticker, container, false);
    }

    public final void initViews(View rootView) {
        // Posted before any view lookup, so every rebuild of the view announces the panel;
        // onHiddenChanged posts the same event when the panel reappears.
        EventBus.getDefault().post(new EditorState(10));

        stickerTabLayout = rootView.findViewById(R.id.rv_sticker_cate);
        stickerPager = rootView.findViewById(R.id.vp_sticker);

        // The store button logs a statistics click first, then opens the store with this page's
        // title.
        rootView.findViewById(R.id.iv_sticker_store).setOnClickListener(v -> {
            StatisticsManager.getInstance().sendNormalExtras("video", "sticker_click", "store_click");
            StoreActivity.openStore(getContext(), getPageTitle());
        });

        rootView.findViewById(R.id.iv_ok).setOnClickListener(v -> {
            postEditorEvents();
        });

        stickerCates = new ArrayList<>();
        // Both adapters share stickerCates at construction. The pager adapter also gets the child
        // fragment manager, so its pages are nested inside this fragment.
        stickerTabAdapter = new StickerCategoryAdapter(stickerPager, getContext(), stickerCates);
        stickerPagerAdapter = new StickerCategoryPagerAdapter(stickerCates, getChildFragmentManager(), 1, 1);

        stickerPager.setAdapter(stickerPagerAdapter);
        // The click listener is set on the tab adapter before the tab layout is bound to it.
        stickerTabAdapter.setOnCategoryClickListener(StickerFragment.this);
        stickerTabLayout.setUpWithAdapter(stickerTabAdapter);

        // Observed with this fragment as lifecycle owner. Each emission updates the tab adapter at
        // once, but the pager adapter update is queued with stickerPager.post and runs on a later
        // pass of the UI message loop.
        StickerCateRepository.getInstance().observeAllStickers(this, categories -> {
            stickerTabAdapter.setCategories(categories);
            stickerPager.post(() -> {
                stickerPagerAdapter.setCategories(categories);
            });
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the change to visible posts an event; hiding posts nothing.
        if (!hidden) {
            EventBus.getDefault().post(new EditorState(10));
        }
    }

    /**
     * All three click callbacks ignore their argument and read the index from the tab adapter, so
     * the pager always follows the tab strip's selection.
     */
    @Override
    public void onCategoryClick(StickerCateEntity category) {
        stickerPager.setCurrentItem(stickerTabAdapter.getSelectedTab());
    }

    @Override
    public void onPhotoClick() {
        stickerPager.setCurrentItem(stickerTabAdapter.getSelectedTab());
    }

    @Override
    public void onRecentClick() {
        stickerPager.setCurrentItem(stickerTabAdapter.getSelectedTab());
    }
}
