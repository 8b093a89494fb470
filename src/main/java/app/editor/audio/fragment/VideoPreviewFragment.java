/*
 * Hosts the editor's video preview. It builds a player over the preview timeline and attaches it
 * to the edit view's texture surface. It handles EventBus events by changing the timeline (clips,
 * audio tracks, filters, transitions, stickers) and then refreshing, resetting or seeking the
 * player. Player state callbacks are posted back out as ClipState and EditorState events. Seeks
 * run through one reusable SeekTask on a background handler thread, gated by the shared
 * seekFinished flag. onCreateView binds views, creates the player, starts the seek thread and
 * loads draft stickers 100 ms later; onDestroyView releases the player and quits the thread.
 */
package app.editor.audio.fragment;

import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.edit.EditSequenceClip;
import app.edit.EditStateManager;
import app.edit.OverlayAudioClip;
import app.edit.VideoTransitionManager;
import app.edit.audio.AudioFocusManager;
import app.background.BackgroundConfig;
import app.editor.draft.DraftManager;
import app.editor.draft.model.DraftPart;
import app.editor.draft.model.OverlayDraft;
import app.editor.draft.model.StickerDraft;
import app.editor.effect.StickerEditHelper;
import app.editor.effect.TimelineClipManager;
import app.edit.event.BundleHolder;
import app.edit.event.ChartletState;
import app.edit.event.ClipState;
import app.edit.event.CounterHolder;
import app.edit.event.EditorState;
import app.edit.event.FloatHolder;
import app.edit.event.IntPair;
import app.edit.event.IntPairBean;
import app.edit.event.LutHolder;
import app.edit.event.OverlayTrackItem;
import app.edit.event.QualityConfig;
import app.edit.event.SizeHolder;
import app.edit.event.StickerState;
import app.edit.event.TextClipConfig;
import app.edit.event.TextState;
import app.edit.event.TrackHolder;
import app.edit.event.TrackState;
import app.edit.history.HistoryManager;
import app.editor.undo.sticker.StickerUndoFactory;
import app.editor.thumbnail.TrackClip;
import app.edit.timeline.VideoTimelineManager;
import app.editor.base.VideoBaseFragment;
import app.video.sticker.edit.StickerEditFragment;
import app.editor.sticker2.Sticker;
import app.log.Logger2;
import app.statistics.StatisticsManager;
import app.editor.util.DisplayUtils;
import app.threadpool.GlobalPool;

import com.syrovio.editor.editor.database.entity.TextStickerEntity;
import com.syrovio.editor.editor.model.StickerModel;
import com.syrovio.editor.editor.ui.wiget.MemberPurchaseTipsView;
import com.syrovio.editor.editor.ui.wiget.PlayControlLayout;
import com.syrovio.editor.editor.ui.wiget.sticker.StickerView;
import com.syrovio.editor.editor.ui.wiget.sticker.TextSticker;
import com.syrovio.editor.editor.ui.wiget.videoeditor.VideoEditView;
import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.bean.VEChartletBean;
import com.zenvoria.videoeditor.player.QHVCEditPlayer;
import com.zenvoria.videoeditor.timeline.clip.QHVCEditSequenceClip;
import com.zenvoria.videoeditor.timeline.track.QHVCEditSequenceTrack;
import com.trailblazer.supercut.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Acts as the edit view's listener, where onOutputSizeChanged re-seeks the preview, and as its
 * sticker listener, where touch, rotate, flip, add, replace and remove callbacks keep
 * StickerEditHelper's per-id state and the statistics in step with the view.
 */
public class VideoPreviewFragment extends VideoBaseFragment implements VideoEditView.VideoEditListener, StickerView.OnStickerOperationListener {

    private static final String TAG = "VideoPreviewFragment";

    /**
     * Set by onPause only when the player was in state 0. onResume reads it once to restart
     * playback and then clears it.
     */
    private boolean resumeAfterPause = false;
    private ImageView playButton;
    private VideoEditView editView;
    private TextView timeView;
    /**
     * True while the transition preview loop is active. In state 90 of the player callback it
     * makes playback jump back to the transition start. seekToPlaybackStart sets it; a play-button
     * click and TrackState 12 clear it.
     */
    private boolean userSeeking;

    private QHVCEditPlayer player;
    /**
     * Cached preview timeline length. createPlayer and updateTimeText refresh it, and every
     * reported or sought time is clamped to it.
     */
    private long duration = 0;

    /**
     * Created when the texture becomes available and released when it is destroyed. playVideo does
     * nothing while this is null.
     */
    private Surface surface;

    private int surfaceWidth, surfaceHeight;

    private PlayControlLayout playControlLayout;

    private MemberPurchaseTipsView memberTipsView;
    private ImageView undoButton;
    private ImageView redoButton;

    /**
     * Taken from VideoTransitionManager on TrackState 0. The seek bar scales it by its 0..100
     * progress.
     */
    private long maxTransitionDuration;
    private TextView transferTimeView;

    private View playLayout;
    /**
     * Gate shared by playVideo and SeekTask.run. It is false only while seekWithCallback(long,
     * boolean) is running, or until its 200 ms fallback fires. A play or seek request that arrives
     * while it is false is dropped, not queued.
     */
    private boolean seekFinished = true;
    private HandlerThread seekThread;
    private Handler seekHandler;
    private SeekTask seekTask;
    /**
     * In milliseconds. The seek bar sets it to the transition duration being dragged. The state 90
     * loop check uses it as the length of the window replayed after the transition start.
     */
    private long seekTolerance = 500;
    /**
     * Holds the last callback made by pauseAndSeek or seekToTransfer. That callback removes itself
     * from SeekTask after it fires, so it runs for one seek only.
     */
    private SeekCallback pendingCallback;
    /**
     * Read from the "video_editor_key" argument. When false, loadStickers restores nothing.
     */
    private boolean isVideoEditor;
    private SeekBar seekBar;
    private View seekBarLayout;
    /**
     * Counts stickers restored by loadStickers. When it reaches the draft's item count, the
     * visible sticker set is refreshed.
     */
    private int stickerCounter = 0;


    /**
     * Rebuilds stickers from the saved draft. Each OverlayDraft is turned into a chartlet bean, a
     * StickerModel and a timeline state item, registered with StickerEditHelper and shown in the
     * edit view. Ids start at the current time in milliseconds and rise by one per item: three
     * items restored at time T get T, T+1 and T+2. Image and dynamic stickers load asynchronously
     * and count in their load callback; text stickers count at once. updateStickerDisplay is
     * therefore checked both in the callback and after each loop step.
     */
    private void loadStickers() {
        if (!this.isVideoEditor) return;

        DraftManager manager = DraftManager.getInstance();
        // A missing part, or a part of another type, fails the instanceof check, so nothing is
        // restored.
        DraftPart draftPart = manager.getDraftPart(DraftManager.DraftType.SICKER.className);
        if (draftPart instanceof StickerDraft) {
            List<OverlayDraft> items = ((StickerDraft) draftPart).items;
            long timeStamp = System.currentTimeMillis();
            stickerCounter = 0;
            for (int i = 0; i < items.size(); i++) {
                OverlayDraft stickerDraft = items.get(i);
                StickerModel.StickerType type = StickerModel.StickerType.getStickerType(stickerDraft.stickerType);
                VEChartletBean bean = stickerDraft.toChartletBean();
                StickerModel model = stickerDraft.toStickerModel();
                app.editor.sticker2.StickerState stateItem = stickerDraft.toTimelineItem();
                // The state item, its text entity and the bean all receive the same id. This lets
                // later lookups by id in StickerEditHelper resolve to one sticker.
                stateItem.textEntity = bean.textEntity;
                stateItem.stickerId = timeStamp;
                stateItem.matrixValues = stickerDraft.matrix;
                stateItem.model = model;
                bean.stickerModel = model;
                TextStickerEntity tbean = stateItem.textEntity;
                if (tbean != null) {
                    tbean.stickerId = timeStamp;
                }
                StickerEditHelper.getInstance().addSticker(bean);
                bean.setStickerId(timeStamp);
                switch (type) {
                    case Image:
                    case Dynamic:
                        // The callback runs after the image or frame has loaded. It rebuilds the
                        // sticker's view state and effect through refreshSticker, then counts the
                        // sticker as restored.
                        editView.showSticker(model, () -> {
                            editView.clearStickers();
                            refreshSticker(model);

                            stickerCounter++;
                            if (stickerCounter == items.size()) {
                                updateStickerDisplay();
                            }
                        }, true, stickerDraft);
                        break;
                    case Text:
                        // Text stickers are created synchronously, so their effect and style are
                        // applied and counted right away.
                        TextSticker text = editView.addTextSticker(bean.text, model, null, true, stickerDraft);
                        TextStickerEntity textEntity = bean.getTextEntity();
                        StickerEditHelper.getInstance().createStickerEffect(stateItem);
                        editView.applyTextStyle(textEntity, true, text);
                        stickerCounter++;
                        break;
                }
                if (stickerCounter == items.size()) {
                    updateStickerDisplay();
                }
                editView.clearStickers();
                // The state item is stored under the model's id, which is where refreshChartlet
                // and the flip and remove callbacks look it up.
                StickerEditHelper.getInstance().putStickerParam(model.stickerId, stateItem);
                // every restored sticker gets its own id
                timeStamp++;
            }
            if (stickerCounter == items.size() - 1) {
                updateStickerDisplay();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClipState event) {
    }

    /**
     * Connects the texture lifecycle to the player's preview and sets up the play/pause toggle.
     */
    private void setupTextureListener() {
        editView.setOnTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                Logger2.logDebugArgs(TAG, "surface texture available. w = " + width + " h = " + height);

                // The size is kept for createPlayer's reattach path. When a player already exists,
                // it is given the new surface and started through startPlayback, which leaves it
                // paused.
                surfaceWidth = width;
                surfaceHeight = height;
                surface = new Surface(surfaceTexture);

                if (player != null) {
                    player.setPreview(surface, surfaceWidth, surfaceHeight);
                    startPlayback();
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                Logger2.logDebugArgs(TAG, "surface texture size change. w = " + width + " h = " + height);

                surfaceWidth = width;
                surfaceHeight = height;
                // Only the player's preview size is updated. The Surface wrapper stays the same
                // object.
                player.setPreviewSize(width, height);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                Logger2.logDebugArgs(TAG, "surface texture destory.");

                // The player's preview is released before the Surface itself. The field is then
                // cleared so playVideo refuses to play. Returning true tells the TextureView it
                // may release the SurfaceTexture itself.
                if (player != null) player.releasePreview();

                if (surface != null) {
                    surface.release();
                    surface = null;
                }

                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

            }
        });

        // Player state 0 is treated as playing throughout this class, so a click in that state
        // pauses. Otherwise, if the position is at or beyond the timeline length, the player is
        // reset through stopPlayback before play is called.
        playButton.setOnClickListener(v -> {
            userSeeking = false;
            if (player.getPlayerState() == 0) {
                pausePlayback(true);
                if (playControlLayout != null) playControlLayout.showPlayIcon();
            } else {
                if (player.getCurrentTime() >= VideoTimelineManager.getInstance().getPreviewTimeLine().getDuration(true)) {
                    stopPlayback(true);
                }
                playVideo(true);
                if (playControlLayout != null) playControlLayout.showPauseIcon();
            }
        });
    }

    private void setupPreview() {
        createPlayer();
        setupTextureListener();
    }

    /**
     * Requests audio focus, then plays and immediately pauses on the main thread, which also
     * resets the button to the play icon. The null check covers a player released before the
     * posted task runs.
     */
    private void startPlayback() {
        AudioFocusManager.getInstance().requestFocus();
        GlobalPool.postToMain(() -> {
            if (player == null) return;

            player.play();
            pausePlayback(true);
        });
    }

    /**
     * Takes the duration snapshot first, because the state callback clamps against it. It then
     * builds the player on the preview timeline, binds it to the manager, initialises it and
     * registers the state callback.
     */
    private void createPlayer() {
        duration = VideoTimelineManager.getInstance().getPreviewTimeLine().getDuration(true);
        player = new QHVCEditPlayer(VideoTimelineManager.getInstance().getPreviewTimeLine());
        VideoTimelineManager.getInstance().bindPlayer(player);
        player.init();
        // The callback handles three player states: 101, 90 and 100. Any other state is ignored.
        player.setStateCallback((state) -> {
            switch (state) {
                case 101:
                    // State 101 work is posted to the main thread because it touches views. The
                    // null check covers a player released in between. The handler reports the
                    // clamped time as ClipState 5 and posts EditorState 20. It then pauses, resets
                    // the icon, stops audio, and stops the play control layout only if that layout
                    // is visible.
                    GlobalPool.postToMain(() -> {
                        if (player == null) {
                            return;
                        }

                        long currentTime = player.getCurrentTime();
                        // Example: with duration 10000 and a reported time of 10033, the time sent
                        // out is 10000.
                        if (currentTime > duration) currentTime = duration;
                        ClipState clipState = new ClipState(5, currentTime);
                        clipState.setSelected(player.getPlayerState() == 0);
                        EventBus.getDefault().post(clipState);
                        EventBus.getDefault().post(new EditorState(20));
                        pausePlayback(true);
                        playButton.setImageDrawable(getResources().getDrawable(R.drawable.ve_play));
                        AudioFocusManager.getInstance().stopAudio();


                        if (playControlLayout != null && playControlLayout.getVisibility() == View.VISIBLE) {
                            playControlLayout.stopPlayback();
                        }
                    });
                    break;
                case 90:
                    // State 90 runs directly in the callback, not posted. The clamped time is
                    // stored in the manager's seekPosition. During the transition loop, playback
                    // jumps back once it passes start + tolerance + 1000. Example: start 4000 and
                    // tolerance 1500 give a limit of 6500, so a time of 6600 seeks back to 4000
                    // and skips the progress event.
                    if (player != null) {
                        long currentTime = player.getCurrentTime();
                        if (currentTime > duration) currentTime = duration;
                        VideoTimelineManager.getInstance().seekPosition = currentTime;
                        if (userSeeking && seekTolerance > 0) {
                            long start = VideoTransitionManager.getInstance().computeTransitionStart();
                            if (currentTime - seekTolerance - 1000 > start) {
                                seekWithCallback(start, true, null);
                                return;
                            }
                        }
                        // No progress event is sent when the clamped time equals the duration. The
                        // play control layout still receives the progress.
                        if (currentTime != duration) {
                            ClipState event = new ClipState(5, currentTime);
                            event.setSelected(player.getPlayerState() == 0);
                            EventBus.getDefault().post(event);
                        }
                        if (playControlLayout != null) playControlLayout.onProgress(currentTime);
                    }
                    break;
                case 100:
                    // State 100 is only forwarded as ClipState 9, with no change to the player
                    // here.
                    ClipState event = new ClipState(9);
                    EventBus.getDefault().post(event);

                    Logger2.logDebugArgs("currentTimeVe seekComplete ", player.getCurrentTime());
                    break;
            }
        });
    }

    /**
     * Full refresh. refreshPreviewSoft and refreshPreviewHard pass 0 and 1 to refresh instead, and
     * each event handler picks one of the three.
     */
    private void refreshPreview() {
        if (player != null) {
            Logger2.logDebugArgs(TAG, "previewerRefresh start currentTime " + VideoTimelineManager.getInstance().getDuration());
            player.refresh();
            Logger2.logDebugArgs(TAG, "previewerRefresh end");
        }
    }

    private void refreshPreviewSoft() {
        if (player != null) player.refresh(0);
    }

    private void refreshPreviewHard() {
        if (player != null) player.refresh(1);
    }

    /**
     * State 0 shows the pause icon and any other state shows the play icon, matching the toggle
     * logic of the play button.
     */
    private void updatePlayButton() {
        boolean canPlay = player.getPlayerState() == 0;
        playButton.setImageDrawable(getResources().getDrawable(canPlay ? R.drawable.ve_pause : R.drawable.ve_play));
    }

    /**
     * Handles transition-editing events by their index. Index 6 has no case, so re-posting the
     * event with index 6 in case 0 does not enter this handler again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTransitionEvent(TrackState event) {
        Logger2.logDebugArgs(TAG, "connect transfer event. action = " + event.getIndex());
        switch (event.getIndex()) {
            case 0:
                // Case 0 starts the transition preview loop, reads the maximum duration for the
                // seek bar and shows the event's duration. It then re-posts the same event object
                // as index 6 for other subscribers.
                long duration = event.getDuration();
                seekToPlaybackStart();
                maxTransitionDuration = VideoTransitionManager.getInstance().getMaxTransitionDuration();
                transferTimeView.setText(DisplayUtils.formatTimestamp(duration));
                event.setIndex(6);
                EventBus.getDefault().post(event);
                break;
            case 7:
            case 8:
            case 9:
            case 11:
                stopPlayback(false);
                break;
            case 4:
                seekAndStop(event.getDuration());
                break;
            case 3:
                // Case 3 clears all transitions. It inserts a gap at the event track's index only
                // when the event is enabled and carries a track, then resets the player.
                VideoTimelineManager.getInstance().clearVideoTransitions();
                if (event.isEnabled()) {
                    if (event.getTrack() != null)
                        VideoTimelineManager.getInstance().insertTransitionGap(event.getTrack().getIndex());
                }
                resetPlayer();
                break;
            case 12:
                // Case 12 ends the transition loop that state 90 runs in the player callback.
                userSeeking = false;
                break;
        }
    }

    /**
     * Audio focus is released even when no player exists. Callers pass false when the icon must
     * not change, for example while the view is being destroyed.
     */
    private void pausePlayback(boolean updateButton) {
        AudioFocusManager.getInstance().releaseFocus();
        if (player != null) {
            player.pause();
            if (updateButton) {
                playButton.setImageDrawable(getResources().getDrawable(R.drawable.ve_play));
            }
        }
    }

    /**
     * Plays only when a surface exists and no seek is in progress. In other cases the call is
     * dropped. The play call itself, and the icon change, are posted to the main thread.
     */
    private void playVideo(boolean updateButton) {
        Logger2.logDebugArgs("playVe", "mSeekFinished " + seekFinished);
        if (surface != null && seekFinished) {
            AudioFocusManager.getInstance().requestFocus();
            GlobalPool.postToMain(() -> {
                Logger2.logDebugArgs("playVe", "result " + player.play());

                if (updateButton) {
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.ve_pause));
                }
            });
        }
    }

    /**
     * Resets the player and syncs the button and time label, then posts EditorState 33. It runs
     * even when the player is null, so EditorState 33 is always posted.
     */
    private void stopPlayback(boolean updateVideoEditor) {
        if (player != null) {
            if (!updateVideoEditor) {
                player.getCurrentTime();
            }
            player.reset();
            updatePlayButton();
        }
        updateTimeText();
        EventBus.getDefault().post(new EditorState(33));
    }

    /**
     * Rereads the timeline length into the duration field, so later clamps use the new length. It
     * clamps the current time to that length and fills the ev_preview_time string with both
     * formatted values.
     */
    private void updateTimeText() {
        duration = VideoTimelineManager.getInstance().getPreviewTimeLine().getDuration(true);
        long currentTime = player.getCurrentTime();
        if (currentTime > duration) {
            currentTime = duration;
        }
        timeView.setText(String.format(appContext.getString(R.string.ev_preview_time), DisplayUtils.formatDuration(currentTime), DisplayUtils.formatDuration(duration)));
    }

    /**
     * The target time is read from the manager before the reset. seekToTimeForced then queues the
     * seek only when the player is not in state 0.
     */
    private void resetAndSeek() {
        if (player != null) {
            long time = VideoTimelineManager.getInstance().getDuration();
            player.reset();
            seekToTimeForced(time, true);
            updatePlayButton();
        }
        updateTimeText();
    }

    /**
     * Like stopPlayback but posts EditorState 21. Callers use it after the transition layout
     * changes.
     */
    private void resetPlayer() {
        if (player != null) {
            player.reset();
            updatePlayButton();
        }
        updateTimeText();
        EventBus.getDefault().post(new EditorState(21));
    }

    /**
     * The player is paused without touching the icon, released and nulled, so posted tasks that
     * check for null do nothing. Any queued SeekTask is removed before quitSafely stops the seek
     * thread's looper.
     */
    @Override
    public void onDestroyView() {
        Logger2.logDebugArgs(TAG, "onDestroyView");
        if (player != null) {
            pausePlayback(false);
            player.release();
            player = null;
        }

        if (seekThread != null && seekHandler != null && seekTask != null) {
            seekHandler.removeCallbacks(seekTask);
            seekThread.quitSafely();
        }

        super.onDestroyView();
    }

    /**
     * Called by the edit view when the output size changes. It resets the player and seeks back to
     * the manager's stored time.
     */
    @Override
    public void onOutputSizeChanged() {
        resetAndSeek();
    }

    /**
     * Playback is remembered only if the player was in state 0, so a paused preview stays paused
     * after resume.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (player != null && player.getPlayerState() == 0) {
            pausePlayback(false);
            resumeAfterPause = true;
        }
    }

    /**
     * The undo and redo buttons are re-synced on every resume, before any remembered playback
     * restarts.
     */
    @Override
    public void onResume() {
        super.onResume();

        updateUndoRedo();

        if (resumeAfterPause && player != null) {
            playVideo(false);
            resumeAfterPause = false;
        }
    }

    /**
     * Routes clip render changes by trackIndex. 0 and 2 apply to the event's clip, 1 applies to
     * every clip, 3 refreshes all clips, and 4 updates flip info. A null state or clip returns
     * before any case runs, including the cases that do not use the clip.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoteEvent(TrackHolder event) {
        app.editor.undo.clip.ClipState state = event.getMode();
        TrackClip clip = event.getTrackInfo();
        if (state == null || clip == null) return;
        switch (event.trackIndex) {
            case 0:
                VideoTimelineManager.getInstance().setClipRenderInfo(clip.getClip(), state);
                break;
            case 2:
                VideoTimelineManager.getInstance().applyRenderInfo(clip.getClip(), state);
                break;
            case 1:
                VideoTimelineManager.getInstance().applyClipStateToAll(state);
                break;
            case 3:
                VideoTimelineManager.getInstance().refreshClips();
                break;
            case 4: {
                // Case 4 takes the first sequence track and finds the clip by state.clipId. Only
                // an EditSequenceClip gets the flip info, which is pushed back with editClip and
                // followed by a hard refresh.
                QHVCEditSequenceTrack track = (QHVCEditSequenceTrack) VideoTimelineManager.getInstance().getSequenceTracks().get(0);
                QHVCEditSequenceClip targetClip = track.getClipByIndex(state.clipId);
                if (targetClip instanceof EditSequenceClip) {
                    ((EditSequenceClip) targetClip).setFlipInfo(state);
                    track.editClip(targetClip);
                    refreshPreviewHard();
                }

            }
        }

    }

    /**
     * Audio track changes keyed by config.index. Cases 0 and 1 report the manager's returned map
     * as ClipState 3 or 4 and stop playback. A null map means no event and no stop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioEvent(TextClipConfig config) {
        switch (config.index) {
            case 0:
                Map<String, Long> map = VideoTimelineManager.getInstance().addAudioTrack(config.chartlet, config.path, config.startTime, config.endTime, config.volume, config.insertTime);
                if (map != null) {
                    EventBus.getDefault().post(new ClipState(3, map));
                    stopPlayback(false);
                }
                break;
            case 1:
                Map<String, Long> deleteMap = VideoTimelineManager.getInstance().deleteAllOverlayTracks();
                if (deleteMap != null) {
                    EventBus.getDefault().post(new ClipState(4, deleteMap));
                    stopPlayback(false);
                }
                break;
            case 2:
                // Case 2 adds the track and resets the player, then seeks to the insert time 100
                // ms later, after the reset has taken effect.
                if (VideoTimelineManager.getInstance().addAudioTrack(config.chartlet, config.path, config.startTime, config.endTime, config.volume, config.insertTime) != null) {
                    stopPlayback(false);
                    GlobalPool.schedule(100, () -> {
                        player.seek(config.insertTime, true);
                    });
                }
                break;
            case 3:
                // Case 3 changes an overlay's time range and refreshes only when the manager
                // returns 0.
                int result = VideoTimelineManager.getInstance().setOverlayTimeRange(config.chartlet, config.startTime, config.endTime);
                if (result == 0) {
                    refreshPreview();
                }
                break;
            default:
                break;
        }
    }

    /**
     * getOrder carries the volume and getLayer the pitch, as the log line shows. Each case
     * refreshes or stops only when the manager call returns 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVolumeEvent(OverlayTrackItem interval) {
        Logger2.logVerbose(TAG, "volume event. action = " + interval.getIndex() + ", volume = " + interval.getOrder() + ", audio pitch = " + interval.getLayer());
        switch (interval.index) {
            case 0:
                if (VideoTimelineManager.getInstance().setTrackVolume(interval.getOrder()) == 0) {
                    refreshPreview();
                }
                break;
            case 1:
                if (VideoTimelineManager.getInstance().setPitch(interval.getLayer()) == 0) {
                    stopPlayback(false);
                }
                break;
            case 3:
                // Both the volume and the pitch reset always run; playback stops if either
                // succeeds.
                if (VideoTimelineManager.getInstance().setTrackVolume(100) == 0 | VideoTimelineManager.getInstance().setPitch(12) == 0) {
                    stopPlayback(false);
                }
                break;
            case 5:
                // Per-overlay volume needs a track. A soft refresh follows only when the manager
                // returns 0.
                if (interval.track != null && VideoTimelineManager.getInstance().setOverlayVolume(interval.track, interval.getOrder()) == 0) {
                    refreshPreviewSoft();
                }
                break;

            case 6:
                // Fade-in on the first clip of the overlay track, switched by interval.visible. A
                // fade longer than the clip is cut to half the clip. Example: clip 3000..7000 is
                // 4000 long, so a fade of 5000 becomes 2000 and the fade runs from 0 to 2000.
                if (interval.track != null && interval.track.getClips() != null && interval.track.getClips().length > 0) {
                    // Only the first clip is used, and it is cast to OverlayAudioClip.
                    OverlayAudioClip clip = (OverlayAudioClip) interval.track.getClips()[0];
                    long duration = clip.getEndTime() - clip.getStartTime();
                    if (interval.visible) {
                        if (interval.startTime > duration) {
                            interval.startTime = (int) (duration / 2);

                        }
                        VideoTimelineManager.getInstance().setFadeInAudio(clip, 0, interval.startTime);
                    } else {
                        VideoTimelineManager.getInstance().removeFadeInAudio(clip);
                    }

                    refreshPreviewSoft();

                }
                break;
            case 7:
                // Fade-out, switched by interval.locked, with the same clamp. The fade ends at
                // duration minus endTime and starts fadeLength earlier. Example: duration 10000,
                // endTime 1000 and fade 2000 call setFadeOutAudio(clip, 7000, 9000).
                if (interval.track != null && interval.track.getClips() != null && interval.track.getClips().length > 0) {
                    OverlayAudioClip clip = (OverlayAudioClip) interval.track.getClips()[0];
                    long duration = clip.getEndTime() - clip.getStartTime();
                    if (interval.locked) {
                        if (interval.startTime > duration) {
                            interval.startTime = (int) (duration / 2);
                        }
                        long startTime = interval.duration - interval.endTime;
                        long endTime = startTime - interval.startTime;
                        VideoTimelineManager.getInstance().setFadeOutAudio(clip, endTime, startTime);
                    } else {
                        VideoTimelineManager.getInstance().removeFadeOutAudio(clip);
                    }
                    refreshPreviewSoft();

                }
                break;
        }
    }

    /**
     * Speed is applied from the current play position. On a return of 0 the player is reset so the
     * changed timeline length is picked up.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlaybackRateEvent(FloatHolder holder) {
        int result = VideoTimelineManager.getInstance().setPlaybackSpeed(player.getCurrentTime(), holder.value);
        if (result == 0) {
            DisplayUtils.formatDuration(VideoTimelineManager.getInstance().getPreviewTimeLine().getDuration(true));
            stopPlayback(true);
        }
    }

    /**
     * Index -1 applies the filter to every clip; any other value targets that one clip index.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFilterEvent(LutHolder filter) {
        if (filter.index == -1) {
            VideoTimelineManager.getInstance().applyFilterToAll(filter.filter);
        } else
            VideoTimelineManager.getInstance().applyFilterModel(filter.index, filter.filter);

    }

    /**
     * Same -1 convention as the filter event: all clips, or one clip index.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQualitykEvent(QualityConfig filter) {
        if (filter.index == -1) {
            VideoTimelineManager.getInstance().applyQualityToAll(filter.level, filter.type, filter.strength, filter.path, filter.extraPath);
        } else
            VideoTimelineManager.getInstance().applyQualityEffect(filter.index, filter.level, filter.type, filter.strength, filter.path, filter.extraPath);

    }

    /**
     * Here first plays the role of the clip index, with -1 meaning all clips, and second is the
     * value applied.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTikTokEvent(IntPairBean filter) {
        if (filter.first == -1) {
            VideoTimelineManager.getInstance().applyTikTokToAll(filter.second);
        } else
            VideoTimelineManager.getInstance().applyTikTokEffect(filter.first, filter.second);

    }

    /**
     * Text sticker UI actions: 1 hides the container, 4 restyles the current sticker from the text
     * entity held by EditStateManager, and 7 clears the selection.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandleStickerEvent(TextState event) {
        switch (event.index) {
            case 1:
                editView.hideContainer();
                break;
            case 4:
                TextStickerEntity entity = EditStateManager.getInstance().getTextSticker();
                editView.applyTextStyle(entity, true, editView.getCurrentSticker());
                break;
            case 7:
                editView.clearSelection();
                break;
        }
    }

    /**
     * MAIN_ORDERED queues the events and delivers them one at a time on the main thread, even when
     * they are posted from the main thread. The quality field acts as the action code.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onPreviewEvent(EditorState event) {
        switch (event.getQuality()) {

            case 0:
                stopPlayback(false);
                break;

            case 17:
                setPlayLayoutHidden(true);
                break;
            case 18:
                setPlayLayoutHidden(false);
                break;

            case 15:
                setSeekBarLayoutVisible(true);

                break;
            case 16:
                setSeekBarLayoutVisible(false);
                break;

            case 6:
                refreshPreview();
                break;
            case 19:
                applyPreviewClip(event);
                break;

            case 31:
                refreshPreviewSoft();
                break;
            case 32:
                refreshPreviewHard();
                break;
            case 22: {
                VideoTimelineManager.getInstance().restoreTransitions();
                stopPlayback(false);
                // Case 22 restores transitions and resets, then seeks to the rendered clip's start
                // offset. The event's enabled flag chooses the key-frame mode.
                TrackClip clip = event.getRender();
                if (clip != null) {
                    seekToTimeForced(clip.getOffsetStart(), event.isEnabled());
                }
            }
            break;
            case 1: {
                // Case 1 changes the aspect ratio. The sticker scale is updated from the view's
                // new sticker ratio before the preview is resized to the timeline output size.
                editView.applyRatio(event.getRatio());
                StickerEditHelper.getInstance().setScale(editView.getStickerRatio());
                updateLayoutSize();
                if (playControlLayout != null) {
                    playControlLayout.updatePlayButton();
                }


            }
            break;
            case 3:
                EventBus.getDefault().post(new ClipState(1, Integer.valueOf(0)));
                break;
            case 4: {
                // Case 4 uses the event's clip, or the selected clip when the event has none. The
                // background config from getTracks is applied to it on the first sequence track.
                QHVCEditSequenceTrack track = (QHVCEditSequenceTrack) VideoTimelineManager.getInstance().getSequenceTracks().get(0);
                TrackClip selectedClip = TimelineClipManager.getInstance().getSelected();
                EditSequenceClip clip = event.getClipInfo();
                if (clip == null && selectedClip != null) {
                    clip = selectedClip.getClip();
                }
                if (clip != null) {
                    boolean isSelected = selectedClip != null && clip == selectedClip.getClip();
                    applyClipEdit(track, clip, event.getTracks(), isSelected);
                }
            }
            break;
            case 24: {
                StickerEditHelper.getInstance().setScale(editView.getStickerRatio());

            }
            break;


            case 29:
                resetAndSeek();
                break;
            case 30: {
                // Case 30 rebuilds transitions with a gap at the event clip's index, then resets
                // and seeks back.
                VideoTimelineManager.getInstance().clearVideoTransitions();
                if (event.getClipInfo() != null) {
                    VideoTimelineManager.getInstance().insertTransitionGap(event.getClipInfo().getIndex());
                }

                resetAndSeek();
            }
            break;
            case 27: {
                long time = event.getDuration();
                seekToPosition(time);
            }
            break;

            case 34:
                // Cases 34, 8 and 23 read the target time from the "key_time" extra, which
                // defaults to "0". A non-numeric value makes Long.parseLong throw
                // NumberFormatException.
                pauseAndSeek(Long.parseLong(event.getExtra("key_time", "0")));
                break;
            case 8:
                seekToTimeForced(Long.parseLong(event.getExtra("key_time", "0")), event.isEnabled());
                break;
            case 9:
                // Case 9 follows the play button: at or past the end the player is reset first,
                // then playback starts.
                if (player.getCurrentTime() >= VideoTimelineManager.getInstance().getPreviewTimeLine().getDuration(true)) {
                    stopPlayback(true);
                }
                playVideo(true);
                break;
            case 10:
                // Case 10 posts the pause so it runs after the current event dispatch.
                GlobalPool.postToMain(() -> {
                    pausePlayback(true);
                });
                break;
            case 25:
                playVideo(true);
                break;
            case 26:
                // Case 26 shows the event's time against the cached duration without reading the
                // player.
                timeView.setText(String.format(appContext.getString(R.string.ev_preview_time), DisplayUtils.formatDuration(event.getDuration()), DisplayUtils.formatDuration(duration)));
                break;
            case 23: {
                currentTimeSeek(Long.parseLong(event.getExtra("key_time", "0")));
            }
            break;
            default:
                break;
        }
    }

    private void setSeekBarLayoutVisible(boolean visible) {
        seekBarLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setPlayLayoutHidden(boolean hidden) {
        playLayout.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    /**
     * Four subscriber methods take StickerState, and EventBus delivers each event to all of them.
     * Each one acts only on its own indices: 10 here; 1, 3, 5, 6 and 11 in onChartletOperateEvent;
     * 14 and 15 in onVEStickerLockEvent; 7, 8 and 9 in onVEStickerEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVEStickerStateUpdateEvent(StickerState event) {
        switch (event.index) {
            case 10:
                updateStickerDisplay();
                break;
        }
    }

    /**
     * Events without a chartlet bean are ignored before any index is checked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChartletOperateEvent(StickerState event) {
        VEChartletBean bean = event.getChartlet();
        VEChartletBean targetBean = event.getTargetChartlet();
        if (bean == null) {
            return;
        }
        long id = bean.getStickerId();
        StickerModel model = bean.getStickerModel();
        switch (event.index) {
            case 3:
                editView.clearStickers();
                break;
            case 11:
                refreshChartlet(bean);
                break;
            case 1:
                EditStateManager.getInstance().setTextSticker(bean.getTextEntity());
                // Case 1 keeps the sticker's text entity in EditStateManager before the sticker
                // view is removed.
                editView.removeStickerById(id);
                break;
            case 5:
                editView.setStickerTime(id);
                break;
            case 6:
                // Case 6 takes the event's sticker, or the one registered under the target bean's
                // id. A GIF model uses its dynamic path and any other model its static path.
                Sticker sticker = null;
                if (event.getSticker() != null) {
                    sticker = event.getSticker();
                } else if (targetBean != null) {
                    sticker = StickerEditHelper.getInstance().getStickerItem(targetBean.getStickerId());
                }
                String path;
                if (model.isGif) {
                    path = model.mDynamicPath;
                } else {
                    path = model.mStaticPath;
                }
                switch (model.stickerType) {
                    case Image:
                        editView.loadImageSticker(path, model, () -> {
                            refreshSticker(model);
                        }, sticker, false, null);
                        break;
                    case Dynamic:
                        editView.loadFrameSticker(path, model, () -> {
                            refreshSticker(model);
                        }, sticker, false, null);
                        break;
                    case Text:
                        TextStickerEntity textEntity = bean.getTextEntity();
                        // Text stickers are created synchronously, restyled when an entity exists,
                        // and registered with their view state and effect under the model's id.
                        editView.addTextSticker(model.mText, model, sticker, false, null);

                        if (textEntity != null) {
                            editView.applyTextStyle(textEntity, true, editView.getCurrentSticker());
                        }
                        app.editor.sticker2.StickerState stateItem = editView.createStickerView(model.stickerId, textEntity);
                        if (stateItem != null) {
                            StickerEditHelper.getInstance().putStickerParam(model.stickerId, stateItem);
                            StickerEditHelper.getInstance().createStickerEffect(stateItem);
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Clamps the play time to the duration and asks StickerEditHelper which stickers are active at
     * that time, then hands that list to the view. Nothing happens without a player.
     */
    private void updateStickerDisplay() {
        if (player != null) {
            long time = player.getCurrentTime();
            if (time > duration) {
                time = duration;
            }
            List<VEChartletBean> beans = StickerEditHelper.getInstance().getActiveStickers(time);

            editView.setChartlets(beans);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVEStickerLockEvent(StickerState event) {
        switch (event.index) {
            case 14:
                // Case 14 selects the current sticker, finds its bean by timestamp (the same value
                // used as the sticker id) and makes its text entity the current one.
                Sticker sticker = editView.selectCurrentSticker();
                if (sticker == null) return;
                long stickerId = sticker.timestamp;
                VEChartletBean bean = StickerEditHelper.getInstance().getStickerById(stickerId);
                if (bean == null) return;
                TextStickerEntity entity = bean.getTextEntity();
                EditStateManager.getInstance().setTextSticker(entity);
                break;

            case 15:
                editView.clearStickerFocus();
                break;
        }
    }


    /**
     * Events need both a model and a bean. Cases 7 and 9 show the sticker and refresh its state
     * and chartlet after loading. Case 8 shows it without a callback and registers its view state
     * right away.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVEStickerEvent(StickerState event) {
        StickerModel model = event.getStickerModel();
        VEChartletBean bean = event.getChartlet();
        if (model == null || bean == null) {
            return;
        }

        switch (event.index) {
            case 7:
            case 9:
                editView.showSticker(model, () -> {
                    refreshSticker(model);
                    refreshChartlet(bean);
                }, false, null);
                break;
            case 8:
                editView.showSticker(model, null, false, null);
                TextStickerEntity entity = bean.getTextEntity();
                app.editor.sticker2.StickerState stateItem = editView.createStickerView(model.stickerId, entity);
                if (stateItem != null) {
                    editView.selectCurrentSticker();
                    StickerEditHelper.getInstance().putStickerParam(model.stickerId, stateItem);
                    StickerEditHelper.getInstance().createStickerEffect(stateItem);

                    refreshChartlet(bean);
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVEUndoEvent(ChartletState event) {
        switch (event.getIndex()) {
            case 5:
                // Case 5 swaps one sticker view for another, as undo and redo require. Case 0 only
                // re-syncs the buttons; onStickerRemoved posts it after pushing a history entry.
                Sticker legacy = event.getFourth();
                Sticker another = event.getFirstRange();
                editView.replaceSticker(legacy, another);
                break;
            case 0:
                updateUndoRedo();
                break;
        }
    }

    private void bindViews(View root) {
        editView = root.findViewById(R.id.view_video_edit);
        editView.setOnVideoEditListener(this);
        // The edit view is sized to the timeline's output width and height, as updateLayoutSize
        // does later. The tips view and play controls start hidden until events show them.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) editView.getLayoutParams();
        layoutParams.width = VideoTimelineManager.getInstance().getPreviewTimeLine().getOutputWidth();
        layoutParams.height = VideoTimelineManager.getInstance().getPreviewTimeLine().getOutputHeight();
        editView.setLayoutParams(layoutParams);
        memberTipsView = root.findViewById(R.id.member_tips_layout);
        memberTipsView.setVisibility(View.GONE);
        playControlLayout = root.findViewById(R.id.play_control_layout);
        playControlLayout.setVisibility(View.GONE);
        playLayout = root.findViewById(R.id.play_layout);
        editView.updateTextureSize();
        editView.setOnStickerOperationListener(this);

        timeView = root.findViewById(R.id.time);
        timeView.setText(DisplayUtils.formatDuration(0L));

        playButton = root.findViewById(R.id.iv_play);

        undoButton = root.findViewById(R.id.iv_ve_undo);
        redoButton = root.findViewById(R.id.iv_ve_redo);

        updateUndoRedo();

        undoButton.setOnClickListener(v -> {
            StatisticsManager.getInstance().sendNormal("video", "revoke_click");
            // Undo and redo report the new availability through the callback, which enables or
            // disables both buttons together.
            HistoryManager.getInstance().undo((canUndo, canRedo) -> {
                undoButton.setEnabled(canUndo);
                redoButton.setEnabled(canRedo);
            });
        });

        redoButton.setOnClickListener(v -> {
            StatisticsManager.getInstance().sendNormal("video", "restore_click");
            HistoryManager.getInstance().redo((canUndo, canRedo) -> {
                undoButton.setEnabled(canUndo);
                redoButton.setEnabled(canRedo);
            });
        });
        // The play controls query the player through this interface. A released player reads as
        // not playing, at position 0.
        playControlLayout.setIPlayControlView(new PlayControlLayout.IPlayControlView() {
            @Override
            public boolean isPlaying() {
                return player != null && player.getPlayerState() == 0;
            }

            @Override
            public long getPosition() {
                return player != null ? player.getCurrentTime() : 0;
            }
        });

        bindSeekBar(root);
    }

    /**
     * The seek bar runs 0..100 over the maximum transition duration. Example: a maximum of 2000 at
     * progress 50 gives 1000 + 500 = 1500 ms.
     */
    private void bindSeekBar(View root) {
        seekBarLayout = root.findViewById(R.id.seekbar_layout);
        seekBar = root.findViewById(R.id.transfer_seek_bar);
        transferTimeView = root.findViewById(R.id.trans_time);
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Runs for every change, from the user or not, because fromUser is not checked. Only
            // the tolerance, the label and the percent are updated while dragging.
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // transition duration: 500 ms plus the chosen share of the maximum
                long time = maxTransitionDuration * progress / 100 + 500;
                seekTolerance = time;
                transferTimeView.setText(DisplayUtils.formatTimestamp(time));
                VideoTransitionManager.getInstance().setPercent(progress);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // On release the duration is committed to VideoTransitionManager and the
                // transition loop restarts from the transition start.
                int progress = bar.getProgress();
                long time = maxTransitionDuration * progress / 100 + 500;
                VideoTransitionManager.getInstance().setTransitionDuration(time);
                seekToPlaybackStart();
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_ve_previewer, container, false);
        // The flag is read before the views are bound. loadStickers uses it when it runs 100 ms
        // later.
        if (getArguments() != null) {
            isVideoEditor = getArguments().getBoolean("video_editor_key");
        }
        bindViews(root);
        setupPreview();
        // seeks are posted to a dedicated thread
        seekThread = new HandlerThread("seek_thread");
        seekThread.start();
        seekHandler = new Handler(seekThread.getLooper());
        seekTask = new SeekTask();
        GlobalPool.postDelayed(() -> loadStickers(), 100);
        return root;
    }

    /**
     * The null checks let this run before bindViews has found the buttons.
     */
    private void updateUndoRedo() {
        if (undoButton != null) undoButton.setEnabled(HistoryManager.getInstance().canUndo());
        if (redoButton != null) redoButton.setEnabled(HistoryManager.getInstance().canRedo());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVEParentEvent(CounterHolder event) {
        // Case 4 builds a new player and attaches the existing surface at the texture view's
        // current size. When no surface exists yet, onSurfaceTextureAvailable attaches it later.
        switch (event.count) {

            case 5:
                refreshPreviewSoft();
                break;
            case 4:
                createPlayer();
                Surface surface = this.surface;
                if (surface != null) {
                    player.setPreview(surface, editView.getTextureViewWidth(), editView.getTextureViewHeight());
                }
                break;

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVEJumpEvent(BundleHolder event) {
        // For a jump to any fragment other than VENaviFragment, the current play time is stored
        // through the manager's setDuration. Undo and redo are then re-synced in every case.
        if (!VENaviFragment.class.getName().equals(event.getName())) {
            VideoTimelineManager.getInstance().setDuration(player.getCurrentTime());
        }
        updateUndoRedo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVEFilterCompareVisibleEvent(IntPair event) {
        if (event != null) {
            // first is passed as the clip id and second as the view's visibility value.
            memberTipsView.setClipId(event.first);
            memberTipsView.setVisibility(event.second);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onVEPlayControlEvent(SizeHolder state) {
        if (state != null) {
            // width and height go to updateSegment, and height is also used directly as the
            // visibility value.
            playControlLayout.updateSegment(state.width, state.height);
            playControlLayout.setVisibility(state.height);
        }
    }

    @Override
    public void onStickerTouched(Sticker sticker) {
        String type;
        // A text sticker opens SubtitleFragment with "key_is_from_edit" set to true. Any other
        // sticker opens StickerEditFragment. Both paths send a click statistic.
        boolean text = sticker instanceof TextSticker;
        if (text) {
            BundleHolder event = new BundleHolder(SubtitleFragment.class.getName());
            Bundle bundle = new Bundle();
            bundle.putBoolean("key_is_from_edit", true);
            event.setBundle(bundle);
            EventBus.getDefault().post(event);
            type = "text_edit";
        } else {
            EventBus.getDefault().post(new BundleHolder(StickerEditFragment.class.getName()));
            type = "sticker_edit";
        }
        String clickType = text ? "text_click" : "sticker_click";
        StatisticsManager.getInstance().sendNormalEx1("video", clickType, type);

    }

    @Override
    public void onStickerMoved(Sticker sticker) {

    }

    @Override
    public void onStickerDeselected(Sticker sticker) {

    }

    @Override
    public void onStickerRotated(Sticker sticker) {
        // The bean is found by the sticker's timestamp. refreshChartlet ignores a missing bean, so
        // only the statistic is sent.
        VEChartletBean bean = StickerEditHelper.getInstance().getStickerById(sticker.timestamp);
        boolean text = sticker instanceof TextSticker;
        String clickType = text ? "text_click" : "sticker_click";
        String zoomType = text ? "text_zoom" : "sticker_zoom";
        StatisticsManager.getInstance().sendNormalEx1("video", clickType, zoomType);

        refreshChartlet(bean);
    }

    @Override
    public void onStickerFlipped(Sticker sticker) {
        boolean text = sticker instanceof TextSticker;
        String clickType = text ? "text_click" : "sticker_click";
        String flipType = text ? "text_flip" : "sticker_flip";
        StatisticsManager.getInstance().sendNormalEx1("video", clickType, flipType);
        // Only the horizontal flip flag of the registered state is updated, and only when state
        // exists for that timestamp.
        app.editor.sticker2.StickerState param = StickerEditHelper.getInstance().getStickerParam(sticker.timestamp);
        if (param != null) {
            param.flipped = sticker.isFlippedHorizontally();
        }
    }

    @Override
    public void onStickerSelected(Sticker sticker) {
        // Hidden stickers are not reported. Visible ones are posted as StickerState 0.
        if (!sticker.visible) {
            return;
        }
        StickerState state = new StickerState(0);
        state.setSticker(sticker);
        EventBus.getDefault().post(state);
    }

    @Override
    public void onStickerTransformed(Sticker sticker, float dx, float dy, float scale, float rotation, float flipMatrix) {
    }

    @Override
    public void onStickerReleased(Sticker sticker) {

    }

    @Override
    public void onStickerAdded(Sticker sticker) {
        VEChartletBean bean = StickerEditHelper.getInstance().getStickerById(sticker.timestamp);
        refreshChartlet(bean);
    }

    @Override
    public void onStickerReplaced(Sticker newSticker, Sticker oldSticker) {
        // A new sticker with no old one is posted as StickerState 2. Any other pair reaches the
        // second branch only with oldSticker non-null, and that sticker is posted as StickerState
        // 0. Hidden stickers are skipped, and the text entity is set when a bean exists.
        if (newSticker != null && oldSticker == null) {
            if (!newSticker.visible)
                return;
            VEChartletBean bean = StickerEditHelper.getInstance().getStickerById(newSticker.timestamp);
            if (bean != null)
                EditStateManager.getInstance().setTextSticker(bean.getTextEntity());
            StickerState event = new StickerState(2);
            event.setSticker(newSticker);
            EventBus.getDefault().post(event);

        } else if (newSticker != null || oldSticker != null) {
            if (!oldSticker.visible)
                return;
            VEChartletBean bean = StickerEditHelper.getInstance().getStickerById(oldSticker.timestamp);

            if (bean != null)
                EditStateManager.getInstance().setTextSticker(bean.getTextEntity());
            StickerState event = new StickerState(0);
            event.setSticker(oldSticker);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Runs after the SeekTask that holds it has finished a seek.
     */
    public interface SeekCallback {
        void onComplete();
    }

    /**
     * One Runnable is reused for every seek. Each request overwrites the time and force flag, so
     * posts waiting in the queue all seek to the latest request. Callbacks build up in a
     * copy-on-write list, so a callback can remove itself during runCallbacks without disturbing
     * the loop.
     */
    class SeekTask implements Runnable {

        long seekTime;
        boolean forceSeek;
        boolean refreshOnSeek;
        List<SeekCallback> seekCallbacks = new CopyOnWriteArrayList<>();


        public void request(long seekTime, boolean forceSeek, SeekCallback callback) {
            this.seekTime = seekTime;
            this.forceSeek = forceSeek;

            if (callback != null) {
                seekCallbacks.add(callback);
            }
        }

        /**
         * The refresh flag stays set until a run consumes it, even across runs skipped because a
         * seek was in progress.
         */
        public void request(long seekTime, boolean forceSeek, SeekCallback callback, boolean refresh) {
            this.refreshOnSeek = refresh;
            request(seekTime, forceSeek, callback);
        }

        private void runCallbacks() {
            for (SeekCallback callback : seekCallbacks) {
                callback.onComplete();
            }
        }

        /**
         * Runs on the seek thread. When a seek is in progress, the whole run is skipped and queued
         * callbacks stay for a later run. Otherwise the player gets one refresh(0) if requested,
         * the seek runs, and then every callback fires.
         */
        @Override
        public void run() {
            Logger2.logDebugArgs("seekToTime seekTime ", " run time = " + seekTime + " mSeekFinished " + seekFinished + " force " + forceSeek + " refresh " + refreshOnSeek);

            if (seekFinished) {

                if (refreshOnSeek) {
                    if (player != null) {
                        player.refresh(0);
                    }
                    refreshOnSeek = false;
                }

                seekWithCallback(seekTime, forceSeek);

                runCallbacks();
            }
        }

        public void removeCallback(SeekCallback callback) {
            seekCallbacks.remove(callback);
        }
    }

    /**
     * Clamps the target: above the duration becomes the duration, and zero or below becomes 1.
     * With duration 8000, 9000 becomes 8000 and both 0 and -5 become 1. The flag stays false
     * during the seek, and a 200 ms main-thread fallback sets it back if it is still false.
     */
    private void seekWithCallback(long seekTime, boolean keyFrame) {
        if (player != null) {
            seekFinished = false;
            final long seekTo = seekTime > duration ? duration : (seekTime <= 0 ? 1 : seekTime);
            Logger2.logDebugArgs("currentTimeVe seek ", "seekStart " + seekTime + " force " + keyFrame);
            GlobalPool.postDelayed(() -> {
                if (!seekFinished) {
                    seekFinished = true;
                }
            }, 200);
            player.seek(seekTo, keyFrame);

            Logger2.logDebugArgs("currentTimeVe seek ", "seekEnd currentTime " + player.getCurrentTime());
            seekFinished = true;
        }
    }


    /**
     * Queues the request on the seek thread, where SeekTask.run calls the two-argument overload.
     */
    private void seekWithCallback(long seekTime, boolean forceSeek, SeekCallback callback) {
        seekTask.request(seekTime, forceSeek, callback);
        seekHandler.post(seekTask);
    }

    /**
     * Same as the three-argument form, with a one-time player refresh before the seek.
     */
    private void seekWithCallback(long seekTime, boolean forceSeek, SeekCallback seekCallback, boolean refresh) {
        seekTask.request(seekTime, forceSeek, seekCallback, refresh);
        seekHandler.post(seekTask);
    }

    /**
     * Seeks only when the player is not in state 0, refreshing the player before the seek.
     */
    private void currentTimeSeek(long time) {
        Logger2.logDebugArgs("currentTimeVe", "run: time = " + time + " state " + player.getPlayerState() + " mSeekFinished " + seekFinished);
        if (player.getPlayerState() != 0) {
            seekWithCallback(time, false, null, true);
        }
    }

    /**
     * Pauses first so the state check passes, then seeks. The one-time callback resumes playback
     * after the seek.
     */
    private void pauseAndSeek(long time) {
        if (player != null) {
            player.pause();
            pendingCallback = new SeekCallback() {
                @Override
                public void onComplete() {
                    playVideo(true);
                    seekTask.removeCallback(this);
                }
            };
            if (player.getPlayerState() != 0) {
                seekWithCallback(time, false, pendingCallback);
            }
        }
    }

    /**
     * Resets the player and announces the target time as EditorState 28 before queuing a key-frame
     * seek to it.
     */
    private void seekToPosition(long time) {
        if (player != null) {
            player.reset();
            updatePlayButton();
        }
        updateTimeText();
        EditorState event = new EditorState(28);
        event.setDuration(time);
        EventBus.getDefault().post(event);
        seekWithCallback(time, true, null);
    }

    /**
     * Sets every transition to the given duration, then resets through stopPlayback. No seek is
     * issued here.
     */
    private void seekAndStop(long time) {
        VideoTimelineManager.getInstance().updateAllTransitionDuration(time);
        stopPlayback(false);
    }

    /**
     * The seek is queued only when the player is not in state 0, so a playing preview is not
     * moved.
     */
    private void seekToTimeForced(long seekTime, boolean force) {
        Logger2.logDebugArgs("seekToTime", "time = " + seekTime + " state " + player.getPlayerState() + " mSeekFinished " + seekFinished + " force " + force);
        if (player.getPlayerState() != 0) {
            seekWithCallback(seekTime, force, null);
        }
    }

    /**
     * Seeks with key frames, then plays through a one-time callback. Like the other seeks, nothing
     * happens while the player is in state 0.
     */
    private void seekToTransfer(long time) {
        pendingCallback = new SeekCallback() {
            @Override
            public void onComplete() {
                playVideo(true);
                seekTask.removeCallback(this);
            }
        };
        if (player.getPlayerState() != 0) {
            seekWithCallback(time, true, pendingCallback);
        }
    }

    /**
     * userSeeking is set first so the state 90 loop is active once playback starts. The player is
     * reset before seeking to the transition start and playing.
     */
    private void seekToPlaybackStart() {
        userSeeking = true;
        if (player != null) {
            long time = VideoTransitionManager.getInstance().computeTransitionStart();
            player.reset();
            seekToTransfer(time);
            updateTimeText();
        }
    }

    /**
     * Resizes the edit view to the timeline's output size, the same as the sizing in bindViews.
     */
    public void updateLayoutSize() {
        int width = VideoTimelineManager.getInstance().getPreviewTimeLine().getOutputWidth();
        int height = VideoTimelineManager.getInstance().getPreviewTimeLine().getOutputHeight();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) editView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        editView.setLayoutParams(layoutParams);
    }

    /**
     * Any null argument returns without changes. Otherwise the background is applied, the clip is
     * pushed back into the track with editClip, and the preview is fully refreshed once per call.
     */
    private void applyClipEdit(QHVCEditSequenceTrack track, EditSequenceClip cp, BackgroundConfig bg, boolean applyToTrack) {
        if (bg == null) return;
        if (track == null) return;
        if (cp == null) return;

        cp.applyBackground(cp, bg);
        track.editClip(cp);

        refreshPreview();
    }

    /**
     * Applies one background config to every EditSequenceClip on the first sequence track,
     * skipping clips of other types. The preview refreshes once per clip.
     */
    private void applyPreviewClip(EditorState holder) {
        QHVCEditSequenceTrack track = (QHVCEditSequenceTrack) VideoTimelineManager.getInstance().getSequenceTracks().get(0);

        BackgroundConfig bg = holder.getTracks();
        if (bg == null) return;
        QHVCEditSequenceClip[] clips = track.getClips();
        for (QHVCEditSequenceClip targetClip : clips) {
            if (targetClip instanceof EditSequenceClip) {
                applyClipEdit(track, (EditSequenceClip) targetClip, bg, true);
            }
        }
    }

    /**
     * Builds the view state with no text entity and registers it under the model's id. It adds a
     * dynamic effect for dynamic stickers and an animated effect for image stickers, and neither
     * for text stickers.
     */
    private void refreshSticker(StickerModel model) {
        app.editor.sticker2.StickerState param = editView.createStickerView(model.stickerId, null);
        if (param == null) {
            return;
        }
        StickerEditHelper.getInstance().putStickerParam(model.stickerId, param);
        StickerModel.StickerType stickerType = model.stickerType;
        if (stickerType == StickerModel.StickerType.Dynamic) {
            StickerEditHelper.getInstance().addDynamicEffect(param);
        } else if (stickerType == StickerModel.StickerType.Image) {
            StickerEditHelper.getInstance().addAnimatedEffect(param, null);
        }
    }

    /**
     * Pushes the registered state and the bean to the view. A null bean, or an id with no
     * registered state, is ignored.
     */
    private void refreshChartlet(VEChartletBean bean) {
        if (bean == null) {
            return;
        }
        app.editor.sticker2.StickerState param = StickerEditHelper.getInstance().getStickerParam(bean.getStickerId());
        if (param != null) {
            editView.updateChartlet(param, bean);
        }
    }

    @Override
    public void onStickerRemoved(Sticker sticker) {
        // View state and effect are removed first in every case. Without a bean the method stops
        // there, with no statistic, event or undo entry.
        StickerEditHelper.getInstance().removeStickerParam(sticker.timestamp);
        StickerEditHelper.getInstance().deleteStickerEffect(sticker.timestamp);
        VEChartletBean data = StickerEditHelper.getInstance().getStickerById(sticker.timestamp);
        if (data == null) return;
        boolean text = sticker instanceof TextSticker;
        String clickType = text ? "text_click" : "sticker_click";
        String deleteType = text ? "text_delete" : "sticker_delete";
        StatisticsManager.getInstance().sendNormalEx1("video", clickType, deleteType);

        StickerState event = new StickerState(4);
        event.setSticker(sticker);
        // The bean was read into data before this removal, so the DELETE undo entry still holds it
        // together with the sticker. ChartletState 0 then re-syncs the undo and redo buttons
        // through onVEUndoEvent.
        StickerEditHelper.getInstance().removeStickerById(sticker.timestamp);
        EventBus.getDefault().post(event);
        HistoryManager.getInstance().push(StickerUndoFactory.create(StickerUndoFactory.StickerActionType.DELETE, data, null, null, sticker));
        EventBus.getDefault().post(new ChartletState(0));
    }
}
