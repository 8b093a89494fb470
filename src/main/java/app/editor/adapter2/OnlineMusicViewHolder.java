/*
 * Binds a downloadable music entry to a list row that can preview it, download it and apply it to
 * the project. bind checks the disk through MusicUtils, fills filePath when the file is there and
 * shows status 2; otherwise it shows the entry's own download value. A use-control click calls
 * applyMusic when downloadView.isInUse() is true and downloadMusic otherwise. The listener created
 * in downloadMusic drives the progress and final status of that same control. Each click ends with
 * rootLayout.performClick().
 */
package app.editor.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.download.DownloadListener;
import app.download.DownloadZipResult;
import app.edit.event.ChartletClip;
import app.edit.event.CounterHolder;
import app.edit.history.command.CommandFactory;
import app.editor.media.AudioEventSender;
import app.editor.media.AudioHelper;
import app.editor.media.AudioPlaybackController;
import app.editor.media.PlayerHolder;
import app.editor.util.MusicUtils;
import app.resource.MusicManager;
import app.statistics.StatisticsManager;

import com.syrovio.editor.editor.database.entity.resource.MusicEntity;
import com.syrovio.editor.editor.ui.wiget.MusicDownloadContainer;
import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.bean.AudioType;
import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.bean.VEChartletBean;
import com.trailblazer.supercut.R;

import org.greenrobot.eventbus.EventBus;

public class OnlineMusicViewHolder extends MusicViewHolder {
    /**
     * Passed to AudioHelper.createBeanFromMusic when the music is applied.
     */
    public AudioType audioType;
    public Context context;
    public TextView nameText;
    public MusicDownloadContainer downloadView;
    public ConstraintLayout rootLayout;
    /**
     * Starts the preview from the icon click and is stopped at the end of applyMusic.
     */
    public AudioPlaybackController musicListener;

    /**
     * MusicManager keeps a download's listener only weakly, so the row holds the one it passes.
     */
    public DownloadListener<MusicEntity> downloadListener;

    public OnlineMusicViewHolder(View view, AudioPlaybackController audioPlaybackController, AudioType audioType) {
        super(view, audioPlaybackController, audioType);
        this.musicListener = audioPlaybackController;
        this.context = view.getContext();
        this.audioType = audioType;
        this.rootLayout = (ConstraintLayout) view.findViewById(R.id.root);
        this.nameText = (TextView) view.findViewById(R.id.music_name);
        this.downloadView = (MusicDownloadContainer) view.findViewById(R.id.music_use);
    }

    /**
     * GONE also removes the control's layout space, unlike INVISIBLE.
     */
    public void setDownloadVisibility(boolean visible) {
        if (visible) {
            this.downloadView.setVisibility(View.VISIBLE);
        } else {
            this.downloadView.setVisibility(View.GONE);
        }
    }

    public void bind(final MusicEntity musicEntity, final int position) {
        this.nameText.setText(musicEntity.title);
        // Checked once here for the status and filePath. The icon click checks again, so a file
        // that finishes downloading after bind can still be previewed.
        final boolean isEffectMusicDownloaded = MusicUtils.isEffectMusicDownloaded(musicEntity);
        if (isEffectMusicDownloaded) {
            // getMusicFile is called with 1 here, in the icon click and after a download, so all
            // three resolve the same path.
            musicEntity.filePath = MusicUtils.getMusicFile(1, musicEntity.fileName).getAbsolutePath();
        }
        // Parsed once from the entry's duration text and reused by every preview click on this
        // bind.
        final long parseDurationMs = MusicUtils.parseDurationMs(musicEntity.duration);
        // Status 2 when the file is on disk. Otherwise the stored download value is shown, which
        // downloadMusic sets to 1 while running and to 0 or 2 when the download ends.
        this.downloadView.setStatus(isEffectMusicDownloaded ? 2 : musicEntity.download);
        // The preview starts only if the file is present; otherwise the click just forwards to the
        // root.
        this.musicIcon.setOnClickListener(view -> {
            if (MusicUtils.isEffectMusicDownloaded(musicEntity)) {
                this.musicListener.play(this, MusicUtils.getMusicFile(1, musicEntity.fileName).getAbsolutePath(), parseDurationMs, position);
            }
            this.rootLayout.performClick();
        });
        this.downloadView.setOnClickListener(view -> {
            if (this.downloadView.isInUse()) {
                applyMusic(musicEntity);
            } else {
                downloadMusic(musicEntity);
            }
            this.rootLayout.performClick();
        });
    }

    /**
     * Order matters: the player is stopped before the bean is built and the audio event sent. Then
     * CounterHolder(6) and an ADD ChartletClip are passed to EventBus.getDefault(), and the preview is stopped
     * through the listener last.
     */
    public final void applyMusic(MusicEntity musicEntity) {
        StatisticsManager.getInstance().sendNormalExtras("video", "music", "effects", String.valueOf(musicEntity.id));
        PlayerHolder.getInstance().getPlayer().stop();
        VEChartletBean createBeanFromMusic = AudioHelper.createBeanFromMusic(this.context, musicEntity, this.audioType);
        AudioEventSender.applyMusicAudio(musicEntity, createBeanFromMusic);
        EventBus.getDefault().post(new CounterHolder(6));
        EventBus.getDefault().post(new ChartletClip(0, CommandFactory.OperationType.ADD, createBeanFromMusic));
        this.musicListener.stop();
    }

    /**
     * Returns without a change when the entry has no file name. Otherwise it marks the entry and
     * the control as status 1 before MusicManager receives the listener.
     */
    public final void downloadMusic(final MusicEntity musicEntity) {
        if (TextUtils.isEmpty(musicEntity.fileName)) {
            return;
        }
        musicEntity.download = 1;
        this.downloadView.setStatus(1);
        // Kept in the field, so a second download started from the same row replaces the earlier
        // listener reference.
        downloadListener = new DownloadListener<MusicEntity>() {
            @Override
            public void onDownloadStart() {
            }

            @Override
            public void onProgress(int progress) {
                // Progress is set directly, while the final status changes below are posted to the
                // view.
                OnlineMusicViewHolder.this.downloadView.setProgress(progress);
            }

            @Override
            public void onFinish(DownloadZipResult<MusicEntity> downloadZipResult) {
                // Success is judged by whether the file is on disk, not by
                // downloadZipResult.exception, which is only logged.
                boolean isEffectMusicDownloaded = MusicUtils.isEffectMusicDownloaded(musicEntity);
                Log.d("info", "onFinishDownload: isDownload = " + isEffectMusicDownloaded + ", exception = " + downloadZipResult.exception);
                if (!isEffectMusicDownloaded) {
                    musicEntity.download = 0;
                    // View.post runs the status change on the view's UI thread, whatever thread
                    // calls onFinish.
                    OnlineMusicViewHolder.this.downloadView.post(() -> OnlineMusicViewHolder.this.downloadView.setStatus(0));
                    return;
                }
                // The statistics id comes from the result's resource, not from musicEntity.
                StatisticsManager.getInstance().sendNormalEx1("effects", "download_ID", String.valueOf(downloadZipResult.resource.id));
                musicEntity.filePath = MusicUtils.getMusicFile(1, musicEntity.fileName).getAbsolutePath();
                musicEntity.download = 2;
                OnlineMusicViewHolder.this.downloadView.post(() -> OnlineMusicViewHolder.this.downloadView.setStatus(2));
            }
        };
        MusicManager.getInstance().download(musicEntity, 1, downloadListener);
    }
}
