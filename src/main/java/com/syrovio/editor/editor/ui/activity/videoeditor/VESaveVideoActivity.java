/*
 * Exports the edited timeline to a new MP4 file as soon as the screen opens and shows its
 * progress, then lets the user open or share the result. The export callback posts each state to
 * the main thread, where it updates the progress views, or, when the export finishes, reveals the
 * result and asks the media scanner to index the file. exportDone blocks opening and sharing until
 * that finish. The home button tears down the shared editing singletons before starting the main
 * screen, and onDestroy releases the export processor and effects whichever way the screen closes.
 */
package com.syrovio.editor.editor.ui.activity.videoeditor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.AppContext;
import app.editor.model.ShareTarget;
import app.editor.listener.ItemClickListener;
import com.syrovio.editor.editor.ui.wiget.ListSpacingItemDecoration;
import app.editor.util.DimenUtils;
import app.editor.util.DisplayUtils;
import app.editor.util.ShareUtils;
import app.editor.util.ToastUtils;
import app.storage.StoragePaths;
import app.threadpool.GlobalPool;
import app.editor.effect.StickerEditHelper;
import app.editor.effect.TimelineClipManager;
import app.edit.event.CounterHolder;
import app.edit.history.HistoryManager;
import app.edit.timeline.ChooserState;
import app.edit.timeline.VideoTimelineManager;
import app.log.Logger2;

import com.syrovio.editor.editor.ui.activity.MainActivity;
import com.syrovio.editor.editor.ui.activity.videoeditor.base.VEBaseActivity;
import com.syrovio.editor.editor.ui.adapter.ShareItemAdapter;
import com.trailblazer.supercut.R;

import java.io.File;
import org.greenrobot.eventbus.EventBus;
import com.bumptech.glide.Glide;

/**
 * 视频编辑完成之后保存本地
 */
public class VESaveVideoActivity extends VEBaseActivity implements View.OnClickListener , ItemClickListener<ShareTarget> {
    private ImageView resultView;
    private ImageView maskView;
    private TextView processText;
    private ProgressBar progressBar;


    /**
     * Set in startExport. The media scan, openVideo and every share action use it.
     */
    private String outputPath; //视频的出口路径
    /**
     * Set only when state 1 arrives; it blocks opening the result and sharing before then.
     */
    private boolean exportDone = false; //视频已经导出完成

    private ImageButton settingButton; //右侧的home
    private ImageButton navButton; //toolbar左侧的back
    private ImageView playView; //导出后视频的播放键
    /**
     * Export start time, used to log how long the export took.
     */
    private long startTime = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_result;
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, VESaveVideoActivity.class);
        context.startActivity(starter);
    }
    @Override
    public void onContentCreated(View rootView, Bundle extras, Bundle savedInstanceState) {
        //开启页面 初始化view 开始导出
        startExport();
        // Starts the export before the views are looked up; the callback reaches the progress
        // views only through GlobalPool.postToMain.
        initViews();
        setToolbarTitle(getString(R.string.txt_save_finish));
    }

    public void setToolbarTitle(CharSequence title) {
        ((TextView)findViewById(R.id.toolbar_title)).setText(title);
        // navButton must be assigned here before setButtonsEnabled runs, or it would dereference
        // null.
        navButton = findViewById(R.id.toolbar_nav_button);
        settingButton = findViewById(R.id.toolbar_setting_button);
        settingButton.setOnClickListener(this);
        settingButton.setImageResource(R.drawable.selector_save_home);
        settingButton.setVisibility(View.VISIBLE);
        // Back and home stay disabled until the export ends; states 1, -100 and 2 enable them again.
        setButtonsEnabled(false);
    }

    private void setButtonsEnabled(boolean isEnabled) {
        navButton.setEnabled(isEnabled);
        settingButton.setEnabled(isEnabled);
    }
    public static Uri getFileUri(Context context, File file) {
        if (context == null || file == null) {
            throw new NullPointerException();
        }
        Uri uri;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context.getApplicationContext(), DisplayUtils.getFileProviderAuthority(), file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }
    /**
     * Clears the shared editing state. It is called only from the home button, so going back keeps
     * that state.
     */
    public void releaseResources() {
        StickerEditHelper.getInstance().clearStickers();
        VideoTimelineManager.getInstance().release();
        ChooserState.getInstance().reset();
        HistoryManager.getInstance().clear();
        TimelineClipManager.getInstance().clearAll();
        VideoTimelineManager.getInstance().reset();
    }
    private void startExport() {

        // Stickers are refreshed and effects added before exporting so they end up in the output;
        // onDestroy removes the effects.
        StickerEditHelper.getInstance().updateAllStickers();
        StickerEditHelper.getInstance().addAllEffects();


        startTime = System.currentTimeMillis();
        final String dir = StoragePaths.getInstance().getVideoDir();
        DisplayUtils.createDir(dir);
        // The file name is the time the export starts in milliseconds, like the photo editor's
        // saved images, inside the video directory created above.
        outputPath = dir + File.separator
                + System.currentTimeMillis()
                + ".mp4";
        VideoTimelineManager.getInstance().exportVideo(outputPath, null,
                (state, progress) -> GlobalPool.postToMain(() -> { //进度条根据的state 更新UI
                    // State 0 is progress, cast to int for both the bar and the text. State 1 is
                    // done. State -100 is logged and enables back and home; the progress views stay
                    // as they are. State 2 is a cancel.
                    if (state == 0) {
                        Logger2.logDebugArgs("VESaveVideoActivity", new Object[]{"maker on maker state= " + state + " progress= " + progress});
                        // Progress is cut to an int: 42.7 shows as 42 on both the bar and the
                        // text.
                        progressBar.setProgress((int) progress);
                        processText.setText(String.format(getString(R.string.str_make_process), String.valueOf((int) progress)) + "%");
                    } else if (state == 1) {
                        final long cost = (System.currentTimeMillis() - startTime);
                        Logger2.logWarn("VESaveVideoActivity","maker cost= " + cost);
                        exportDone = true;
                        maskView.setVisibility(View.INVISIBLE);
                        resultView.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.INVISIBLE);
                        processText.setVisibility(View.INVISIBLE);
                        playView.setVisibility(View.VISIBLE);
                        //保存完成后向系统发送一条SCANNER_SCAN_FILE广播
                        AppContext.getAppContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.parse("file://" + outputPath)));
                        VideoTimelineManager.getInstance().setOutputSize2(VideoTimelineManager.getInstance().getRotationDegrees(), VideoTimelineManager.getInstance().getTrackOffset());
                        setButtonsEnabled(true);

                    } else if (state == -100) {
                        Logger2.logErrorArgs("VESaveVideoActivity", new Object[]{"maker video failed!"});
                        setButtonsEnabled(true);
                    } else if (state == 2) {
                        Logger2.logDebugArgs("VESaveVideoActivity", new Object[]{"cancel"});
                        setButtonsEnabled(true);
                    }
                }));
    }



    private void initViews() {
        progressBar = findViewById(R.id.progressBar);
        ImageButton toolbarNavButton = (ImageButton) findViewById(R.id.toolbar_nav_button);
        toolbarNavButton.setOnClickListener(this);
        resultView = (ImageView)findViewById(R.id.iv_result);
        resultView.setOnClickListener(this);
        maskView = (ImageView)findViewById(R.id.iv_mask);
        // The result image shows the first clip's path through Glide. When that path is empty,
        // resultView keeps its image from the layout.
        final String trackPath = TimelineClipManager.getInstance().getFirstClipPath();
        if (!TextUtils.isEmpty(trackPath)) {
            Glide.with(AppContext.getAppContext()).load(trackPath).into(resultView);
        }
        processText = (TextView)findViewById(R.id.str_process);
        playView = findViewById(R.id.iv_play);



        RecyclerView recyclerView = findViewById(R.id.rv_share);

        ShareItemAdapter adapter = new ShareItemAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new ListSpacingItemDecoration(0, DimenUtils.dpToPx(this, 24.0F),
                0, 0));
        recyclerView.setLayoutManager(
                new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        adapter.setListener(this);
    }
    private void openVideo(String path){
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    // The viewer app gets the getFileUri content URI plus read and write grants,
                    // since without them it could not open a FileProvider URI.
                    intent.setDataAndType(getFileUri(this, new File(path)), "video/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivity(intent);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_nav_button:
                finish();
                break;
            case R.id.iv_result:
                // Taps on the result before the export finishes are ignored.
                if (exportDone) {
                    openVideo(outputPath);
                }
                break;
            case R.id.toolbar_setting_button:
                // Shared state is released before the event is posted and the main screen is
                // started.
                releaseResources();
                EventBus.getDefault().post(new CounterHolder(7));
                MainActivity.start(VESaveVideoActivity.this);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Runs on every exit path, including back, so the export processor and effects are always
        // released.
        super.onDestroy();
        VideoTimelineManager.getInstance().releaseProcessor();
        StickerEditHelper.getInstance().removeAllEffects();

    }

    @Override
    public void onItemClick(int position, ShareTarget target, View view) {
        // Until the export is done, any share target shows a toast instead.
        if (!exportDone) {
            ToastUtils.showToast(R.string.save_video_toast);
            return;
        }
        // MORE opens the general share flow, EMAIL shares by email, and every other target is sent
        // to its own packageName.
        if (target == ShareTarget.MORE) {
            ShareUtils.share(this, outputPath, "video/*");
        } else if (target == ShareTarget.EMAIL) {
            ShareUtils.shareByEmail(this, outputPath, "video/*");
        } else {
            ShareUtils.shareTo(this, outputPath, target.packageName, "video/*");
        }

    }
}
