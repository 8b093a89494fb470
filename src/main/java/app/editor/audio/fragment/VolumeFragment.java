/*
 * Lets the user set the volume of each clip on the first sequence track, extract a clip's audio,
 * or copy one clip's volume to all clips, using a horizontal thumbnail list to pick the clip.
 * Opening or reshowing the fragment reads its arguments, snapshots the overlay clip volumes, and
 * rebuilds audioItems together with the initialVolumes and editedVolumes maps. It also selects the
 * clip under currentTime and mutes the overlay clips. Slider drags write to editedVolumes and to
 * the timeline at once. Apply and apply-all commit the volumes, set the overlay snapshot back and
 * post CounterHolder(6).
 */
package app.editor.audio.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.effect.TimelineClipManager;
import app.edit.event.BundleHolder;
import app.edit.event.ChartletClip;
import app.edit.event.ChartletState;
import app.edit.event.ClipState;
import app.edit.event.CounterHolder;
import app.edit.event.EditorState;
import app.edit.event.NamedIndex;
import app.guide.RookieGuideChain;
import app.edit.history.HistoryManager;
import app.edit.history.command.CommandFactory;
import app.editor.media.AudioEventSender;
import app.editor.media.AudioHelper;
import app.video.studio.core.service.edit.player.PlayerStatus;
import app.editor.thumbnail.TrackClip;
import app.edit.timeline.CacheManager;
import app.edit.timeline.VideoTimelineManager;
import app.statistics.StatisticsManager;
import app.editor.base.EditBaseFragment;
import app.timeline.model.TrackState;
import com.syrovio.editor.editor.ui.wiget.seekbar.OnRangeChangedListener;
import app.editor.util.DimenUtils;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import com.syrovio.editor.editor.ui.wiget.seekbar.RangeSeekBar;
import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.bean.VEChartletBean;
import com.zenvoria.videoeditor.timeline.clip.QHVCEditSequenceClip;
import com.zenvoria.videoeditor.timeline.track.QHVCEditSequenceTrack;
import com.trailblazer.supercut.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.Glide;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import com.bumptech.glide.RequestBuilder;

/**
 * 音量编辑
 */
public class VolumeFragment extends EditBaseFragment {
    public TextView volumeValueText;
    public RangeSeekBar volumeSeekBar;
    public TextView extractButton;
    public ImageView applyView;

    /**
     * 音频数据集合
     */
    public List<TrackState> audioItems = new ArrayList<>();

    /**
     * Read from the "fromMain" argument and false when it is missing. It decides where
     * navigateBack goes and whether an extraction is pushed to history or posted as a
     * ChartletClip.
     */
    public boolean fromMain;
    /**
     * Playhead time taken from the "currentTime" argument. initData selects the overlay whose open
     * interval (offsetStart, offsetEnd) contains it.
     */
    public long currentTime;
    /**
     * True from touch start to touch stop. onRangeChanged does nothing while it is false, so
     * setProgress calls made in code write no volumes.
     */
    public boolean isSeeking;
    /**
     * Index into audioItems chosen by initData. It keeps its previous value (0 at first) when no
     * overlay contains currentTime.
     */
    public int selectedIndex;

    //默认使用数据
    public HashMap<Integer, Integer> initialVolumes = new HashMap<>();

    /**
     * Maps clip id to the volume picked on this screen. initData seeds it with each clip's current
     * volume, and each accepted drag updates it. applyVolumes(true) and applyVolumeToAll read from
     * it.
     */
    public HashMap<Integer, Integer> editedVolumes = new HashMap<>();

    /**
     * Overlay clip volumes captured before any edit here. They are set again on apply, apply-all,
     * extraction and requestRefresh.
     */
    public HashMap<Integer, Integer> snapshotMap = new HashMap<>();

    /**
     * 当前播放的时间
     */
    public long playbackTime;

    /**
     * Created after initViews in onCreateView. The apply-all guide uses it only inside a posted
     * Runnable, which runs after onCreateView has finished.
     */
    public RookieGuideChain tipHelper;
    public VolumeAdapter adapter;

    @Override
    public void requestRefresh() {
        super.requestRefresh();
        // applyVolumes(false) first writes back each item's volume as read in initData. The two
        // maps are then set in order, with snapshotMap last.
        applyVolumes(false);
        VideoTimelineManager.getInstance().setClipVolumes(initialVolumes);
        VideoTimelineManager.getInstance().setClipVolumes(snapshotMap);
    }

    public final void navigateBack() {
        // When opened from the music main screen, it returns there by class name. Otherwise it
        // posts CounterHolder(6), the same event that apply and apply-all post.
        if (fromMain) {
            EventBus.getDefault().post(new BundleHolder(MusicMainFragment.class.getName()));
        } else {
            EventBus.getDefault().post(new CounterHolder(6));
        }
    }

    /**
     * 获取参数
     */
    public final void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("fromMain"))
            fromMain = bundle.getBoolean("fromMain");
        else
            fromMain = false;
        // Without this key, currentTime keeps whatever it held before, so a reshow without the
        // argument reuses the last time.
        if (bundle != null && bundle.containsKey("currentTime"))
            currentTime = bundle.getLong("currentTime");
    }

    /**
     * 获取初始数据
     */
    public final void initData() {
        // Rebuilds audioItems from scratch. The two volume maps are not cleared, so entries for
        // clips seen earlier stay in them.
        audioItems.clear();
        //获取所有叠加的音频片段
        List<TrackClip> overlays = TimelineClipManager.getInstance().getClips();
        //主轨
        QHVCEditSequenceTrack track;
        QHVCEditSequenceClip targetSequenceClip;
        // Returns with audioItems empty when there are no sequence tracks. Only track 0 is used.
        if (VideoTimelineManager.getInstance().getSequenceTracks() == null
                || VideoTimelineManager.getInstance().getSequenceTracks().isEmpty()) {
            return;
        } else {
            track = (QHVCEditSequenceTrack) VideoTimelineManager.getInstance().getSequenceTracks().get(0);
        }
        // Also returns when the overlay count differs from the main-track clip count, so each
        // overlay can be paired with a main clip by id below.
        if (overlays == null || overlays.isEmpty() || track.getClips() == null
                || track.getClips().length <= 0 || overlays.size() != track.getClips().length) {
            return;
        }
        for (int i = 0; i < overlays.size(); i++) {
            targetSequenceClip = null;
            // A linear search finds the main-track clip with the same id as the overlay. An
            // overlay without a match gets no entry.
            for (int j = 0; j < track.getClips().length; j++) {
                QHVCEditSequenceClip sequenceClip = track.getClips()[j];
                if (sequenceClip.getId() == overlays.get(i).getId()) {
                    targetSequenceClip = sequenceClip;
                    break;
                }
            }
            if (targetSequenceClip != null) {
                // The TrackState fields are filled as follows: startTime holds the overlay's
                // source length, endTime its offset start, duration the clip id, enabled its
                // locked flag, state the clip volume and payload its first frame. For example, a
                // source length of 4000 with offset 2000 places the clip at 2000 to 6000 on the
                // timeline.
                TrackState trackState = new TrackState();
                trackState.startTime = overlays.get(i).getSourceLength();
                trackState.endTime = overlays.get(i).getOffsetStart();
                trackState.duration = targetSequenceClip.getId();
                Log.d("info", "initData: 第 " + i + "个， startTime = " + trackState.endTime
                        + ", duration = " + trackState.startTime
                        + ", current = " + currentTime
                        + ", clipId = " + targetSequenceClip.getId()
                );
                trackState.enabled = (CacheManager.getInstance().isLocked(targetSequenceClip.getId()));
                trackState.state = targetSequenceClip.getVolume();
                trackState.track = track;
                //缩略图
                trackState.payload = overlays.get(i).getFrames().get(0);
                //找到选中的叠加音频
                if (currentTime > overlays.get(i).getOffsetStart() && currentTime < overlays.get(i).getOffsetEnd()) {
                    selectedIndex = i;
                    if (fromMain) {
                        AudioEventSender.sendSeekEvent(overlays.get(i).getOffsetStart());
                    }
                }
                // Ids are narrowed to int for the map keys, and every lookup below casts the same
                // way.
                initialVolumes.put((int) targetSequenceClip.getId(), targetSequenceClip.getVolume());
                editedVolumes.put((int) targetSequenceClip.getId(), targetSequenceClip.getVolume());
                audioItems.add(trackState);
            }
        }
    }

    /**
     * 保存快照
     */
    public final void saveSnapshot() {
        //获取所有音轨的原始数据快照
        snapshotMap = VideoTimelineManager.getInstance().getOverlayClipVolumes();
    }

    /**
     * 应用当前音量
     */
    public void applyCurrentVolume() {
        if (audioItems != null && !audioItems.isEmpty()) {
            // Shows the volume of the item at selectedIndex and marks the same position in the
            // adapter. setItemVolume needs the slider views, which is why initViews calls this
            // method last.
            TrackState audio = audioItems.get(selectedIndex);
            setItemVolume(audio,audio.state);
            adapter.setSelectedPosition(selectedIndex);
            adapter.notifyDataSetChanged();
        }
        // Mutes the overlay clips every time this runs, even when the list is empty.
        VideoTimelineManager.getInstance().muteOverlayClips();
        EventBus.getDefault().post(new EditorState(31));
    }

    /**
     * 应用到所有叠加音频
     */
    public void applyVolumeToAll() {
        if (adapter == null || adapter.getSelectedPosition() == -1) {
            return;
        }
        if (audioItems == null || audioItems.isEmpty()) {
            return;
        }
        // Copies the selected clip's edited volume to every item. For example, 70 chosen for clip
        // 12 is set on all clips, while editedVolumes stays unchanged for the other ids.
        TrackState selectedItem = audioItems.get(adapter.getSelectedPosition());
        if (selectedItem != null) {
            for (TrackState audio : audioItems) {
                VideoTimelineManager.getInstance().setClipVolume(audio.track, (int) audio.duration, editedVolumes.get((int) selectedItem.duration));
            }
        }
        EventBus.getDefault().post(new EditorState(31));
    }

    /**
     * With modified true, each clip gets its editedVolumes entry and falls back to the volume read
     * in initData. With false, every clip gets that read volume. Null items are skipped, and an
     * empty list posts nothing.
     */
    public final void applyVolumes(boolean modified) {
        if (audioItems == null || audioItems.isEmpty()) {
            return;
        }
        for (TrackState audio : audioItems) {
            if (audio == null) {
                continue;
            }
            int volume;
            if (modified) {
                if (editedVolumes == null || !editedVolumes.containsKey((int) audio.duration)) {
                    volume = audio.state;
                } else {
                    volume = editedVolumes.get((int) audio.duration);
                }
            } else {
                volume = audio.state;
            }
            //应用剪辑对应的音量
            VideoTimelineManager.getInstance().setClipVolume(audio.track, (int) audio.duration, volume);
        }
        EventBus.getDefault().post(new EditorState(31));
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onEvent(ClipState msg) {
        // Type 5 carries the playback position. It is ignored unless getUserVisibleHint() returns true.
        if (msg.getType() == 5) {
            if (!getUserVisibleHint()) {
                return;
            }
            // The payload is cast to long, so type 5 data has to be a Long.
            playbackTime = (long) msg.getData();
        }
    }

    public final void setExtractButtonVisible(boolean visible) {
        // Passing true makes the button INVISIBLE and passing false makes it VISIBLE. Callers pass
        // an item's locked flag, so the button is hidden for clips that were already extracted.
        extractButton.setVisibility((visible ? View.INVISIBLE : View.VISIBLE));
    }

    public final void initVolumeSlider(View view) {
        volumeValueText = view.findViewById(R.id.volume_value);
        volumeSeekBar = view.findViewById(R.id.volume_seek_bar);
        volumeSeekBar.setIndicatorTextDecimalFormat("0");
        volumeSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                if (isSeeking) {
                    int percentage = (int) leftValue;
                    // The label is updated on every drag step before the guards below.
                    volumeValueText.setText(String.format(getString(R.string.ve_color_adjust_percentage), percentage) + "%");
                    if (adapter == null || adapter.getSelectedPosition() == -1) {
                        return;
                    }
                    if (audioItems == null || audioItems.isEmpty()) {
                        return;
                    }
                    final TrackState selectedItem = audioItems.get(adapter.getSelectedPosition());
                    long time = playbackTime;
                    // Once playback has reached the clip's end on the timeline (offset start plus
                    // source length), the drag seeks back to the clip start and plays instead of
                    // storing a volume. For example, with startTime 4000 and endTime 2000, any
                    // time of 6000 or later seeks to 2000.
                    if (time >= selectedItem.startTime + selectedItem.endTime) {
                        AudioEventSender.sendSeekEvent(selectedItem.endTime);
                        // 发送播放事件
                        AudioEventSender.sendPlayEvent();
                    } else {
                        // Otherwise the value is stored and also applied to the clip at once, and
                        // playback is paused if it is playing or loading.
                        editedVolumes.put((int) selectedItem.duration, percentage);
                        applyVolumeToClip((int) selectedItem.duration, percentage);
                        if (PlayerStatus.getInstance().isPlaying() || PlayerStatus.getInstance().isLoading()) {
                            AudioEventSender.sendPauseEvent();
                        }
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isFromUser) {
                isSeeking = true;
                // 发送暂停事件
                AudioEventSender.sendPauseEvent();
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isFromUser) {
                // Resumes playback when the finger lifts, whatever happened during the drag.
                isSeeking = false;
                // 发送播放事件
                AudioEventSender.sendPlayEvent();
            }
        });
    }

    public final void initAudioList(View view) {
        // The adapter holds the same list object as audioItems, so initData's clear and refill
        // appear after the next notify.
        adapter = new VolumeAdapter(audioItems);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        RecyclerView aList = view.findViewById(R.id.audio_list_recyclerview);
        aList.setLayoutManager(llm);
        aList.setAdapter(adapter);
        // Orientation 0 is horizontal, which matches the layout manager.
        DividerItemDecoration aDivider = new DividerItemDecoration(getActivity(), 0);
        aDivider.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ve_item_divider));
        aList.addItemDecoration(aDivider);
    }

    @Override
    public void onHiddenChanged(boolean visible) {
        super.onHiddenChanged(visible);
        // Android passes true when hiding, so the steps below run only when the fragment is shown
        // again. They repeat onCreateView's sequence without recreating the views, and the
        // snapshot is taken before applyCurrentVolume mutes the overlays.
        if (visible) {
            return;
        }
        readArguments();
        saveSnapshot();
        initData();
        applyCurrentVolume();
    }

    public final void initViews(View rootView) {
        // initData has to run before the adapter is built, and applyCurrentVolume has to run last,
        // after the slider, list and extract button exist.
        initData();
        initApplyButtons(rootView);
        initVolumeSlider(rootView);
        initAudioList(rootView);
        initExtractButton(rootView);
        applyCurrentVolume();
    }

    public final void initExtractButton(View rootView) {
        extractButton = rootView.findViewById(R.id.volume_extract_audio);
        extractButton.setOnClickListener(view -> {
            String action;
            if (adapter == null || adapter.getSelectedPosition() == -1) {
                return;
            }
            if (audioItems == null || audioItems.isEmpty()) {
                return;
            }
            final TrackState selectedItem = audioItems.get(adapter.getSelectedPosition());
            // Extraction works on the selected item's clip id. A null result posts a failure
            // message and records the failure statistic.
            VEChartletBean trackInfo = AudioHelper.extractAudioFromTrack(getContext(),
                    selectedItem.track, (int) selectedItem.duration);
            if (trackInfo == null || selectedItem == null) {
                EventBus.getDefault().post(new NamedIndex(getString(R.string.extract_audio_failed), 0));
                action = "music_extraction_fail";
            } else {
                // On success the clip is marked locked on the item and in CacheManager, its
                // main-track volume is set to 0, and its row is redrawn.
                selectedItem.enabled = (true);
                CacheManager.getInstance().lock(selectedItem.duration);
                if (VideoTimelineManager.getInstance().setClipVolume(selectedItem.track, (int) selectedItem.duration, 0)) {
                    EventBus.getDefault().post(new EditorState(31));
                }
                adapter.notifyItemChanged(adapter.getSelectedPosition());
                EventBus.getDefault().post(new EditorState(0));
                // When opened from the main screen, the extracted audio is pushed to history as a
                // command together with its overlay track. Otherwise a ChartletClip EXTRACT event
                // carries it, with the clip id in layer.
                if (fromMain) {
                    HistoryManager.getInstance().push(CommandFactory.create(trackInfo.audioCopy(),
                            VideoTimelineManager.getInstance().getOverlayTrack(trackInfo), (int) selectedItem.duration));
                    EventBus.getDefault().post(new ChartletState(0));
                } else {
                    ChartletClip cc = new ChartletClip(0, CommandFactory.OperationType.EXTRACT, trackInfo);
                    cc.layer = (int) selectedItem.duration;
                    EventBus.getDefault().post(cc);
                }
                navigateBack();
                action = "music_extraction_succeed";
            }
            // The overlay snapshot is written back after both success and failure.
            VideoTimelineManager.getInstance().setClipVolumes(snapshotMap);
            StatisticsManager.getInstance().sendNormalEx1("video", "volume_click", action);

        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        super.onCreateView(inflater, container, bundle);
        View rootView = inflater.inflate(R.layout.fragment_ve_music_volume_edit_layout, container, false);
        // saveSnapshot has to come before initViews, because applyCurrentVolume inside initViews
        // mutes the overlay clips.
        readArguments();
        saveSnapshot();
        initViews(rootView);
        tipHelper = new RookieGuideChain();
        return rootView;
    }

    /**
     * 设置音量
     */
    public final void applyVolumeToClip(int clipId, int percentage) {
        // The clip is chosen by the clipId argument, but the track comes from the selected item.
        // EditorState(31) is posted only when setClipVolume returns true.
        if (adapter == null || adapter.getSelectedPosition() == -1) {
            return;
        }
        final TrackState selectedItem = audioItems.get(adapter.getSelectedPosition());
        if (selectedItem != null) {
            if (VideoTimelineManager.getInstance().setClipVolume(selectedItem.track, clipId, percentage)) {
                EventBus.getDefault().post(new EditorState(31));
            }
        }
    }

    public final void putEditedVolume(int duration, int state) {
        editedVolumes.put(duration, state);
    }

    public final void initApplyButtons(View rootView) {
        applyView = rootView.findViewById(R.id.volume_apply);
        applyView.setOnClickListener(view -> {
            StatisticsManager.getInstance().sendNormalExtras("video", "volume_click", new String[]{"volume_done", "one"});
            // Commits each clip's edited volume, then sets the overlay snapshot back and posts
            // CounterHolder(6).
            applyVolumes(true);
            VideoTimelineManager.getInstance().setClipVolumes(snapshotMap);
            EventBus.getDefault().post(new CounterHolder(6));
        });
        sizeIndicatorView = rootView.findViewById(R.id.volume_apply_all);
        // Measuring the on-screen rectangle is deferred with post, so it happens after
        // onCreateView returns.
        sizeIndicatorView.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                sizeIndicatorView.getGlobalVisibleRect(rect);
                tipHelper.showApplyAllGuide(sizeIndicatorView, rect);
            }
        });
        sizeIndicatorView.setOnClickListener(view -> {
            StatisticsManager.getInstance().sendNormalExtras("video", "volume_click", new String[]{"volume_done", "all"});
            applyVolumeToAll();
            VideoTimelineManager.getInstance().setClipVolumes(snapshotMap);
            EventBus.getDefault().post(new CounterHolder(6));
        });
    }

    /**
     * Moves the slider and label to state, disables the slider for locked items, and sets the
     * extract button's visibility from the same locked flag. setProgress writes no volume because
     * isSeeking is false here.
     */
    public final void setItemVolume(TrackState audio, int state) {
        if (audio != null) {
            if (!editedVolumes.containsKey(audio.duration)) {
                putEditedVolume((int) audio.duration, state);
            }
            volumeSeekBar.setProgress(state);
            volumeSeekBar.setEnabled(!audio.enabled);
            volumeValueText.setText(String.format(getString(R.string.ve_color_adjust_percentage), state) + "%");
            setExtractButtonVisible(audio.enabled);
        }
    }

    /**
     * Each row shows a clip's thumbnail, its source length in whole seconds and a highlight when
     * selected. Tapping a row selects it.
     */
    public class VolumeAdapter extends RecyclerView.Adapter<VolumeAdapter.ItemHolder> {

        public List<TrackState> items = new ArrayList<>();
        /**
         * A value of -1 means nothing is selected, and the fragment's guards then return early.
         * applyCurrentVolume sets it from selectedIndex.
         */
        public int selectedPosition = -1;

        public VolumeAdapter(List<TrackState> items) {
            this.items = items;
        }


        @Override
        public int getItemCount() {
            return items.size();
        }


        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            final TrackState item = items.get(position);
            if (item != null) {
                // startTime holds the source length in ms, so 12500 shows as ":12" because integer
                // division drops the remainder.
                holder.durationText.setText(String.format(":%d", item.startTime / 1000));
                if (selectedPosition == position) {
                    holder.maskView.setBackground(ContextCompat.getDrawable(VolumeFragment.this.getContext(), R.drawable.bg_ve_music_volume_seleted));
                } else {
                    holder.maskView.setBackgroundColor(Color.TRANSPARENT);
                }
                // 展示缩略图
                if (item.payload != null && item.payload.value != null && item.payload.value instanceof Bitmap) {
                    RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(VolumeFragment.this.getContext())
                            .load((Bitmap) item.payload.value)
                            .transform(new CenterCrop(), new RoundedCorners(DimenUtils.dpToPx(VolumeFragment.this.getContext(), 4.0)));
                    drawableRequestBuilder.into(new CustomTarget<Drawable>(VolumeFragment.this.getResources().getDimensionPixelSize(R.dimen.music_volume_item_width),
                            VolumeFragment.this.getResources().getDimensionPixelSize(R.dimen.music_volume_item_width)) {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            holder.audioContainer.setBackground(resource);
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }
                    });
                }

                holder.itemView.setOnClickListener(view -> {
                    // Uses the position captured at bind time. notifyDataSetChanged rebinds every
                    // row, so the highlight moves to the tapped row.
                    selectedPosition = position;
                    int volume = item.state;
                    // An edited volume takes precedence over the one read in initData. The tap
                    // also seeks playback to the clip's offset start.
                    if (editedVolumes != null && editedVolumes.containsKey((int) item.duration)) {
                        volume = editedVolumes.get((int) item.duration);
                    }
                    setExtractButtonVisible(item.enabled);
                    setItemVolume(item, volume);
                    AudioEventSender.sendSeekEvent(item.endTime);
                    notifyDataSetChanged();
                });
            }
        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ve_music_volume_audio_item_layout, parent, false);
            ItemHolder holder = new ItemHolder(view);
            return holder;
        }


        public class ItemHolder extends RecyclerView.ViewHolder {
            public FrameLayout audioContainer;
            public TextView durationText;
            public View maskView;

            public ItemHolder(View view) {
                super(view);
                audioContainer = view.findViewById(R.id.audio_container);
                ImageView iconView = view.findViewById(R.id.audio_icon);

                durationText = view.findViewById(R.id.audio_duration);
                maskView = view.findViewById(R.id.mask_view);
            }
        }


    }
}
