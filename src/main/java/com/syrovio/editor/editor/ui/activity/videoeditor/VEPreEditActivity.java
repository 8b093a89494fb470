/*
 * Lets the user trim one chosen video before editing. It loads the selected file into the shared
 * export timeline, previews it with a player that draws onto a TextureView, fills a horizontal
 * strip with thumbnails, and turns the range slider's fractions into start and end times in
 * trimModel. The player is built on the timeline that initEditor fills, so initEditor must run
 * before initPlayer. A play request first seeks to trimStart on a pool thread when the slider has
 * been dragged or the playhead has reached trimEnd, and only then plays on the main thread. On
 * apply, the trimmed range is written back to the selected file only when its length differs from
 * the whole clip.
 */
package com.syrovio.editor.editor.ui.activity.videoeditor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.view.Display;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.AppContext;
import app.editor.adapter2.ThumbnailAdapter;
import app.timeline.model.ObjectHolder;
import app.editor.util.DimenUtils;
import app.editor.util.DisplayUtils;
import app.editor.util.ToastUtils;
import app.threadpool.GlobalPool;
import app.statistics.StatisticsManager;
import app.edit.EditSequenceClip;
import app.timeline.TimeRange;
import app.editor.thumbnail.ThumbnailLoader;
import app.edit.timeline.CacheManager;
import app.edit.timeline.ChooserState;
import app.edit.timeline.VideoTimelineManager;
import app.log.Logger2;

import com.syrovio.editor.editor.ui.activity.videoeditor.base.VEBaseActivity;
import com.syrovio.editor.editor.ui.wiget.videoeditor.ScrollLinearLayoutManager;
import com.syrovio.editor.editor.ui.wiget.videoeditor.VideoTextureView;
import com.syrovio.editor.editor.ui.wiget.videoeditor.thumbnail.RangeSlider;
import com.syrovio.editor.editor.work.videoeditor.filechooser.VEFileManager;
import com.zenvoria.videoeditor.player.QHVCEditPlayer;
import com.zenvoria.videoeditor.timeline.QHVCEditTimeLine;
import com.zenvoria.videoeditor.timeline.track.QHVCEditSequenceTrack;
import com.trailblazer.supercut.R;

import java.util.ArrayList;
import java.util.List;

public class VEPreEditActivity extends VEBaseActivity implements View.OnClickListener {

    /**
     * Length of the whole selected file, copied from fileInfo.duration in initEditor. Every slider
     * fraction and progress fraction is scaled by it.
     */
    private long duration;
    private ImageView playButton;  //播放/暂停按钮
    private VideoTextureView textureView; //预览的view

    private List<Bitmap> thumbnails = new ArrayList<>(); //每一帧图片的数据源
    private ThumbnailAdapter thumbnailAdapter; //这是缩略图RecyclerView的Adapter
    private RecyclerView recyclerView; //每一帧图片的列表
    private RangeSlider rangeSlider; //滑动选择视频范围的布局
    private View centerLine; //中心线
    private ThumbnailLoader thumbnailTask; //图片获取的对象
    private VEFileManager.VEFile fileInfo; //选中的文件的详细信息


    /**
     * trimStart and trimEnd use the same units as duration. trimEnd starts equal to duration, so
     * an untouched slider keeps the whole clip.
     */
    private long trimStart = 0; //数据上影响片段start的参数
    private long trimEnd = 0; //数据上影响片段end的参数
    private TextView currentTimeView; //展示选中位置的时间
    private int surfaceWidth; //预览宽
    private int surfaceHeight; //预览高
    private Surface surface;
    private QHVCEditPlayer player; //播放器
    private TextView totalTimeView; //展示选中的范围的时长

    /**
     * Only onPause sets this, and only when it paused a player in state 0. onResume restarts
     * playback and clears it.
     */
    private boolean pausedByLifecycle = false; //是否因页面暂停而停止播放

    /**
     * 16dp in pixels, subtracted from the center line's translation in updateProgress.
     */
    private int sideMargin; //占位的长度


    private int timelineWidth; //滑动的总长度 = 屏幕的宽度 - 40dp
    private int thumbnailWidth; //缩略图的宽

    //段落的model，定义了类似 speed  scale等
    private TimeRange trimModel = new TimeRange();

    private ImageView applyButton;
    /**
     * Every slider touch-down sets this. It is cleared only after a play that first seeked to
     * trimStart, so the first play after a drag restarts from the start of the range.
     */
    private boolean seekPendingPlay; //playpend的标记
    private ImageView closeButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_ve_pre_edit;
    }

    @Override
    public void onContentCreated(View rootView, Bundle extras, Bundle savedInstanceState) {
        // The thumbnail strip is created first because the loader callback that initViews starts
        // calls thumbnailAdapter.notifyDataSetChanged.
        initRecyclerView();
        initViews();
        initRangeSlider();
    }

    private void initRecyclerView(){

        recyclerView = findViewById(R.id.recycler_view);
        // The adapter gets the thumbnails list, which the loader callback appends to before it
        // calls notifyDataSetChanged.
        thumbnailAdapter = new ThumbnailAdapter(thumbnails);

        //创建水平布局管理器
        LinearLayoutManager layoutManager = new ScrollLinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(thumbnailAdapter);

    }

    private void initViews() {
        //初始化编辑器
        initEditor();
        //初始化预览
        initPlayer();
        //初始化监听（预览和播放按钮）
        initListeners();
        //初始化所有的缩略图
        initThumbnails();
    }

    private void initListeners() {
        // Frames can only be shown once a Surface exists, and startPlayer does nothing while the
        // surface field is null.
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                //回调一
                surfaceWidth = width;
                surfaceHeight = height;
                // The Surface wrapper is kept in a field so startPlayer can test for it and the
                // destroyed callback can release it.
                VEPreEditActivity.this.surface = new Surface(surface);
                if (player != null) {
                    //初始化预览
                    player.setPreview(VEPreEditActivity.this.surface, surfaceWidth, surfaceHeight);
                    player.seek(0); //初始化锁定位置，从0开始
                    playButton.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                //回调三
                if (player != null) {
                    player.releasePreview(); //回收预览
                }
                if (VEPreEditActivity.this.surface != null) {
                    VEPreEditActivity.this.surface.release();
                    VEPreEditActivity.this.surface = null;
                }
                // Returning true lets the TextureView release the SurfaceTexture itself, since the
                // Surface wrapper and the player's preview have already been let go.
                return true;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                //回调二
                surfaceWidth = width;
                surfaceHeight = height;
                player.setPreviewSize(width, height);
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });

        // The preview tap and the play button use the same toggle: state 0 pauses, and any other
        // state goes through startPlayer, which may seek first.
        textureView.setOnClickListener(v -> {
            //预览被点击 开始或者暂停播放
            if (player.getPlayerState() == 0) {
                pausePlayer();
            } else {
                startPlayer();
            }

        });
        playButton.setOnClickListener(view -> {
            //按钮被点击 开始或者暂停播放
            if (player.getPlayerState() == 0) {
                pausePlayer();
            } else {
                startPlayer();
            }

        });


    }

    /**
     * Pauses before releasing so the play button is visible again, then drops the reference so
     * queued callbacks and seeks see null.
     */
    public void releasePlayer(){
        if (player != null) {
            pausePlayer();
            player.release();
            player = null;
        }
        // Runs even when the player is already null, so the timelines are released on every call.
        VideoTimelineManager.getInstance().releaseTimeLines();
    }

    private void initPlayer() {
        //初始化预览 textureview button  和播放器
        textureView = findViewById(R.id.view_previewer);
        playButton = findViewById(R.id.iv_play);

        QHVCEditTimeLine editTimeline = VideoTimelineManager.getInstance().getExportTimeLine();
        // The player plays exactly what initEditor placed on the export timeline, including the
        // single file track.
        player = new QHVCEditPlayer(editTimeline);
        player.init();
        // Both handled states move to the main thread before touching views: 101 via
        // runOnUiThread, which also shows the play button, and 90 via centerLine.post.
        player.setStateCallback(state -> {
            if (state == 101) {
                runOnUiThread(() -> {
                    //更新中心线位置并显示播放按钮
                    updateProgress();
                    // releasePlayer may have set player to null before this queued runnable runs.
                    if (player != null) {
                        playButton.setVisibility(View.VISIBLE);
                    }
                });
            } else if (state == 90) {
                //更新中心线位置
                centerLine.post(this::updateProgress);
            }
        });
    }

    private void initThumbnails() {
        //加载缩略图
        QHVCEditSequenceTrack track = VideoTimelineManager.getInstance().getSecondaryTrack();
        // With no secondary track, sideMargin, thumbnailWidth and timelineWidth stay 0, so
        // updateProgress then places the center line at 0.
        if (track == null) {
            return;
        }
        //16dp的边距 缩略图宽度 36dp 滑动的总长度 = 屏幕宽度 - 40dp
        sideMargin = DimenUtils.dpToPx(AppContext.getAppContext(), 16.0F);
        thumbnailWidth = DimenUtils.dpToPx(AppContext.getAppContext(), 36.0F);
        timelineWidth = DimenUtils.getScreenWidth(AppContext.getAppContext()) - DimenUtils.dpToPx(AppContext.getAppContext(), 40.0F);

        //计算需要缩略图数量，向上取整
        int needCount = (int) Math.ceil((float) timelineWidth / thumbnailWidth);
        // Only the first clip of the track supplies thumbnails.
        EditSequenceClip clipInfo = (EditSequenceClip) track.getClipByIndex(0);
        //使用VEPreEditActivity.this.thumbnails将预览帧填充好
        if (clipInfo != null) {
            thumbnailTask = new ThumbnailLoader(new ThumbnailLoader.LoadListener() {
                @Override
                public void onThumbnailLoaded(List<ObjectHolder> thumbnailHolders, long startTime, long duration, EditSequenceClip clip) {
                    //将生成的frameImage转给缩略图的布局
                    for (int i = 0; i < thumbnailHolders.size(); i++) {
                        Bitmap bitmap = (Bitmap) thumbnailHolders.get(i).value;
                        thumbnails.add(bitmap);
                    }
                    thumbnailAdapter.notifyDataSetChanged();
                }

                @Override
                public void onThumbnailLoaded(ObjectHolder holder, long startTime, long duration, EditSequenceClip clip) {

                }
            }, clipInfo, needCount);

            thumbnailTask.load();

        }
    }

    private void initEditor() {
        //获取屏幕的宽和高
        Display display = getWindowManager().getDefaultDisplay();
        //getWidth已废除
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();

        //存入cachemanager中
        if (!VideoTimelineManager.getInstance().isBusy()) {
            CacheManager.getInstance().clearTimings();
            CacheManager.getInstance().setIndex(screenWidth, screenHeight);
            ChooserState.getInstance().setSize(720, 720);
            ChooserState.getInstance().setPosition(30);
            ChooserState.getInstance().setVolume(5*1000000);
        }

        // ChooserState values feed the export timeline: getPosition becomes the frame rate,
        // getVolume the bit rate and getColumnCount the I-frame interval.
        ChooserState cacheManager = ChooserState.getInstance();
        fileInfo = cacheManager.getSelectedFile(); //源文件的信息
        VideoTimelineManager.getInstance().setExportSize(cacheManager.getWidth(), cacheManager.getHeight());

        QHVCEditTimeLine timeline = VideoTimelineManager.getInstance().getExportTimeLine();
        timeline.setVideoFps(cacheManager.getPosition());
        timeline.setVideoBps(cacheManager.getVolume());
        timeline.setVideoIFrameInterval(cacheManager.getColumnCount());

        // The file track is added before the range is set up. The trim starts as the full clip:
        // trimStart 0 and trimEnd equal to duration.
        VideoTimelineManager.getInstance().addSingleFileTrack(fileInfo);
        trimModel.onStartChanged(fileInfo.duration);
        duration = fileInfo.duration;
        trimEnd = duration;
        trimModel.setStartTime(trimStart);
        trimModel.setEndTime(trimEnd);
    }

    private void initRangeSlider() {
        closeButton = (ImageView) findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
        applyButton = (ImageView) findViewById(R.id.iv_apply);
        applyButton.setOnClickListener(this);
        centerLine = findViewById(R.id.center_line);
        totalTimeView = (TextView) findViewById(R.id.total_time);
        // The label first shows the whole duration; onRangeChanged later replaces it with the
        // selected length.
        totalTimeView.setText(String.format(getString(R.string.ve_total_time), DisplayUtils.formatTime(duration)));
        currentTimeView = (TextView) findViewById(R.id.time_current);
        rangeSlider = (RangeSlider) findViewById(R.id.range_slider);

        //将dp换算成px 40dp
        float currentTimeViewX = DimenUtils.dpToPx(AppContext.getAppContext(), 40.0F);

        rangeSlider.setRangeChangeListener(new RangeSlider.OnRangeChangeListener() {
            @Override
            public void onTouchUp(int from, int currentFrom, int currentTo, float offset) {
                //滑动结束，提示消失
                currentTimeView.setAlpha(0);
                // The label is hidden but still moved to the release position, ready for the next
                // touch.
                currentTimeView.setTranslationX(offset - currentTimeViewX);
                Logger2.logDebugArgs("VideoPreEdit", new Object[]{"onKeyUp " + trimStart});
            }

            @Override
            public void onTouchDown(int type, float currentFrom, float currentTo, float from) {
                //滑动开始的回调，type区分滑动的是start还是end，滑动的时候，重定位观察的时间戳

                //1.触发滑动触发 停止播放
                pausePlayer();
                float phrasePercent;
                // Type 1 shows the time at currentFrom, any other type the time at currentTo.
                // Example: duration 20000 and a fraction of 0.3 give 6000.
                if (type == 1) {
                    phrasePercent = currentFrom;
                } else {
                    phrasePercent = currentTo;
                }
                //2. 换算出时间戳 设置出来 显示出来
                long currentTime = (long) (duration * phrasePercent);
                currentTimeView.setText(DisplayUtils.formatTime(currentTime));
                currentTimeView.setAlpha(1f);
                currentTimeView.setTranslationX(from - currentTimeViewX);
                //3. 中间的线，置为0 透明  并且 将seekplay置为true
                centerLine.setAlpha(0);
                // Makes the next startPlayer seek to trimStart before playing.
                seekPendingPlay = true;
            }

            @Override
            public void onRangeChanged(int type, float from, float currentFrom, float currentTo) {

                float phrasePercent;
                // Type 1 shows the time at the left fraction (from); other types show it at the
                // right fraction (currentFrom).
                if (type == 1) {
                    phrasePercent = from;
                } else {
                    phrasePercent = currentFrom;
                }
                long currentTime = (long) (duration * phrasePercent);
                long selectedDuration = (long) (duration * (currentFrom - from));

                //按比例换算出剪切的起止时间
                trimStart = (long) (duration * from);
                trimEnd = (long) (duration * currentFrom);
                trimModel.setStartTime(trimStart);
                trimModel.setEndTime(trimEnd);
                trimModel.onEndChanged(selectedDuration);
                //speed
                trimModel.setSpeed(from);
                //scale
                trimModel.setScale(1f - currentFrom);

                //预览的时长
                trimModel.onStartChanged(trimEnd-trimStart);

                //游标上面的小的时间戳信息
                currentTimeView.setText(DisplayUtils.formatTime(currentTime));
                currentTimeView.setTranslationX(currentTo - currentTimeViewX);
                totalTimeView.setText(String.format(getString(R.string.ve_total_time), DisplayUtils.formatTime(selectedDuration)));

                //定位到当前时间戳
                seekWithCallback(currentTime, null);


            }
        });
    }

    /**
     * The button is shown whenever a player exists, even if it was already paused.
     */
    private void pausePlayer() {
        if (player != null) {
            player.pause();
            playButton.setVisibility(View.VISIBLE);
        }

    }

    private void startPlayer() {
        if (player == null) {
            return;
        }

        // With no Surface the request is dropped and the play button stays visible.
        if (surface != null) {
            // After a drag, seek to the range start and play on the main thread. Only that path
            // clears seekPendingPlay.
            if (seekPendingPlay) {
                seekWithCallback(trimStart, () -> {
                    GlobalPool.postToMain(() -> {
                        // The player may have been released between the pool-thread seek and this
                        // posted runnable.
                        if (player == null) {
                            return;
                        }
                        player.play();
                        playButton.setVisibility(View.GONE);
                        seekPendingPlay = false;

                    });
                });
            } else if (player.getCurrentTime() >= trimEnd) {
                seekWithCallback(trimStart, () -> {
                    GlobalPool.postToMain(() -> {
                        if (player == null) {
                            return;
                        }
                        player.play();
                        playButton.setVisibility(View.GONE);
                    });
                });
            } else {
                player.play();
                playButton.setVisibility(View.GONE);
            }
        }
    }

    private void seekWithCallback(long timeUs, SeekCallback seekCallback) {
        GlobalPool.execute(() -> {
            // Reads the field once, so a releasePlayer that runs on the main thread in the
            // meantime cannot null it between the check and the seek.
            QHVCEditPlayer currentPlayer = player;
            if (currentPlayer == null) {
                return;
            }
            currentPlayer.seek(timeUs, false);
            if (seekCallback != null) {
                // The callback runs on the pool thread, so callers post any view work to the main
                // thread, as startPlayer does.
                seekCallback.onComplete();
            }
        });
    }

    protected void updateProgress() {
        // 根据播放进度移动中心线
        if (player == null) return;
        // The line moves only in state 0. Reaching trimEnd pauses the player and hides the line,
        // which stops playback at the end of the range.
        if (player.getPlayerState() == 0) {
            long currentTime = player.getCurrentTime();
            if (currentTime >= trimEnd) {
                pausePlayer();
                centerLine.setAlpha(0);
                return;
            }
            // Example: duration 20000 and currentTime 5000 give 0.25. With the left handle at 0.3
            // the value is raised to 0.3, so with timelineWidth 960 and sideMargin 48 the line
            // moves to 960 × 0.3 - 48 = 240.
            float widthPercentage = (float) currentTime / duration; //当前时间占据的percent
            float leftPercentage = rangeSlider.getLeftPercent(); //左侧滑块的percent
            if (widthPercentage < leftPercentage) {
                widthPercentage = leftPercentage;
            }
            float translationX = (timelineWidth * widthPercentage) - sideMargin;
            centerLine.setTranslationX(translationX);
            centerLine.setAlpha(1);
        }
    }


    /**
     * Called once the background seek in seekWithCallback has returned, on the pool thread.
     */
    public interface SeekCallback {
        void onComplete();
    }

    @Override
    public void onBackPressed() {
        // The statistic is sent after super.onBackPressed, which closes the screen.
        super.onBackPressed();
        StatisticsManager.getInstance().
                sendNormal("video", "select_video_edit_close");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_apply) {
            // Apply refuses a kept range shorter than 1000 in trimModel's duration units and keeps
            // the screen open.
            if (trimModel.getDuration() < 1000L) {
                ToastUtils.showToast(R.string.toast_clip_video_too_short);
                return;
            }
            StatisticsManager.getInstance().
                    sendNormal("video", "select_video_edit_done");
            // When the trimmed length equals the whole duration, the file is left as it is.
            if (duration != trimModel.getDuration()) {
                fileInfo.setMedia(trimModel);
            }
            finish();
        } else if (view.getId() == R.id.iv_close) {
            StatisticsManager.getInstance().
                    sendNormal("video", "select_video_edit_close");
            finish();
        }
    }

    @Override
    public void onDestroy() {

        // Releases the player and timelines first, and stops the thumbnail loader started in
        // initThumbnails, before the base class tears down.
        releasePlayer();

        if (thumbnailTask != null) {
            thumbnailTask.stop();
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player == null) {
            return;
        }
        // Only a pause of a player in state 0 is remembered, so a player paused by the user stays
        // paused after resume.
        if (player.getPlayerState() == 0) {
            pausePlayer();
            pausedByLifecycle = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming goes through startPlayer, so the pending-seek and past-trimEnd rules still
        // apply.
        if (pausedByLifecycle && player != null) {
            startPlayer();
            pausedByLifecycle = false;
        }

    }

    /**
     * No extras are passed; the file to trim comes from ChooserState.getSelectedFile in
     * initEditor.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, VEPreEditActivity.class);
        context.startActivity(starter);
    }
}
