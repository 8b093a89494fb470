/*
 * Runs a screen where the user picks a crop area and aspect ratio for one timeline clip while it
 * plays in a preview. onContentCreated first loads the clip's cached crop state, using the id from
 * the intent. It then sizes the preview views from the clip, builds a player on the preview
 * timeline, and wires the texture surface, ratio selector, buttons, starting crop rect and a
 * background seek thread. Seeks go through one reusable SeekTask posted to a HandlerThread.
 * Confirming pushes an undo command, caches the new rect and applies it through the presenter,
 * while backing out caches and re-applies the rects the screen opened with. Both exits restore the
 * timeline output size saved before initPlayer replaced it with a square of screen width.
 */
package com.syrovio.editor.editor.ui.activity.videoeditor;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.editor.panel.ClipBoundsPresenter;
import app.editor.listener.TextItemView;
import app.edit.EditSequenceClip;
import app.edit.timeline.CacheManager;
import app.edit.timeline.VideoTimelineManager;
import app.edit.event.ClipState;
import app.edit.event.EditorState;
import app.editor.effect.TimelineClipManager;
import app.edit.history.HistoryManager;
import undo.crop.CropUndoCommand;
import app.editor.thumbnail.TrackClip;
import app.editor.presenter.OverlayPresenter;
import app.editor.element.ElementType;
import app.statistics.StatisticsManager;
import app.timeline.model.CropState;
import app.editor.util.AspectRatioUtils;
import app.log.Logger2;

import com.syrovio.editor.editor.base.BaseActivity;
import com.syrovio.editor.editor.ui.wiget.cropper.CropVideoView;
import com.syrovio.editor.editor.ui.wiget.photoedit.CanvasSelectView;
import com.syrovio.editor.editor.ui.wiget.sticker.StickerView;
import com.syrovio.editor.editor.ui.wiget.videoeditor.CropSelectView;
import com.syrovio.editor.editor.ui.wiget.videoeditor.VideoEditView;
import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.info.DeviceInfo;
import com.syrovio.editor.editor.work.photoedit.model.Ratio;
import com.zenvoria.videoeditor.player.QHVCEditPlayer;
import com.trailblazer.supercut.R;
import org.greenrobot.eventbus.EventBus;

/**
 * Receives ratio picks from the canvas select view, and confirm/cancel arrives through the
 * OverlayPresenter callbacks, which call finish() or onBackPressed().
 */
public class VECropActivity extends BaseActivity<ClipBoundsPresenter> implements
        CanvasSelectView.OnRatioSelectListener, OverlayPresenter, TextItemView {
    /**
     * Duration of the whole preview timeline; a frame event whose time equals it exactly is not
     * posted on the EventBus.
     */
    public long videoDuration = 0;
    public long currentTime = 0;
    public TrackClip timeline;

    /**
     * Key for reading and writing this clip's CropState in CacheManager; it is 0 when the intent
     * carries no "clipId" extra.
     */
    public int clipId;

    //album或者clip中的原始大小
    public int timelineWidth;
    /**
     * Together with timelineWidth, this holds the preview timeline's output size captured before
     * initPlayer overrides it; both exits write it back, and both stay 0 if no clip was selected.
     */
    public int timelineHeight;
    /**
     * Surface size last reported by the texture listener and handed to the player.
     */
    public int previewWidth;
    public int previewHeight;

    /**
     * Pixel size computed by calculatePreviewSize and applied to both the video and crop views;
     * both stay 0 when no timeline or clip size is available.
     */
    public int screenWidth;
    public int screenHeight;

    /**
     * Wraps the TextureView's SurfaceTexture; playVideo does nothing while this is null.
     */
    public Surface previewSurface;
    public QHVCEditPlayer player;

    public ImageView playButton;
    public ImageView restartButton;

    public VideoEditView videoEditView;
    public CropSelectView cropSelectView;

    public CropVideoView cropVideoView;

    public HandlerThread seekThread;
    public Handler seekHandler;
    /**
     * One shared task: seekTo overwrites its position before each post, so every queued run seeks
     * to the most recent position.
     */
    public SeekTask seekJob;

    /**
     * Ratio in effect when the screen opened (cached or default); onRatioSelected leaves it
     * untouched so backing out can restore it.
     */
    public Ratio ratio;
    // 界面上的最终选择的ratio
    public Ratio selectedRatio;

    // 初始裁剪区域 一直都不变
    public Rect originCropRect;
    // 当前最新的区域
    public Rect cropRect;
    // 用于undo的区域信息
    public Rect viewRect;

    // 用来存储最新成功的裁剪区域
    public Rect cropRectResult;

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_crop;
    }

    @Override
    public void onContentCreated(View contentView, Bundle extras, Bundle savedInstanceState) {
        // Order matters: loadClipData sets timeline for initPlayer, initVideoEditView finds the
        // views that updateLayoutParams resizes, and initCropSelectView supplies the default ratio
        // that initCropRect's posted task reads.
        loadClipData();
        initVideoEditView();
        initPlayer();
        setupSurfaceTexture();
        initCropSelectView();
        initPlayButtons();
        initCropRect();
        initSeekThread();
    }

    /**
     * With no cached segment, ratio and the rects stay null; initCropSelectView and initCropRect
     * then fill them from defaults and the laid-out view. viewRect and originCropRect start as the
     * same Rect object.
     */
    public final void loadClipData() {
        clipId = getIntent().getIntExtra("clipId", 0);
        CropState clip = CacheManager.getInstance().findSegment(clipId);
        if (clip != null) {
            ratio = clip.ratio;
            selectedRatio = clip.ratio;
            cropRect = clip.cropRect;
            originCropRect = clip.originRect;
            viewRect = clip.originRect;
        }

        // The selected clip is read only when the clip list is non-empty, and otherwise timeline
        // stays null and initPlayer skips all sizing.
        if (!(TimelineClipManager.getInstance().getClips() == null
                || TimelineClipManager.getInstance().getClips().isEmpty())) {
            timeline = TimelineClipManager.getInstance().getSelected();
        }
    }

    public final void initCropSelectView() {
        cropSelectView = findViewById(R.id.video_canvas_select_view);
        cropSelectView.setCancelable(true);
        cropSelectView.setOnCanvasRatiosSelect(this);
        cropSelectView.setOnEditActionListener(this);

        if (ratio != null) {
            cropSelectView.setRatio(ratio);
        } else {
            ratio = new Ratio();
            cropSelectView.setRatio(ratio);
        }
    }

    public final void initPlayButtons() {
        playButton = findViewById(R.id.iv_crop_play);
        restartButton = findViewById(R.id.iv_crop_restart);

        // Player state 0 is treated as playing, so a tap pauses in that state and plays in any
        // other.
        playButton.setOnClickListener(v -> {
            if (player.getPlayerState() == 0) {
                pauseVideo(true);
            } else {
                playVideo(true);
            }
        });

        // Unlike seekTo, this seek runs synchronously on the UI thread before playback resumes.
        restartButton.setOnClickListener(v -> {
            if (player != null) {
                player.seek(0);
                playVideo(true);
            }
        });
    }


    /**
     * Output is forced to a square of screen width while cropping, and the clip's borders are
     * reset so the full frame is shown. calculatePreviewSize receives clip.getLayer() and
     * clip.getPriority() as its width and height.
     */
    public final void initPlayer() {
        //获取预览timeline时长
        videoDuration = VideoTimelineManager.getInstance().getPreviewTimeLine().getDuration(true);
        if (timeline != null) {
            EditSequenceClip clip = timeline.getClip();
            //获取原始调节尺寸
            timelineWidth = VideoTimelineManager.getInstance().getPreviewTimeLine().getOutputWidth();
            timelineHeight = VideoTimelineManager.getInstance().getPreviewTimeLine().getOutputHeight();
            Log.e("VECropActivity", "initPreviewer: mOriginTimelineOutputW = "
                    + timelineWidth + ", mOriginTimelineOutputH = " + timelineHeight);
            VideoTimelineManager.getInstance().setOutputSize2(DeviceInfo.sScreenWidth,
                    DeviceInfo.sScreenWidth);
            if (clip != null) {
                //重置画面尺寸为原始画面尺寸
                clip.setClipBorder(0f, 0f, 1.0f, 1.0f);
                clip.setRenderBorder(-1f, -1f, -1f, -1f);
                calculatePreviewSize(clip.getLayer(),
                        clip.getPriority());

            }
        }

        updateLayoutParams();

        player = new QHVCEditPlayer(VideoTimelineManager.getInstance().getPreviewTimeLine());
        player.init();

        player.setStateCallback(i -> {
            // Codes 90, 100 and 101 are the frame, seek-complete and playback-complete events
            // named in the log strings.
            if (i == 90) {
                Logger2.logErrorArgs("VECropActivity", "VIDEO_EDIT_PREVIEW_ON_FRAME");
                currentTime = player.getCurrentTime();
                //到达crop区域最大值时回到起始区域 循环播放
                if (timeline != null && currentTime >= timeline.getOffsetEnd()) {
                    seekTo(timeline.getOffsetStart());
                }

                if (currentTime != videoDuration) {
                    // Broadcasts the playhead with type 5, flagged selected while the player is in
                    // state 0.
                    ClipState event = new ClipState(5, currentTime);
                    event.setSelected(player.getPlayerState() == 0);
                    EventBus.getDefault().post(event);
                }
            } else if (i == 100) {
                Logger2.logErrorArgs("VECropActivity", "VIDEO_EDIT_PREVIEW_SEEK_COMPLETE");
            } else if (i == 101) {
                //到达timeline区域最大值时回到起始区域 循环播放
                if (timeline != null) {
                    seekTo(timeline.getOffsetStart());
                }
                Logger2.logErrorArgs("VECropActivity", "VIDEO_EDIT_PREVIEW_PLAYBACK_COMPLETE");
            }
        });

    }

    /**
     * Seeks are posted here so player.seek(position, false) never blocks the UI thread.
     */
    public void initSeekThread() {
        seekThread = new HandlerThread("seekJob_crop");
        seekThread.start();
        seekHandler = new Handler(seekThread.getLooper());
        seekJob = new SeekTask();
        seekJob.player = player;
    }

    public final void setupSurfaceTexture() {
        // On availability the new surface is given to the player, which then seeks to the timeline
        // manager's stored position so the preview shows that frame. On destruction both the
        // player and surface are released, and returning true lets the TextureView release the
        // SurfaceTexture.
        videoEditView.setOnTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                Logger2.logDebugArgs("VECropActivity", "surface texture available. w = "
                        + width + " h = " + height);

                previewWidth = width;
                previewHeight = height;
                previewSurface = new Surface(surface);
                if (previewSurface != null && player != null) {
                    player.setPreview(previewSurface, previewWidth, height);

                    //预览画面更新时回到seek位置
                    seekTo(VideoTimelineManager.getInstance().seekPosition);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                Logger2.logDebugArgs("VECropActivity", "surface texture size change. w = "
                        + width + " h = " + height);
                previewWidth = width;
                previewHeight = height;
                // Called without a null check, unlike the other callbacks, so player must already
                // exist here.
                player.setPreviewSize(previewWidth, previewHeight);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                Logger2.logDebugArgs("VECropActivity", "surface texture destory.");
                if (player != null) {
                    player.release();
                }
                if (previewSurface != null) {
                    previewSurface.release();
                    previewSurface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                Logger2.logDebugArgs("VECropActivity", "surface texture updated.");
            }
        });
    }

    public final void initVideoEditView() {
        videoEditView = findViewById(R.id.view_video_edit);

        videoEditView.setOnVideoEditListener(new VideoEditView.VideoEditListener() {

            @Override
            public void onOutputSizeChanged() {

            }
        });

        // Both the video-edit listener and the sticker listener are attached with empty bodies.
        videoEditView.updateTextureSize();

        // all callbacks keep the listener's default behaviour
        videoEditView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
        });

        cropVideoView = findViewById(R.id.crop_video_view);

    }

    /**
     * Posted so the view has been laid out and getLocalVisibleRect reports real bounds. Without a
     * cached origin, the visible area becomes the origin, and cropRect is a separate copy so later
     * edits never change the origin. A "none" ratio passes null bounds, while any other ratio
     * passes cropRect so the previous area is restored.
     */
    public final void initCropRect() {
        if (videoEditView != null) {
            videoEditView.post(() -> {
                if (originCropRect == null) {
                    originCropRect = new Rect();
                    videoEditView.getLocalVisibleRect(originCropRect);
                    cropRect = new Rect(originCropRect.left,
                            originCropRect.top, originCropRect.right,
                            originCropRect.bottom);
                }

                if (ratio.isNone()) {
                    applyAspectRatio(ratio, null);
                } else {
                    applyAspectRatio(ratio, cropRect);
                }
            });
        }
    }

    /**
     * Both views get the same size so crop coordinates taken from cropVideoView line up with the
     * video view.
     */
    public final void updateLayoutParams() {
        FrameLayout.LayoutParams editParams =
                (FrameLayout.LayoutParams) videoEditView.getLayoutParams();
        editParams.width = screenWidth;
        editParams.height = screenHeight;
        videoEditView.setLayoutParams(editParams);

        FrameLayout.LayoutParams cropParams =
                (FrameLayout.LayoutParams) cropVideoView.getLayoutParams();
        cropParams.width = screenWidth;
        cropParams.height = screenHeight;
        cropVideoView.setLayoutParams(cropParams);
    }

    /**
     * Fits the clip into the space bounded by ve_preview_height and the screen width minus two
     * margins. Example with P = 1000 px, screen 1080 and margin 40 (limit 1000): 1920x1080 is
     * landscape, so height = 1000*0.5625 = 562 and width = 562*1920/1080 = 999, under the limit.
     * For 1080x1920, width = 1000*0.5625 = 562 and height = 999, under P. Square clips take the
     * second branch, and a zero side leaves the old values.
     */
    public final void calculatePreviewSize(int width, int height) {
        if (width == 0 || height == 0) {
            return;
        }

        float aspectRatio = (float) width / (float) height;

        if (aspectRatio > 1) {
            float scale = (float) height / (float) width;
            screenHeight =
                    (int) (getResources().getDimensionPixelSize(R.dimen.ve_preview_height)
                            * scale);
            screenWidth = screenHeight * width / height;
            if (screenWidth > DeviceInfo.sScreenWidth - getResources().getDimensionPixelSize(
                    R.dimen.ve_crop_layout_margin) * 2) {
                int tempWidth = DeviceInfo.sScreenWidth - getResources().getDimensionPixelSize(
                        R.dimen.ve_crop_layout_margin) * 2;
                float scaleCoef = (float) tempWidth / screenWidth;
                float tempHeight = (float) (screenHeight * scaleCoef);

                screenWidth = tempWidth;
                screenHeight = (int) tempHeight;
            }

        } else {
            // scale
            screenWidth = (int) ((DeviceInfo.sScreenWidth - getResources().getDimensionPixelSize(
                    R.dimen.ve_crop_layout_margin) * 2) * aspectRatio);
            screenHeight = screenWidth * height / width;
            if (screenHeight > getResources().getDimensionPixelSize(R.dimen.ve_preview_height)) {
                int tempHeight =
                        getResources().getDimensionPixelSize(R.dimen.ve_preview_height);
                float scaleCoef = (float) tempHeight / screenHeight;
                float tempWidth = screenWidth * scaleCoef;

                screenWidth = (int) tempWidth;
                screenHeight = tempHeight;
            }
        }

        screenWidth = VideoEditView.alignEven(screenWidth);
        screenHeight = VideoEditView.alignEven(screenHeight);

        Log.e("PreviewCanvas",
                "calculateScreenDisplayInfo: mScreenWidth = " + screenWidth +
                        ", mScreenHeight = " + screenHeight + ", clipOriginWidth = " + width
                        + ", clipOriginHeight = " + height);
    }


    /**
     * Passes null bounds so the crop view lays out a fresh area for the new ratio; only
     * selectedRatio changes here.
     */
    @Override
    public void onRatioSelected(Ratio ratio) {
        if (cropVideoView != null && ratio != null) {
            this.selectedRatio = ratio;
            Logger2.logDebugArgs("VECropActivity", "onCanvasRatioSelected: width = "
                    + ratio.width + ", height = " + ratio.height);
            applyAspectRatio(ratio, null);
        }
    }

    /**
     * Confirm path. When the crop differs from the last stored result (always true the first time,
     * since cropRectResult starts null), it pushes an undo command holding both the old and new
     * rects and ratios. It then caches the new state, restores the output size before the
     * presenter applies the rect, logs the ratio ("none" for 0:0) and posts EditorState 6.
     * finish() runs even when nothing changed, but only while presenter and cropVideoView exist.
     */
    @Override
    public void onOverlayAdded(ElementType element) {
        if (presenter != null && cropVideoView != null) {
            if (!cropRect.equals(cropRectResult)) {
                Rect viewRect = new Rect();
                videoEditView.getLocalVisibleRect(viewRect);

                cropRectResult = cropVideoView.getCropRect();
                this.viewRect = viewRect;

                HistoryManager.getInstance().push(CropUndoCommand.create(timeline, cropRect, originCropRect,
                        cropRectResult, viewRect, ratio, selectedRatio, clipId));
                CacheManager.getInstance().putSegment(new CropState(clipId, selectedRatio, cropRectResult, viewRect));

                //设置输出负责 裁剪区域
                VideoTimelineManager.getInstance().setOutputSize2(timelineWidth, timelineHeight);
                presenter.applyRectBounds(timeline, cropRectResult, viewRect, clipId);

                if (selectedRatio != null) {
                    String ratioString =
                            selectedRatio.width == 0 && selectedRatio.height == 0
                                    ? "none" :
                                    selectedRatio.width + ":" + selectedRatio.height;
                    StatisticsManager.getInstance().sendNormalEx1(
                            "video", "crop_click", ratioString);
                }

                EventBus.getDefault().post(new EditorState(6));
                Log.e("VECropActivity", "onBackPressed: mOriginTimelineOutputW = " + timelineWidth + ", mOriginTimelineOutputH = " + timelineHeight);
            }

            finish();
        }
    }
    /**
     * Cancel path: handled exactly like the back key.
     */
    @Override
    public void onOverlayRemoved(ElementType element) {
        onBackPressed();
    }

    @Override
    public void onOverlayChanged(ElementType element) {

    }

    /**
     * Only the surface is checked, so player must already be non-null.
     */
    public final void playVideo(boolean isShowPauseIcon) {
        if (previewSurface != null) {
            player.play();

            if (isShowPauseIcon) {
                playButton.setImageDrawable(getResources().getDrawable(R.drawable.ve_pause));
            }
        }
    }


    public final void pauseVideo(boolean isShowPlayIcon) {
        if (player != null) {
            player.pause();

            if (isShowPlayIcon) {
                playButton.setImageDrawable(getResources().getDrawable(R.drawable.ve_play));
            }
        }
    }

    /**
     * The seek runs on seekThread; seekHandler must exist, so this may not be called before
     * initSeekThread.
     */
    public final void seekTo(long seekPosition) {
        seekJob.seekPosition = seekPosition;
        seekHandler.post(seekJob);
    }


    /**
     * A ratio with either side 0 sends -1, which the free ("none") case relies on; otherwise the
     * value comes from AspectRatioUtils. With null bounds the crop view places the area itself.
     */
    public final void applyAspectRatio(Ratio ratio, Rect boundsRect) {
        float selectedValue = -1;
        if (ratio.width != 0 && ratio.height != 0) {
            selectedValue = AspectRatioUtils.getAspectRatio(ratio.width, ratio.height);
        }
        Logger2.logDebugArgs("VECropActivity", "calculateAspectRatio value = " + selectedValue);
        cropVideoView.setAspectRect(selectedValue, boundsRect);
    }

    /**
     * Writes back the rects and ratio the screen opened with and re-applies them, so the clip
     * keeps its crop from before this screen. super.onBackPressed() runs first, so all of this
     * happens while the activity is already finishing.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        CacheManager.getInstance().putSegment(new CropState(clipId, ratio, cropRect, originCropRect));
        //设置输出负责 裁剪区域
        VideoTimelineManager.getInstance().setOutputSize2(timelineWidth, timelineHeight);
        presenter.applyRectBounds(timeline, cropRect, originCropRect, clipId);
        Log.e("VECropActivity", "onBackPressed: mOriginTimelineOutputW = " + timelineWidth
                + ", mOriginTimelineOutputH = " + timelineHeight);
    }

    /**
     * quitSafely lets messages already due run and then stops the looper. Clearing the callback
     * stops frame events from reaching a destroyed activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (seekThread != null && seekHandler != null && seekJob != null) {
            seekHandler.removeCallbacks(seekJob);
            seekThread.quitSafely();
        }
        // Called without a null check, so player must have been created.
        player.setStateCallback(null);
    }

    @Override
    public ClipBoundsPresenter createPresenter() {
        return new ClipBoundsPresenter();
    }

    /**
     * Pauses only while playing (state 0), and switches the button back to the play icon.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            if (player.getPlayerState() == 0) {
                pauseVideo(true);
            }
        }
    }

    /**
     * Static, so it holds the player but no reference to the activity; initSeekThread assigns the
     * player once.
     */
    public static class SeekTask implements Runnable {

        public QHVCEditPlayer player;
        public long seekPosition;

        @Override
        public void run() {
            if (player != null) {
                player.seek(seekPosition, false);
            }
        }
    }
}
