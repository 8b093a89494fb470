/*
 * Binds one row of a music list: icon, title, mm:ss duration, an expandable info panel and a
 * download/use button. The play button starts a preview only once the file is on disk. The use
 * button either downloads the track or, once it is in use, turns it into a timeline audio bean and
 * posts the editor events. Download state lives on the MusicEntity as 0, 1 or 2 and is mirrored in
 * the button's status. After the play and use buttons run their own action, they forward the tap
 * to the row root.
 */
package app.editor.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.download.DownloadListener;
import app.download.DownloadZipResult;
import app.edit.event.ChartletClip;
import app.edit.event.CounterHolder;
import app.edit.history.command.CommandFactory;
import app.editor.media.AudioEventSender;
import app.editor.media.AudioHelper;
import app.editor.media.AudioPlaybackController;
import app.editor.media.PlayerHolder;
import app.editor.util.ClipboardUtils;
import app.editor.util.MusicUtils;
import app.resource.MusicManager;
import app.statistics.StatisticsManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

import com.syrovio.editor.editor.database.entity.resource.MusicEntity;
import com.syrovio.editor.editor.ui.wiget.MusicDownloadContainer;
import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.bean.AudioType;
import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.bean.VEChartletBean;
import com.trailblazer.supercut.R;

import org.greenrobot.eventbus.EventBus;

public class MusicViewHolder2 extends MusicViewHolder
{
    public LinearLayout rootLayout;
    public TextView musicView, musicianView, urlView, descView;
    public TextView nameView, durationView;
    public LinearLayout copyLayout;
    public TextView copyView;
    public MusicDownloadContainer useButton;
    public Context context;
    /**
     * Preview playback controller; stored again here so that play and stop calls can reach it.
     */
    public AudioPlaybackController listener;
    public AudioType audioType;
    /**
     * MusicManager keeps a download's listener only weakly, so the row holds the one it passes.
     */
    public DownloadListener<MusicEntity> downloadListener;

    public MusicViewHolder2(View view, AudioPlaybackController listener, AudioType audioType)
    {
        super(view, listener, audioType);

        this.listener = listener;
        context = view.getContext();
        this.audioType = audioType;
        rootLayout = (LinearLayout) view.findViewById(R.id.root);
        nameView = (TextView) view.findViewById(R.id.music_name);
        durationView = (TextView) view.findViewById(R.id.music_duration);
        useButton = (MusicDownloadContainer) view.findViewById(R.id.music_use);
        descView = (TextView) view.findViewById(R.id.music_desc);
        copyLayout = (LinearLayout) view.findViewById(R.id.music_copy_layout);
        musicView = (TextView) view.findViewById(R.id.music_music);
        musicianView = (TextView) view.findViewById(R.id.music_musician);
        urlView = (TextView) view.findViewById(R.id.music_url);
        copyView = (TextView) view.findViewById(R.id.music_copy);
    }

    /**
     * Assumes the root's layout params are RecyclerView.LayoutParams, or the cast throws. The
     * height is written into the existing params object, so the new height applies when the row is
     * next laid out.
     */
    public void setItemSelected(boolean selected)
    {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) rootLayout.getLayoutParams();

        if (selected)
        {
            params.height = context.getResources().getDimensionPixelSize(R.dimen.ve_music_list_item_selected_visible_height);
            copyLayout.setVisibility(View.VISIBLE);
            descView.setVisibility(View.VISIBLE);
        }
        else
        {
            params.height = context.getResources().getDimensionPixelSize(R.dimen.ve_music_list_item_unselected_visible_height);
            descView.setVisibility(View.GONE);
            copyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Stops preview playback before the track is turned into a timeline bean and the events are
     * posted. listener.stop() is called last, after the clip has been added.
     */
    public final void useMusic(MusicEntity musicEntity)
    {
        // The music id is logged before playback is stopped and the clip is built.
        StatisticsManager.getInstance().sendNormalExtras("video", "music", new String[]{"music", String.valueOf(musicEntity.id)});
        PlayerHolder.getInstance().getController().stop();
        VEChartletBean veChartletBean = AudioHelper.createBeanFromMusic(context, musicEntity, audioType);
        AudioEventSender.applyMusicAudio(musicEntity, veChartletBean);
        EventBus.getDefault().post(new CounterHolder(6));
        // Posts an ADD operation that carries the new bean, for subscribers on the default
        // EventBus.
        EventBus.getDefault().post(new ChartletClip(0, CommandFactory.OperationType.ADD, veChartletBean));
        listener.stop();
    }

    /**
     * Labels come from string resources, and empty or null parts are skipped. The first two lines
     * end in a newline but the url line does not, so with music "A", no musician and url "u" the
     * result is "<music label>: A\n<url label>: u". If the url is empty, the text ends with "\n".
     */
    public final String buildInfoText(String music, String musician, String url)
    {
        StringBuilder stringBuilder = new StringBuilder();

        if (!TextUtils.isEmpty(music))
        {
            stringBuilder.append(context.getString(R.string.txt_music)).append(": ").append(music).append("\n");
        }

        if (!TextUtils.isEmpty(musician))
        {
            stringBuilder.append(context.getString(R.string.txt_musician)).append(": ").append(musician).append("\n");
        }

        if (!TextUtils.isEmpty(url))
        {
            stringBuilder.append(context.getString(R.string.txt_url)).append(": ").append(url);
        }

        return stringBuilder.toString();
    }

    /**
     * A null entity leaves every view and the copy handler as they were.
     */
    public void bindInfo(MusicEntity musicEntity)
    {
        if (musicEntity != null)
        {
            // This combined text is captured by the copy handler below, so the clipboard gets the
            // values that were current when the row was bound.
            String info = buildInfoText(musicEntity.title, musicEntity.author, musicEntity.url);

            // Text is set only for non-empty values; the visibility lines after each block hide
            // the empty ones, so stale text from a reused row is never shown.
            if (!TextUtils.isEmpty(musicEntity.title))
            {
                musicView.setText(context.getString(R.string.txt_music) + ": " + musicEntity.title);
            }

            musicView.setVisibility(!TextUtils.isEmpty(musicEntity.title) ? View.VISIBLE : View.GONE);

            if (!TextUtils.isEmpty(musicEntity.author))
            {
                musicianView.setText(context.getString(R.string.txt_musician) + ": " + musicEntity.author);
            }

            musicianView.setVisibility(!TextUtils.isEmpty(musicEntity.author) ? View.VISIBLE : View.GONE);

            if (!TextUtils.isEmpty(musicEntity.url))
            {
                urlView.setText(context.getString(R.string.txt_url) + ": " + musicEntity.url);
            }

            urlView.setVisibility(!TextUtils.isEmpty(musicEntity.url) ? View.VISIBLE : View.GONE);
            copyView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    ClipboardUtils.copyToClipboard(context, info);
                }
            });
        }
    }

    /**
     * musicIcon and playButton are fields of MusicViewHolder; this method only sets their content
     * and click handling.
     */
    public void bind(MusicEntity musicEntity, int position)
    {
        Glide.with(context).load(musicEntity.iconUrl).transform(new CircleCrop()).into(musicIcon);
        nameView.setText(musicEntity.title);
        boolean isNetMusicDownloaded = MusicUtils.isNetMusicDownloaded(musicEntity);

        // For a track already on disk, the local path is written back into the entity before any
        // playback or use.
        if (isNetMusicDownloaded)
        {
            musicEntity.filePath = MusicUtils.getMusicFile(0, musicEntity.fileName).getAbsolutePath();
        }

        // Example: a parsed 125500 ms becomes 125 s, which is 2 minutes and 5 seconds and shows as
        // "02:05". Past 99 minutes the field grows past two digits.
        final long durationMs = MusicUtils.parseDurationMs(musicEntity.duration);
        long duration = durationMs / 1000;
        long minutes = duration / 60;
        long seconds = duration % 60;
        durationView.setText(String.format("%1$02d:%2$02d", minutes, seconds));
        // Download status: 0 = not downloaded, 1 = downloading, 2 = downloaded
        useButton.setStatus(isNetMusicDownloaded ? 2 : musicEntity.download);
        playButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The download check runs again at tap time, so a download that finished after
                // binding can still be previewed.
                if (MusicUtils.isNetMusicDownloaded(musicEntity))
                {
                    String filePath = MusicUtils.getMusicFile(0, musicEntity.fileName).getAbsolutePath();
                    listener.play(MusicViewHolder2.this, filePath, durationMs, position);
                }

                // Forwards the tap so the row's own click handling runs after the button action.
                rootLayout.performClick();
            }
        });
        useButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The button's in-use state decides the action: use the track, or start its
                // download.
                if (useButton.isInUse())
                {
                    useMusic(musicEntity);
                }
                else
                {
                    downloadMusic(musicEntity);
                }

                rootLayout.performClick();
            }
        });
    }

    /**
     * With an empty fileName it returns before any status change, so the button stays in its
     * current state.
     */
    public final void downloadMusic(final MusicEntity music)
    {
        if (TextUtils.isEmpty(music.fileName))
        {
            return;
        }

        // The entity and the button are both marked as downloading (1) before the request starts,
        // so a row bound again shows the same state.
        music.download = 1;
        useButton.setStatus(1);
        downloadListener = new DownloadListener<MusicEntity>()
        {
            @Override
            public void onDownloadStart()
            {

            }

            @Override
            public void onProgress(int progress)
            {
                useButton.setProgress(progress);
            }

            @Override
            public void onFinish(DownloadZipResult<MusicEntity> result)
            {
                boolean isDownload = MusicUtils.isNetMusicDownloaded(music);

                Log.d("info", "onFinishDownload: isDownload = " + isDownload + ", exception = " + result.exception);

                if (!isDownload)
                {
                    music.download = 0;
                    StatisticsManager.getInstance().sendNormal("music", "no_network");
                    // Status changes are posted to the view, so they run on the UI thread
                    // whichever thread delivers the callback.
                    useButton.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            useButton.setStatus(0);
                        }
                    });
                }
                else
                {
                    StatisticsManager.getInstance().sendNormalEx1("music", "download_ID", String.valueOf(result.resource.id));
                    music.filePath = MusicUtils.getMusicFile(0, music.fileName).getAbsolutePath();
                    // The path is set before the status becomes 2, so a tap on Use after the
                    // update sees a filled filePath.
                    music.download = 2;
                    useButton.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            useButton.setStatus(2);
                        }
                    });
                }
            }
        };
        MusicManager.getInstance().download(music, 0, downloadListener);
    }
}
