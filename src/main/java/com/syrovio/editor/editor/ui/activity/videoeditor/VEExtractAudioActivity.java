/*
 * Shows a preview of a video handed in through the intent, lets the user mark a time range on an
 * audio cut view, and asks the presenter to build a chartlet from that range. The activity
 * finishes with RESULT_OK when onChartletChanged reports success. onContentCreated wires the views
 * and requests the import; once onTimelineChanged reports a ready track, the player and the range
 * controls are built from it. Playback starts only when both a player and a Surface from the
 * TextureView exist, and seeks are posted to a background HandlerThread through one reused
 * SeekTask. The selected range lives in mRangeStart and mRangeEnd, which the slider callbacks, the
 * apply button and the time labels share.
 */
package com.syrovio.editor.editor.ui.activity.videoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.editor.panel.VideoImportPresenter;
import app.editor.listener.StickerTimelineListener;
import app.editor.util.DisplayUtils;
import app.edit.event.NamedIndex;
import app.statistics.StatisticsManager;
import app.log.Logger2;
import org.greenrobot.eventbus.EventBus;

import com.syrovio.editor.editor.base.BaseActivity;
import com.syrovio.editor.editor.ui.wiget.AudioCutView;
import com.syrovio.editor.editor.ui.wiget.AudioRangeSlideView;
import com.syrovio.editor.editor.ui.wiget.videoeditor.VideoLayoutContainer;
import com.syrovio.editor.editor.ui.wiget.videoeditor.VideoTextureView;
import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.bean.VEChartletBean;
import com.syrovio.editor.editor.work.videoeditor.filechooser.VEFileManager;
import com.zenvoria.videoeditor.player.QHVCEditPlayer;
import com.zenvoria.videoeditor.timeline.QHVCEditTimeLine;
import com.zenvoria.videoeditor.timeline.track.QHVCEditSequenceTrack;
import com.trailblazer.supercut.R;

/**
 * <pre>
 *     desc   : 视频抽取音乐
 * </pre>
 */
public class VEExtractAudioActivity extends BaseActivity<VideoImportPresenter> implements StickerTimelineListener {
    private final static String TAG = "VEExtractAudioActivity";
    private final static String VIDEO_INFO_KEY = "video";
    /**
     * Launches the screen for a result. The VEFile is stored under VIDEO_INFO_KEY and read back
     * with getSerializableExtra in loadVideoFromIntent, so the caller's onActivityResult receives
     * RESULT_OK on close or after a successful extraction.
     */
    public static void start(Activity activity, int requestCode, VEFileManager.VEFile  video) {
        Intent intent = new Intent(activity, VEExtractAudioActivity.class);
        intent.putExtra(VIDEO_INFO_KEY, video);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 播放按钮
     */
    public ImageView playButton;
    /**
     * 重新开始按钮
     */
    public ImageView restartButton;
    /**
     * 关闭按钮
     */
    public ImageView closeButton;
    /**
     * 应用按钮
     */
    public ImageView applyButton;


    /**
     * 视频容器
     */
    public VideoLayoutContainer layoutContainer;
    /**
     * 视频显示控件
     */
    public VideoTextureView videoTextureView;


    /**
     * 视频对应的显示Surface
     */
    public Surface surface;
    /**
     * 播放器
     */
    public QHVCEditPlayer player;
    /**
     * 当前视频显示控件宽度
     */
    public int surfaceWidth;
    /**
     * 当前视频显示控件高度
     */
    public int surfaceHeight;

    /**
     * 包含视频和音乐的序列演示
     */
    public QHVCEditSequenceTrack sequenceTrack;


    /**
     * Background thread and handler that run seeks off the UI thread. seekTask is the one Runnable
     * reused for every seek, and onDestroy removes it and quits the thread.
     */
    public HandlerThread seekThread;
    public Handler seekHandler;
    public SeekTask seekTask;

    public void initDimens() {
        int leftMargin = getResources().getDimensionPixelSize(R.dimen.ve_audio_range_slider_left_margin);
        int leftThumbW = getResources().getDimensionPixelSize(R.dimen.ve_audio_range_slider_left_thumb_width);
    }

    @Override
    public void onContentCreated(View view, Bundle extras, Bundle savedInstanceState) {
        // Order matters here: setupTextureListener uses the videoTextureView found in
        // initVideoViews, and the seek thread is created last, so seekTo cannot work before this
        // method has returned.
        initDimens();
        loadVideoFromIntent();
        initVideoViews();
        setupTextureListener();
        initCropControls();
        initActionButtons();
        initSeekThread();
    }

    /**
     * 初始化裁剪控件
     */
    public final void initCropControls() {
        LinearLayout cropControlLayout = findViewById(R.id.crop_control_layout);
        playButton = findViewById(R.id.iv_crop_play);
        restartButton = findViewById(R.id.iv_crop_restart);

        playButton.setOnClickListener(v -> {
            if (player != null){
                // State 0 is handled as the playing case and pauses; every other state starts
                // playback with replay false.
                if (player.getPlayerState() == 0) {
                    pausePlayback();
                } else {
                    startPlayback(false);
                }
            }
        });

        restartButton.setOnClickListener(v -> {
            if (player != null){
                // Restart seeks the player to 0 directly on the UI thread rather than through
                // seekHandler, then plays with replay true.
                player.seek(0);
                startPlayback(true);
            }
        });
    }

    /**
     * 初始化完成按钮
     */
    public final void initActionButtons() {
        closeButton = findViewById(R.id.extract_close);

        closeButton.setOnClickListener(v->{
            // Closing returns RESULT_OK with the incoming intent, the same result a successful
            // extraction gives in onChartletChanged.
            setResult(RESULT_OK, getIntent());
            finish();
        });

        applyButton = findViewById(R.id.extract_apply);

        applyButton.setOnClickListener(v->{
            // Nothing happens until onTimelineChanged has delivered a ready track. The outcome
            // arrives in onChartletChanged.
            if (sequenceTrack != null){
                presenter.buildChartlet(this, sequenceTrack, mRangeStart, mRangeEnd);
            }
        });
    }

    /**
     * 暂停视频
     */
    public final void pausePlayback() {
        // Pausing shows the cut view's pointer again and switches the button to the play icon.
        if (player != null){
            player.pause();
            audioCutView.setPointerVisibility(View.VISIBLE);
            playButton.setImageDrawable(getResources().getDrawable(R.drawable.ve_play));

        }
    }
    /**
     * 开始视频
     */

    public final void startPlayback(boolean replay) {
        // Without a Surface from the TextureView nothing happens, not even the icon change, so
        // calls made before onSurfaceTextureAvailable have no effect.
        if (surface != null){
            // 调用player.play() 接口播放视频
            int errCode = player.play();
            // 播放接口调用失败
            if (errCode == -11001){
                String msg = "视频云SDK鉴权失败, 请检查appId、accessKey以及secretKey是否正确，errCode = ";
                Logger2.logErrorArgs(TAG, msg + errCode);
                // Both auth failures are logged and posted as a NamedIndex through EventBus.getDefault(). Other
                // error codes are not checked.
                EventBus.getDefault().post(new NamedIndex(msg, errCode));
            }else if (errCode == -11002){
                String msg = "视频云SDK鉴权失败，请调用鉴权接口进行鉴权, errCode = ";
                Logger2.logErrorArgs(TAG, msg + errCode);
                EventBus.getDefault().post(new NamedIndex(msg, errCode));
            }
            // The pointer restarts from the slider's left index whatever play returned, and the
            // replay flag is passed straight through to the cut view.
            audioCutView.updatePointer(audioCutView.getLeftIndex(), replay);
            playButton.setImageDrawable(getResources().getDrawable(R.drawable.ve_pause));
        }
    }


    /**
     * 初始化视频相关控件
     */
    public final void initVideoViews() {
        RelativeLayout videoLayout = findViewById(R.id.crop_video_layout);
        layoutContainer = findViewById(R.id.crop_video_container);
        layoutContainer.updateLayoutSize();
        videoTextureView = findViewById(R.id.crop_video_previewer);
    }

    public final void loadVideoFromIntent() {
        if (getIntent() != null){
            // If the extra is missing, videoInfo stays null and no import is requested here, so
            // sequenceTrack stays null and the apply button does nothing.
            videoInfo = (VEFileManager.VEFile) getIntent().getSerializableExtra(VIDEO_INFO_KEY);

            if (videoInfo != null){
                presenter.importVideoFile(videoInfo);
            }
        }

    }

    /**
     * Activity回收前的准备
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy: " );
        // The pending seek is removed first; quitSafely then lets messages that are already due
        // finish before the looper stops.
        if (seekThread != null && seekHandler != null && seekTask != null){
            seekHandler.removeCallbacks(seekTask);
            seekThread.quitSafely();
        }
        if (audioCutView != null){
            audioCutView.cancelAnimation();
        }
    }

    @Override
    public void onTimelineChanged(boolean ready, QHVCEditTimeLine qhvcEditTimeLine, QHVCEditSequenceTrack qhvcEditSequenceTrack) {
        // A not-ready callback is ignored. When the track is ready it is stored before
        // initAudioCutView runs, because that method reads its clips and duration.
        if (ready){
            sequenceTrack = qhvcEditSequenceTrack;
            duration = qhvcEditSequenceTrack.getDuration(true);
            initPlayer(qhvcEditTimeLine);
            initAudioCutView();
        }
    }

    @Override
    public void onChartletChanged(boolean success, VEChartletBean chartletBean) {
        // Success needs both the flag and a non-null bean. On failure only the failure event is
        // sent and the screen stays open.
        if (success && chartletBean != null){
            StatisticsManager.getInstance().sendNormalExtras("video", "music", new String[]{"file","music_extraction_success"});
            setResult(RESULT_OK, getIntent());
            finish();
        }else {
            StatisticsManager.getInstance().sendNormalExtras("video", "music", new String[]{"file","music_extraction_fail"});
        }
    }

    /**
     * Reusable seek job run on seekThread. It reads position when it runs, not when it is posted,
     * and does nothing while its player is null.
     */
    public static class SeekTask implements Runnable{
        public long position;
        public QHVCEditPlayer player;
        @Override
        public void run() {
            if (player != null){
                player.seek(position, false);
            }
        }
    }
    public void initSeekThread(){
        seekThread = new HandlerThread("seekJob_extract");
        seekThread.start();
        seekHandler = new Handler(seekThread.getLooper());
        seekTask = new SeekTask();
        seekTask.player = player;
    }

    public final void initPlayer(QHVCEditTimeLine timeLine) {
        // The new player gets its preview Surface only in onSurfaceTextureAvailable.
        player = new QHVCEditPlayer(timeLine);
        // 初始化播放引擎
        player.init();
        // 设置播放器状态回调
        player.setStateCallback(status -> {
            // Status codes 90, 100 and 101 are only logged; the end of playback changes no state
            // here.
            if ( status == 90){
                Logger2.logDebugArgs(TAG, "VIDEO_EDIT_PREVIEW_ON_FRAME");
            }else if ( status == 100){
                Logger2.logDebugArgs(TAG, "VIDEO_EDIT_PREVIEW_SEEK_COMPLETE");
            }else if ( status == 101){
                Logger2.logDebugArgs(TAG, "VIDEO_EDIT_PREVIEW_PLAYBACK_COMPLETE");
                // 播放结束
            }
        });
    }

    /**
     * 设置SurfaceTexture监听器
     */

    public final void setupTextureListener() {
        videoTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                Logger2.logDebugArgs(TAG, "surface texture available. w = " + width + " h = " + height);
                surfaceWidth = width;
                surfaceHeight = height;
                // The Surface wraps the new texture; preview and autoplay start here only if the
                // player already exists.
                surface =  new Surface(surfaceTexture);
                if (surface != null && player != null){
                    /**
                     * 设置播放器预览视图和预览视图的大小
                     */
                    player.setPreview(surface, surfaceWidth, surfaceHeight );
                    startPlayback(true);
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                Logger2.logDebugArgs(TAG, "surface texture destory.");
                // Releasing the player and the Surface ends the preview. Returning true lets the
                // TextureView release the SurfaceTexture itself.
                if (player != null){
                    player.release();
                }

                if (surface != null){
                    surface.release();
                    surface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                Logger2.logDebugArgs(TAG, "surface texture size change. w = " + width + " h = " + height);
                surfaceWidth = width;
                surfaceHeight = height;
                // Only the preview size is updated; the same Surface stays attached.
                if (player != null){
                    player.setPreviewSize(surfaceWidth, surfaceHeight);
                }
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
                Logger2.logDebugArgs(TAG, "surface texture updated.");
            }
        });
    }



    public final void initAudioCutView() {

        audioCutView = findViewById(R.id.audio_cut);
        // The initial range is the first clip's start and end time, so the track must hold at
        // least one clip or the array access throws.
        duration = sequenceTrack.getDuration(true);
        mRangeStart = sequenceTrack.getClips()[0].getStartTime();
        mRangeEnd = sequenceTrack.getClips()[0].getEndTime();
        Log.e(TAG, "initAudioCutView: 当前视频的时长为 = " + duration );
        audioCutView.setMusicDuration(duration);
        audioCutView.setPaintColor(Color.parseColor("#58CBAD"));
        audioCutView.setBackgroundColor(Color.parseColor("#30BF99"));
        audioCutView.setMaskColor(Color.parseColor("#0E3A2E"));
        audioCutView.refreshWave();
        audioCutView.setRangeChangeListener(new AudioRangeSlideView.RangeChangeListener() {
            @Override
            public void onRangeChanged(int direction, int leftPoint, int rightPoint) {
                // Slider points scale as percentages of the whole duration. For example, duration
                // 60000 with leftPoint 25 and rightPoint 75 gives mRangeStart 15000, mRangeEnd
                // 45000 and a selected length of 30000. The local named end comes from leftPoint
                // and becomes the range start.
                long start = (long) (rightPoint / 100.0f * duration);
                long end = (long) (leftPoint / 100.0f * duration);

                //起始位置是否变化
                boolean seekChanged = mRangeStart != end || end >= mRangeEnd;

                mRangeStart = end;

                //时间指示器区域重叠
                if (audioCutView.isPointerInRange()) {
                    // When the cut view reports isPointerInRange, a seek to the start is forced
                    // even if neither end moved.
                    seekChanged = true;
                }

                //结束位置有变化
                if (mRangeEnd != start) {
                    mRangeEnd = start;
                    seekChanged = true;
                }

                // The selected length is recomputed on every range change and shown in the total
                // label; at setup that label showed the full duration instead.
                mSelectedDuration = mRangeEnd - mRangeStart;

                currentTimeView.setText(String.format(getResources().getString(R.string.ve_current_time), DisplayUtils.formatTime(mRangeStart)));
                totalTimeView.setText(String.format(getResources().getString(R.string.ve_total_time), DisplayUtils.formatTime(mSelectedDuration)));

                if (seekChanged) {
                    // The seek goes to the new start. Playback then resumes whether or not a seek
                    // happened, with seekChanged as the replay flag.
                    seekTo((int) mRangeStart);
                }
                startPlayback(seekChanged);
            }

            @Override
            public void onRangeChanging(int direction, int leftPoint, int rightPoint) {

            }

            @Override
            public void onThumbPressed(int direction) {
                // pausePlayback makes the pointer visible, so the GONE set right after it is what
                // remains.
                pausePlayback();
                audioCutView.setPointerVisibility(View.GONE);
            }
        });

        audioCutView.setIAudioPlayer(new AudioCutView.AudioPlayerCallback() {
            @Override
            public void playFrom(int position) {
                // playFrom and seekPlayback differ only in the replay flag they pass to
                // startPlayback.
                seekTo(position);
                startPlayback(false);
            }

            @Override
            public void seekPlayback(int position) {
                seekTo(position);
                startPlayback(true);
            }

            @Override
            public void pausePlayback() {
                // The qualified call is needed: an unqualified pausePlayback() would resolve to
                // this callback method and recurse.
                VEExtractAudioActivity.this.pausePlayback();
            }
        });
        audioCutView.setSlideEnable(true);

        audioCutView.setIAudioCutView(new AudioCutView.AudioCutCallback() {
            @Override
            public long getTotalDuration() {

                // The total reported to the view is the range end, not the track duration, while
                // both length queries return the current selection length.
                return mRangeEnd;
            }

            @Override
            public long getDuration() {
                return mRangeEnd - mRangeStart;
            }

            @Override
            public long getSelectionDuration() {
                return mRangeEnd - mRangeStart;
            }

            @Override
            public void seekTo(long progress) {
                // This callback only refreshes the current-time label; it does not move the
                // player.
                currentTimeView.setText(String.format(getResources().getString(R.string.ve_current_time), DisplayUtils.formatTime(progress)));
            }
        });
        // The labels are looked up after the listeners are registered, so the listeners rely on
        // these fields being set before the first slider event.
        currentTimeView = findViewById(R.id.current_time);
        totalTimeView = findViewById(R.id.total_time);
        currentTimeView.setText(String.format(getResources().getString(R.string.ve_current_time), DisplayUtils.formatTime(mRangeStart)));
        totalTimeView.setText(String.format(getResources().getString(R.string.ve_total_time), DisplayUtils.formatTime(duration)));

    }


    /**
     * 播放指针移动到对应的时间
     * @param position
     */
    public final void seekTo(long position) {
        // Each call overwrites the shared task's position before posting, so a run still queued
        // seeks to the latest value. initSeekThread must have run first.
        seekTask.position = position;
        seekHandler.post(seekTask);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_video_extract;
    }

    @Override
    public VideoImportPresenter createPresenter() {
        return new VideoImportPresenter();
    }



    // 音频裁剪部分
    public AudioCutView audioCutView;

    public TextView currentTimeView;
    public TextView totalTimeView;
    public VEFileManager.VEFile videoInfo;
    /**
     * Track duration as returned by getDuration(true), set in onTimelineChanged and again in
     * initAudioCutView; the slider percentages scale against it.
     */
    public long duration; //时长
    /**
     * Selected range bounds, in the same units as duration. They are first taken from the first
     * clip, then updated on slider range changes, and the apply button passes them on.
     */
    public long mRangeStart;
    public long mRangeEnd;
    /**
     * Range length last computed in onRangeChanged; it feeds only the total-time label.
     */
    public long mSelectedDuration;

}
