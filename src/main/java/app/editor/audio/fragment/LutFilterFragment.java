/*
 * Shows a horizontal list of LUT filters for one timeline clip, an origin tile that clears the
 * filter, and an intensity seek bar. onCreateView reads the clipId argument, then initViews binds
 * the views, builds the adapter and the seek bar, and restores the clip's cached filter. Each
 * selection change is posted as a LutHolder on the EventBus and written to CacheManager. An
 * IntPair then follows, carrying View.VISIBLE when a filter is chosen and View.GONE otherwise.
 * originalFilter holds the filter found at load time and selectedFilter holds the current pick,
 * and the two build*Change methods compare them to make undo commands.
 */
package app.editor.audio.fragment;

import androidx.recyclerview.widget.SimpleItemAnimator;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.adapter.LutFilterAdapter;
import app.editor.base.EditBaseFragment;
import app.editor.effect.TimelineClipManager;
import app.editor.thumbnail.TrackClip;
import app.editor.timeline.effectdata.FilterEffectState;
import app.editor.util.DimenUtils;
import com.syrovio.editor.editor.ui.wiget.ListSpacingItemDecoration;
import com.syrovio.editor.editor.ui.wiget.seekbar.OnRangeChangedListener;
import app.edit.event.IntPair;
import app.edit.event.LutHolder;
import undo.adjust.FilterUndoCommand;
import undo.adjust.UndoCommandFactory;
import app.edit.timeline.CacheManager;
import app.edit.timeline.VideoTimelineManager;
import app.resource.LutFilterManager;
import app.statistics.StatisticsManager;
import app.timeline.model.ObjectHolder;

import com.syrovio.editor.editor.model.LutFilterModel;
import com.syrovio.editor.editor.ui.wiget.seekbar.RangeSeekBar;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditVideoFilterEffect;
import com.trailblazer.supercut.R;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

public class LutFilterFragment extends EditBaseFragment {
    /**
     * Clip whose filter is edited. It comes from the "clipId" argument or setClipId and stays 0 if
     * neither sets it.
     */
    public int clipId;
    /**
     * Filter cached for the clip when loadCurrentFilter last ran, used as the "before" value in
     * undo commands.
     */
    public LutFilterModel originalFilter;
    /**
     * Current pick. It is null after the origin tile is chosen and after each loadCurrentFilter,
     * until a list item or a seek bar drag sets it.
     */
    public LutFilterModel selectedFilter;
    /**
     * Set on the first touch and never cleared here. Until then, progress changes made by code
     * update only the label, not the filter's intensity.
     */
    public boolean seekbarTouched;
    public LutFilterAdapter filterAdapter;
    public ConstraintLayout originView;
    public ImageView thumbView;
    public View originMaskView;
    public TextView nameText;
    public TextView valueText;
    public RangeSeekBar intensitySeekBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        trackScreen(getString(R.string.txt_filter));
        View view = inflater.inflate(R.layout.fragment_ve_filter, container, false);
        // Read before initViews so the cache lookup and the posted events use the argument's clip
        // id.
        readClipIdArg();
        initViews(view);
        return view;
    }

    public final void readClipIdArg() {
        Bundle args = getArguments();
        if (args != null && args.containsKey("clipId")) {
            clipId = args.getInt("clipId");
        }
    }

    public final void cancelPendingLoads() {
        TimelineClipManager.getInstance().getSelected();
    }

    public final void initViews(View view) {
        cancelPendingLoads();
        bindViews(view);
        setupRecycler(view);
        setupSeekBar(view);
        // Runs after setupRecycler and setupSeekBar because it writes to both the adapter and the
        // seek bar.
        loadCurrentFilter();
        // The observer can fire after the list arrives, so it re-applies originalFilter to
        // highlight the cached pick in the new list, then re-posts the clip's visibility.
        LutFilterManager.getInstance().observeLutModels(this, models -> {
            filterAdapter.setFilters(models);
            if (originalFilter != null) {
                filterAdapter.setSelectedFilter(originalFilter);
                filterAdapter.notifyDataSetChanged();
            }
            refreshContent();
        });
    }

    public final void bindViews(View view) {
        originView = view.findViewById(R.id.view_origin);
        thumbView = view.findViewById(R.id.iv_src);
        originMaskView = view.findViewById(R.id.origin_mask_view);
        nameText = view.findViewById(R.id.tv_name);
        nameText.setText(getString(R.string.txt_origin));
        // On first creation filterAdapter is still null here, because setupRecycler runs later, so
        // the mask starts visible until loadCurrentFilter sets it.
        originMaskView.setVisibility(filterAdapter == null || filterAdapter.getSelectedIndex() == -1 ? View.VISIBLE : View.GONE);

        // Origin tile removes the filter. It posts a LutHolder with no filter, hides and zeroes
        // the disabled seek bar, deselects the adapter (index -1), clears the cached entry and
        // posts GONE for the clip.
        originView.setOnClickListener(v -> {
            selectedFilter = null;
            EventBus.getDefault().post(new LutHolder(clipId, null));
            originMaskView.setVisibility(View.VISIBLE);
            intensitySeekBar.setEnabled(false);
            setSeekVisibility(View.GONE);
            filterAdapter.setSelectedIndex(-1);
            intensitySeekBar.setProgress(0.0f);
            filterAdapter.notifyDataSetChanged();
            CacheManager.getInstance().putLutFilter(clipId, null);
            EventBus.getDefault().post(new IntPair(clipId, View.GONE));
        });
    }

    public final void setupRecycler(View view) {
        RecyclerView recycler = view.findViewById(R.id.recyclerview);
        recycler.addItemDecoration(new ListSpacingItemDecoration(0, DimenUtils.dpToPx(getContext(), 4), 0, DimenUtils.dpToPx(getContext(), 12)));
        recycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        // The adapter previews filters on the selected clip's first frame, which may be null.
        filterAdapter = new LutFilterAdapter(getContext(), getFilterBitmap(clipId));
        filterAdapter.setOnItemClickListener((pos, filter, itemView) -> {
            StatisticsManager.getInstance().sendNormalExtras("video", "filter_click", new String[]{"filter_click", filter.name});
            selectedFilter = filter;
            EventBus.getDefault().post(new LutHolder(clipId, filter));
            originMaskView.setVisibility(View.GONE);
            // Intensity is kept as 0..1 and the bar works in 0..100, so 0.75 shows as 75.
            intensitySeekBar.setProgress(filter.intensity * 100.0f);
            intensitySeekBar.setEnabled(true);
            setSeekVisibility(View.VISIBLE);
            CacheManager.getInstance().putLutFilter(clipId, filter);
            EventBus.getDefault().post(new IntPair(clipId, View.VISIBLE));
        });
        recycler.setAdapter(filterAdapter);
        ((SimpleItemAnimator) recycler.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    public final void setupSeekBar(View view) {
        valueText = view.findViewById(R.id.filter_value);
        intensitySeekBar = view.findViewById(R.id.filter_seek_bar);
        intensitySeekBar.setIndicatorTextStringFormat("0");
        // The label starts at the bar's maximum, cast to int, until the first onRangeChanged
        // replaces it.
        valueText.setText(String.valueOf((int) intensitySeekBar.getMaxProgress()));
        intensitySeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar v, float leftValue, float rightValue, boolean fromUser) {
                // The label truncates, so 42.7 shows as 42.
                valueText.setText(String.valueOf((int) leftValue));
                if (seekbarTouched && filterAdapter != null && filterAdapter.getSelectedFilter() != null) {
                    // The adapter's selected model is changed in place: a left value of 42.7
                    // becomes an intensity of 0.427, and selectedFilter then points at that same
                    // object.
                    filterAdapter.getSelectedFilter().intensity = leftValue / 100.0f;
                    selectedFilter = filterAdapter.getSelectedFilter();
                    EventBus.getDefault().post(new LutHolder(clipId, filterAdapter.getSelectedFilter()));
                }
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar v, boolean isLeft) {
                seekbarTouched = true;
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar v, boolean isLeft) {
            }
        });
    }

    /**
     * Value label and bar are always shown or hidden together.
     */
    public final void setSeekVisibility(int visibility) {
        valueText.setVisibility(visibility);
        intensitySeekBar.setVisibility(visibility);
    }

    /**
     * Reads the cached filter as the new baseline and clears selectedFilter. It then syncs the
     * mask, adapter selection and seek bar to the cached filter, or to "no filter" when none is
     * cached. Finally it loads the clip's first frame, center-cropped, into the origin thumbnail.
     */
    public void loadCurrentFilter() {
        LutFilterModel filter = CacheManager.getInstance().getLutFilter(clipId);
        originalFilter = filter;
        selectedFilter = null;
        if (filter == null) {
            originMaskView.setVisibility(View.VISIBLE);
            filterAdapter.setSelectedIndex(-1);
            intensitySeekBar.setProgress(0.0f);
            intensitySeekBar.setEnabled(false);
            setSeekVisibility(View.GONE);
        } else {
            originMaskView.setVisibility(View.GONE);
            filterAdapter.setSelectedFilter(filter);
            intensitySeekBar.setProgress(filter.intensity * 100.0f);
            intensitySeekBar.setEnabled(true);
            setSeekVisibility(View.VISIBLE);
        }
        filterAdapter.notifyDataSetChanged();
        ((RequestBuilder) Glide.with(getContext()).load(getFilterBitmap(clipId)).centerCrop()).into(thumbView);
    }

    public void notifyAdapterChanged() {
        // The null check covers calls made before setupRecycler has built the adapter.
        if (filterAdapter != null) filterAdapter.notifyDataSetChanged();
    }

    public void updateSelectedClip() {
        if (filterAdapter != null) filterAdapter.setMaskBitmap(getFilterBitmap(clipId));
    }

    /**
     * Returns the first frame of the clip selected in TimelineClipManager, unwrapped from its
     * ObjectHolder. Returns null when no clip is selected or the clip has no frames.
     */
    public Bitmap getFilterBitmap(int id) {
        TrackClip clip = TimelineClipManager.getInstance().getSelected();
        if (clip != null && clip.getFrames() != null && !clip.getFrames().isEmpty()) {
            return (Bitmap) ((ObjectHolder) clip.getFrames().get(0)).value;
        }
        return null;
    }

    /**
     * Only the field changes. The adapter, seek bar and baseline keep the previous clip's state
     * until loadCurrentFilter runs again.
     */
    public void setClipId(int clipId) {
        this.clipId = clipId;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        boolean oldVisible = getUserVisibleHint();
        boolean visibilityChanged = isVisibleToUser != oldVisible;
        super.setUserVisibleHint(isVisibleToUser);
        // Posts only on a change to visible while resumed: VISIBLE if the adapter has a selected
        // filter, GONE if it does not.
        if (isResumed() && visibilityChanged && getUserVisibleHint()) {
            EventBus.getDefault().post(new IntPair(clipId, filterAdapter.getSelectedFilter() == null ? View.GONE : View.VISIBLE));
        }
    }

    @Override
    public void onPrepareView() {
        super.onPrepareView();
    }

    @Override
    public void onReleaseView() {
        super.onReleaseView();
        // The adapter's selection is applied to every clip through CacheManager, with null meaning
        // origin. A LutHolder is then posted with -1 in place of a clip id.
        CacheManager.getInstance().applyLutToAll(filterAdapter.getSelectedFilter());
        EventBus.getDefault().post(new LutHolder(-1, filterAdapter.getSelectedFilter()));
    }

    @Override
    public void requestRefresh() {
        super.requestRefresh();
        // Re-posts and re-caches the adapter's current selection for this clip.
        LutHolder event = new LutHolder(clipId, filterAdapter.getSelectedFilter());
        EventBus.getDefault().post(event);
        CacheManager.getInstance().putLutFilter(clipId, filterAdapter.getSelectedFilter());
    }

    @Override
    public void refreshContent() {
        // GONE covers both a missing adapter and the origin selection (index -1).
        if (filterAdapter != null && filterAdapter.getSelectedIndex() != -1) {
            EventBus.getDefault().post(new IntPair(clipId, View.VISIBLE));
        } else {
            EventBus.getDefault().post(new IntPair(clipId, View.GONE));
        }
    }

    public FilterUndoCommand buildFilterChange() {
        // Objects.equals treats two nulls as equal, so returning to origin on a clip that had no
        // filter yields no command.
        if (Objects.equals(selectedFilter, originalFilter)) return null;
        LutFilterModel after = filterAdapter.getSelectedFilter();
        // The "after" value is read from the adapter rather than selectedFilter. No snapshot is
        // passed for a single-clip change.
        FilterEffectState state = new FilterEffectState(clipId, originalFilter, after, null);
        return UndoCommandFactory.createFilterCommand(state);
    }

    /**
     * Builds an undo command for applying a filter to all clips. Each clip in the timeline's
     * filter-effect map gets a copy of its current effect, while this clip's entry is rebuilt from
     * originalFilter and left out if creation returns null.
     */
    public FilterUndoCommand buildAllFilterChange() {
        HashMap<Integer, QHVCEditVideoFilterEffect> snapshot = new HashMap<>();
        for (Map.Entry<Integer, QHVCEditVideoFilterEffect> entry : VideoTimelineManager.getInstance().getFilterEffects().entrySet()) {
            int id = entry.getKey();
            QHVCEditVideoFilterEffect timing = entry.getValue();
            if (id != clipId) {
                QHVCEditVideoFilterEffect copy = VideoTimelineManager.getInstance().copyFilterEffect(id, timing);
                snapshot.put(id, copy);
            } else {
                QHVCEditVideoFilterEffect created = VideoTimelineManager.getInstance().createFilterEffectForClip(clipId, originalFilter);
                if (created != null) snapshot.put(clipId, created);
            }
        }
        // -1 in place of a clip id marks the all-clip state, which carries the baseline, the
        // current pick and the snapshot.
        FilterEffectState state = new FilterEffectState(-1, originalFilter, selectedFilter, snapshot);
        return UndoCommandFactory.createFilterCommand(state);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
