/*
 * Shows transition effects grouped by category in horizontal lists and applies the chosen one at
 * the current clip index held by VideoTransitionManager. TransitionCatalog, created in onCreate,
 * supplies the categories and items before onCreateView builds the lists. originTransition is a
 * copy of the transition at that index, taken on load, while pendingTransition is the live holder
 * looked up again after each selection. Selecting changes the timeline at once through
 * changeTransition; apply, cancel and apply-all decide what reaches the undo history. Hiding the
 * panel resets hasChanges, and showing it reloads both holders and the highlighted item.
 */
package app.editor.audio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.panel.TransitionCatalog;
import app.edit.ClipInfo;
import app.edit.TransitionHolder;
import app.edit.VideoTransitionManager;
import app.editor.effect.TimelineClipManager;
import app.edit.event.BundleHolder;
import app.edit.event.EditorState;
import app.edit.event.TrackState;
import app.edit.history.HistoryManager;
import app.edit.sticker.undo.StickerTransformHistory;
import app.edit.sticker.undo.StickerTransformUndo;
import app.edit.timeline.VideoTimelineManager;
import app.statistics.StatisticsManager;
import app.editor.base.EditBaseFragment;
import app.editor.adapter2.TransitionSelectAdapter;
import app.timeline.model.Bounds;

import com.syrovio.editor.editor.ui.wiget.videoeditor.SafeLinearLayoutManager;
import com.zenvoria.videoeditor.timeline.track.QHVCEditSequenceTrack;
import com.zenvoria.videoeditor.timeline.transition.QHVCEditVideoTransition;
import com.trailblazer.supercut.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频转场
 */

public class VideoTransitionFragment extends EditBaseFragment implements TransitionSelectAdapter.TransitionSelectListener, View.OnClickListener {
    /**
     * One adapter per category, added in initData in category order.
     */
    public List<TransitionSelectAdapter> adapters;
    /**
     * Holds exactly five title views; initData indexes them by category position, so the catalog
     * must supply at most five categories.
     */
    public List<TextView> titleViews;
    public TransitionCatalog presenter;
    public Bounds selectedItem;
    /**
     * Set by onSelect and cleared on hide; applyTransition records nothing unless it is true.
     */
    public boolean hasChanges;
    /**
     * A copy taken in loadTransitionState, so later changes to the timeline's holder leave it
     * untouched and equals can detect a change.
     */
    public TransitionHolder originTransition;
    public TransitionHolder pendingTransition;

    public VideoTransitionFragment() {
        titleViews = new ArrayList<>();
        adapters = new ArrayList<>();
        setInitialized(false);
    }

    @Override
    public boolean isCancelable() {
        applyTransition();
        EventBus.getDefault().post(new TrackState(12));
        return true;
    }

    @Override
    public void updateVisibility() {
        // The apply-all button shows only when there are more than two clips: 3 clips make it
        // visible, 2 hide it.
        int count = TimelineClipManager.getInstance().getClips().size();
        if (sizeIndicatorView != null) {
            sizeIndicatorView.setVisibility(count > 2 ? View.VISIBLE : View.GONE);
        }
    }

    public final void applyTransition() {
        if (hasChanges && selectedItem != null) {
            // originTransition is a copy and pendingTransition is the live holder, so any change
            // made since loading makes them unequal.
            if (!originTransition.equals(pendingTransition)) {
                TrackState state = new TrackState(2);
                state.setEnd(selectedItem.min);
                // The event carries the chosen item's min as its end and the current clip index as
                // its start.
                state.setStart(VideoTransitionManager.getInstance().getCurrentIndex());
                EventBus.getDefault().post(state);
                StickerTransformHistory.getInstance().save(pendingTransition);
                HistoryManager.getInstance().push(StickerTransformUndo.create(originTransition, pendingTransition));
            }
        }
        // Cleared whether or not anything was recorded, so the next showing starts fresh.
        selectedItem = null;
        pendingTransition = null;
        EventBus.getDefault().post(new BundleHolder(VENaviFragment.class.getName()));
    }

    public final void loadTransitionState() {
        int clipIndex = VideoTransitionManager.getInstance().getCurrentIndex();
        TransitionHolder state = VideoTimelineManager.getInstance().findTransitionByClipIndex(clipIndex);
        // With no holder at the index, the baseline is a holder with a null transition and a false
        // flag.
        if (state == null) {
            originTransition = new TransitionHolder(clipIndex, null, false);
        } else {
            if (state.transition != null) {
                // Makes an existing transition the manager's current one before the copy is taken.
                VideoTransitionManager.getInstance().setVideoTransition(state.transition);
            }
            originTransition = state.copy();
        }
        // A second lookup rather than the copy, so pendingTransition tracks the timeline's live
        // holder and may be null.
        pendingTransition = VideoTimelineManager.getInstance().findTransitionByClipIndex(clipIndex);
    }

    public final void refreshSelection() {
        int clipIndex = VideoTransitionManager.getInstance().getCurrentIndex();
        List<QHVCEditSequenceTrack> tracks = VideoTimelineManager.getInstance().getSequenceTracks();
        // The first sequence track is read as the video track.
        QHVCEditSequenceTrack videoTrack = tracks.get(0);
        // -1 stands for no transition at the index, and it is passed unchanged to findItemById and
        // to every adapter.
        int selectedType = -1;
        if (videoTrack != null) {
            QHVCEditVideoTransition transition = videoTrack.getVideoTransition(clipIndex);
            if (transition != null) {
                selectedType = transition.getType();
            }
        }
        selectedItem = presenter.findItemById(selectedType);
        for (int i = 0; i < adapters.size(); i++) {
            // Every adapter gets the same type, so only the list that contains it shows a
            // selection.
            adapters.get(i).selectItem(selectedType);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_ve_video_connect_transfer, container, false);
        initViews(rootView);
        initData(rootView);
        // Runs after initData, whose refreshSelection call has already set selectedItem.
        loadTransitionState();
        return rootView;
    }

    public final void initViews(View view) {
        ((TextView) view.findViewById(R.id.item_title)).setText(R.string.txt_transition);
        titleViews.clear();
        titleViews.add((TextView) view.findViewById(R.id.title_1));
        titleViews.add((TextView) view.findViewById(R.id.title_2));
        titleViews.add((TextView) view.findViewById(R.id.title_3));
        titleViews.add((TextView) view.findViewById(R.id.title_4));
        titleViews.add((TextView) view.findViewById(R.id.title_5));
        view.findViewById(R.id.bg_apply).setOnClickListener(this);
        view.findViewById(R.id.bg_apply_all).setOnClickListener(this);
    }

    public final void initData(View view) {
        sizeIndicatorView = view.findViewById(R.id.bg_apply_all);
        List<ClipInfo> categoryInfo = presenter.getCategories();
        for (int i = 0; i < categoryInfo.size(); i++) {
            ClipInfo info = categoryInfo.get(i);
            // The ClipInfo fields are used as they stand: clipIndex supplies the title text,
            // trackIndex the RecyclerView id, and transition the category key.
            titleViews.get(i).setText(info.clipIndex);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(info.trackIndex);
            TransitionSelectAdapter adapter = new TransitionSelectAdapter(presenter.getItemsByCategory(info.transition), info.transition);
            adapter.setClickListener(this);
            LinearLayoutManager layoutManager2 = new SafeLinearLayoutManager(getContext());
            layoutManager2.setOrientation(RecyclerView.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager2);
            recyclerView.setAdapter(adapter);
            adapters.add(adapter);
        }

        refreshSelection();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here because initData, called from onCreateView, needs its categories.
        presenter = new TransitionCatalog();
        presenter.onCreate(savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            EventBus.getDefault().post(new EditorState(16));
            EventBus.getDefault().post(new EditorState(10));
            // Dropping hasChanges means a later applyTransition records nothing from this showing.
            hasChanges = false;
        } else {
            loadTransitionState();
            refreshSelection();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bg_apply:
                applyTransition();
                break;
            case R.id.bg_apply_all:
                // With no pending holder, a holder with a type -1 transition at the current index
                // is built so that apply-all has something to spread.
                if (pendingTransition == null) {
                    QHVCEditVideoTransition transition = new QHVCEditVideoTransition();
                    int currentIndex = VideoTransitionManager.getInstance().getCurrentIndex();
                    transition.setType(-1);
                    transition.setClipIndex(currentIndex);
                    pendingTransition = new TransitionHolder(currentIndex, transition, true);
                }
                pendingTransition.enabled = true;
                // Unlike applyTransition, this path pushes the undo entry below with no comparison
                // against originTransition.
                VideoTimelineManager.getInstance().applyTransitionToAll(pendingTransition);
                TrackState state = new TrackState(5);
                state.setEnd(selectedItem.min);
                EventBus.getDefault().post(state);
                HistoryManager.getInstance().push(StickerTransformUndo.create(originTransition, pendingTransition));
                selectedItem = null;
                pendingTransition = null;
                EventBus.getDefault().post(new BundleHolder(VENaviFragment.class.getName()));
                break;
        }
        // Posted after any click, including ids that the switch does not handle.
        EventBus.getDefault().post(new TrackState(12));
    }

    @Override
    public void onSelect(Bounds model, String categoryId, int position) {
        // Positions are reported 1-based: the first item, position 0, sends "1".
        StatisticsManager.getInstance().sendNormalExtras("video", "transition", new String[]{categoryId, String.valueOf(position + 1)});
        int currentIndex = VideoTransitionManager.getInstance().getCurrentIndex();
        selectedItem = model;
        // The timeline changes immediately, before any apply, and the highlight is then refreshed
        // from the track.
        changeTransition(model.min, currentIndex);
        refreshSelection();
        // Looked up after changeTransition so that it holds the newly set transition.
        pendingTransition = VideoTimelineManager.getInstance().findTransitionByClipIndex(currentIndex);
        hasChanges = true;
    }

    public final void changeTransition(int transitionId, int clipIndex) {
        TrackState state = new TrackState(0);
        TransitionHolder existing = VideoTimelineManager.getInstance().findTransitionByClipIndex(clipIndex);
        // Two cases return without touching the timeline: no transition at the index with -1
        // requested, or an existing transition of type -1 with -1 requested.
        if (existing == null || existing.transition == null) {
            if (transitionId == -1) {
                return;
            }
        } else {
            int existingType = existing.transition.getType();
            if (existingType == -1 && existingType == transitionId) {
                return;
            }
        }

        long duration = VideoTransitionManager.getInstance().getTransitionDuration();
        // The duration comes from the manager and is also sent on the TrackState posted below.
        QHVCEditVideoTransition transition = VideoTimelineManager.getInstance().addVideoTransition2(clipIndex, duration, transitionId);
        if (transition != null) {
            // Only a non-null result becomes the manager's current transition; the events below
            // are posted either way.
            VideoTransitionManager.getInstance().setVideoTransition(transition);
        }
        EventBus.getDefault().post(new EditorState(15));
        state.setDuration(duration);
        EventBus.getDefault().post(state);
    }
}
