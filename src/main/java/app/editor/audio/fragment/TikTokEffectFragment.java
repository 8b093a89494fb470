/*
 * Lets the user pick one TikTok-style effect type for a clip from a horizontal list, or the origin
 * tile for none. The choice is held in a Dimension whose height field stores the effect type, with
 * TIKTOK_ORIGIN meaning no effect. originalEffect is loaded from CacheManager and workingEffect is
 * created on the first pick by ensureWorkingEffect. Each pick is posted as an IntPairBean, stored
 * with putTiming and followed by an IntPair with the clip's visibility. initViews must fill
 * effectItems before setupRecycler hands the list to FilterAdapter, and loadCurrentEffect needs
 * that adapter.
 */
package app.editor.audio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.adapter2.FilterAdapter;
import app.editor.base.EditBaseFragment;
import app.editor.timeline.effectdata.TikTokEffectState;
import app.editor.util.DimenUtils;
import com.syrovio.editor.editor.ui.wiget.ListSpacingItemDecoration;
import app.edit.EffectDisplayPaths;
import app.edit.event.IntPair;
import app.edit.event.IntPairBean;
import undo.adjust.EffectUndoCommand;
import undo.adjust.UndoCommandFactory;
import app.edit.timeline.CacheManager;
import app.edit.timeline.VideoTimelineManager;
import app.timeline.model.Dimension;
import app.timeline.model.MediaItem;

import com.zenvoria.videoeditor.timeline.effect.QHVCEditTikTokEffect;
import com.trailblazer.supercut.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

public class TikTokEffectFragment extends EditBaseFragment {
    /**
     * Effect type meaning "no effect", kept in Dimension.height. The adapter's own -1 for "no
     * selected position" is a separate value.
     */
    private static final int TIKTOK_ORIGIN = -1;

    public int clipId;
    /**
     * Baseline loaded for the clip, used as "before" in undo commands and restored by
     * requestRefresh.
     */
    public Dimension originalEffect;
    /**
     * Null until the first pick or origin click, after which height holds the chosen type.
     */
    public Dimension workingEffect;
    public FilterAdapter adapter;
    public ConstraintLayout originView;
    public ImageView thumbView;
    public View originMaskView;
    public TextView nameText;

    /**
     * Offered items in list order. Each item's id is its effect type, so positions and types
     * diverge after the skipped entry.
     */
    public List<MediaItem> effectItems = new ArrayList<>();

    /**
     * Maps an adapter position to an effect type. pos must be a valid index into effectItems, and
     * -1 is not accepted.
     */
    public final int getTypeAt(int pos) {
        return effectItems.get(pos).id;
    }

    /**
     * Returns -1 for a type not offered, such as the one skipped at index 3, which leaves no item
     * selected.
     */
    public final int indexOfType(int type) {
        for (int i = 0; i < effectItems.size(); i++) {
            if (effectItems.get(i).id == type) return i;
        }
        return -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        trackScreen(getString(R.string.txt_effect));
        View view = inflater.inflate(R.layout.fragment_ve_effect, container, false);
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

    public final void initViews(View view) {
        loadEffectItems();
        bindViews(view);
        setupRecycler(view);
        loadCurrentEffect();
    }

    public final void loadEffectItems() {
        // Copied into a new list before reading.
        List<Integer> types = new ArrayList<>(QHVCEditTikTokEffect.getTypeList());
        for (int i = 0; i < types.size(); i++) {
            // the type at index 3 is not offered in the list
            if (i == 3) continue;
            MediaItem item = new MediaItem();
            item.id = types.get(i);
            item.title = QHVCEditTikTokEffect.getNameByType(item.id);
            // Subtitles are looked up by the source index i, not the shown position. For example,
            // shown position 3 takes displayPaths entry 4.
            item.subtitle = EffectDisplayPaths.displayPaths.get(i);
            effectItems.add(item);
        }
    }

    public final void bindViews(View view) {
        originView = view.findViewById(R.id.view_origin);
        thumbView = view.findViewById(R.id.iv_src);
        originMaskView = view.findViewById(R.id.origin_mask_view);
        nameText = view.findViewById(R.id.tv_name);
        nameText.setText(getString(R.string.txt_origin));
        // On first creation adapter is null here, because setupRecycler runs after bindViews, so
        // the mask starts visible until loadCurrentEffect sets it.
        originMaskView.setVisibility(adapter == null || adapter.getSelectedPosition() == -1 ? View.VISIBLE : View.GONE);

        // Origin tile sets the working type to TIKTOK_ORIGIN, posts it, deselects the adapter,
        // caches the working value and posts GONE for the clip.
        originView.setOnClickListener(v -> {
            ensureWorkingEffect();
            workingEffect.height = -1;
            IntPairBean event = new IntPairBean(clipId, TIKTOK_ORIGIN);
            EventBus.getDefault().post(event);

            originMaskView.setVisibility(View.VISIBLE);
            adapter.setSelectedPosition(-1);
            adapter.notifyDataSetChanged();
            CacheManager.getInstance().putTiming(workingEffect);
            EventBus.getDefault().post(new IntPair(clipId, View.GONE));
        });
    }

    public final void setupRecycler(View root) {
        RecyclerView recycler = root.findViewById(R.id.recyclerview);
        recycler.addItemDecoration(new ListSpacingItemDecoration(0, DimenUtils.dpToPx(getContext(), 4), 0, DimenUtils.dpToPx(getContext(), 12)));
        recycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        adapter = new FilterAdapter(effectItems, clipId, getActivity(), new FilterAdapter.OnFilterClickListener() {
            @Override
            public void onFilterClick(int pos, MediaItem item, View itemView) {
                // The posted type comes from the adapter's selected position at the time this
                // runs, while workingEffect below uses the clicked pos.
                EventBus.getDefault().post(new IntPairBean(clipId, getTypeAt(adapter.getSelectedPosition())));
                ensureWorkingEffect();
                workingEffect.height = getTypeAt(pos);
                originMaskView.setVisibility(View.GONE);
                CacheManager.getInstance().putTiming(workingEffect);
                EventBus.getDefault().post(new IntPair(clipId, View.VISIBLE));
            }
        });
        // Loaded before loadCurrentEffect, which reads getCoverBitmap for the origin thumbnail.
        adapter.loadCoverBitmap(clipId);
        recycler.setAdapter(adapter);
    }

    public void loadCurrentEffect() {
        try {
            // Any RuntimeException falls back to a no-effect Dimension for this clip. That
            // includes the NullPointerException raised when findTiming returns null.
            originalEffect = CacheManager.getInstance().findTiming(clipId).clone();
        } catch (RuntimeException e) {
            e.printStackTrace();
            originalEffect = new Dimension(clipId, TIKTOK_ORIGIN);
        }

        if (originalEffect.height == TIKTOK_ORIGIN) {
            originMaskView.setVisibility(View.VISIBLE);
            adapter.setSelectedPosition(-1);
        } else {
            originMaskView.setVisibility(View.GONE);
            // A cached type that is not offered maps to -1, so the mask is hidden but no list item
            // is selected.
            adapter.setSelectedPosition(indexOfType(originalEffect.height));
        }
        adapter.notifyDataSetChanged();
        ((RequestBuilder) Glide.with(getContext()).load(adapter.getCoverBitmap()).centerCrop()).into(thumbView);
    }

    public void notifyAdapterChanged() {
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    public void updateSelectedClip() {
        if (adapter != null) adapter.loadCoverBitmap(clipId);
    }

    public void setClipId(int clipId) {
        this.clipId = clipId;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The old visibility is read before super.setUserVisibleHint updates it. Otherwise the
        // change check would always compare the new value with itself.
        boolean oldVisible = getUserVisibleHint();
        boolean visibilityChanged = isVisibleToUser != oldVisible;
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed() && visibilityChanged && getUserVisibleHint()) {
            // GONE only when a pick exists and it is origin. With no pick yet this posts VISIBLE,
            // even if the loaded effect is none.
            EventBus.getDefault().post(new IntPair(clipId, workingEffect != null && workingEffect.height == TIKTOK_ORIGIN ? View.GONE : View.VISIBLE));
        }
    }

    @Override
    public void onPrepareView() {
        super.onPrepareView();
    }

    @Override
    public void onReleaseView() {
        super.onReleaseView();
        // With no pick made, the working value copies the loaded type, so release applies the
        // clip's existing effect to every clip.
        if (workingEffect == null) {
            ensureWorkingEffect();
            workingEffect.height = originalEffect.height;
        }
        CacheManager.getInstance().applyTimingToAll(workingEffect.height);
        // -1 in place of a clip id accompanies the type applied to all clips.
        EventBus.getDefault().post(new IntPairBean(-1, workingEffect.height));
    }

    @Override
    public void requestRefresh() {
        super.requestRefresh();
        // Restores the loaded effect rather than the working pick, posting it and writing it back
        // to the cache.
        IntPairBean event = new IntPairBean(clipId, originalEffect.height);
        EventBus.getDefault().post(event);
        CacheManager.getInstance().putTiming(originalEffect);
    }

    @Override
    public void refreshContent() {
        // GONE covers both a missing adapter and no selected position.
        if (adapter != null && adapter.getSelectedPosition() != -1) {
            EventBus.getDefault().post(new IntPair(clipId, View.VISIBLE));
        } else {
            EventBus.getDefault().post(new IntPair(clipId, View.GONE));
        }
    }

    public final void ensureWorkingEffect() {
        // Starts at no effect. Callers set height right after.
        if (workingEffect == null) {
            workingEffect = new Dimension(clipId, TIKTOK_ORIGIN);
        }
    }

    public EffectUndoCommand buildEffectChange() {
        // No command when the working effect equals the baseline, or when no pick was made
        // (workingEffect null), since the original is kept.
        if (workingEffect == null || workingEffect.equals(originalEffect)) {
            return null;
        }
        TikTokEffectState state = new TikTokEffectState(clipId, originalEffect, workingEffect == null ? new Dimension(clipId, TIKTOK_ORIGIN) : workingEffect, null);
        return UndoCommandFactory.createEffectCommand(state);
    }

    /**
     * Builds an undo command for applying the effect to all clips. Each clip in the timeline's
     * TikTok effect map gets a copy of its current effect, while this clip's entry is rebuilt from
     * the baseline type and left out if creation returns null.
     */
    public EffectUndoCommand buildAllEffectsChange() {
        HashMap<Integer, QHVCEditTikTokEffect> snapshot = new HashMap<>();
        for (Map.Entry<Integer, QHVCEditTikTokEffect> entry : VideoTimelineManager.getInstance().getTikTokEffects().entrySet()) {
            int id = entry.getKey();
            QHVCEditTikTokEffect timing = entry.getValue();
            if (id != clipId) {
                QHVCEditTikTokEffect copy = VideoTimelineManager.getInstance().copyTikTokEffect(id, timing);
                snapshot.put(id, copy);
            } else {
                QHVCEditTikTokEffect created = VideoTimelineManager.getInstance().createTikTokEffect(clipId, originalEffect.height);
                if (created != null) snapshot.put(clipId, created);
            }
        }
        // -1 marks the all-clip state. A missing working value is replaced by a no-effect
        // Dimension.
        TikTokEffectState state = new TikTokEffectState(-1, originalEffect, workingEffect == null ? new Dimension(clipId, TIKTOK_ORIGIN) : workingEffect, snapshot);
        return UndoCommandFactory.createEffectCommand(state);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
