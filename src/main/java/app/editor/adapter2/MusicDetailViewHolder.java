/*
 * Binds a local audio file to an expandable music-list row and wires its actions. bind fills the
 * name, an mm:ss duration and the use control. It sets the play button to start a preview through
 * the shared AudioPlaybackController, and sets the use control to stop playback and post the file
 * to the editor as a new audio clip. bindDetail fills the lines shown when the row is expanded and
 * the text the copy button puts on the clipboard, while setExpanded switches between two fixed row
 * heights. Both click handlers end with rootLayout.performClick(), so the row root's own click
 * handling runs after each action.
 */
package app.editor.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.edit.event.ChartletClip;
import app.edit.event.CounterHolder;
import app.edit.history.command.CommandFactory;
import app.editor.media.AudioEventSender;
import app.editor.media.AudioHelper;
import app.editor.media.AudioPlaybackController;
import app.editor.media.PlayerHolder;
import app.editor.util.ClipboardUtils;
import app.statistics.StatisticsManager;
import app.timeline.model.AudioFile;

import com.syrovio.editor.editor.ui.wiget.MusicDownloadContainer;
import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.bean.AudioType;
import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.bean.VEChartletBean;
import com.trailblazer.supercut.R;

import org.greenrobot.eventbus.EventBus;

public class MusicDetailViewHolder extends MusicViewHolder {
    /**
     * Passed to AudioHelper when the use control builds the clip bean for this file.
     */
    public AudioType audioType;
    public Context context;
    /**
     * The same controller the base class receives; it starts the preview and is stopped once the
     * file has been applied.
     */
    public AudioPlaybackController musicListener;
    public TextView urlText;
    public MusicDownloadContainer downloadView;
    public LinearLayout rootLayout;
    public TextView nameText;
    public TextView durationText;
    public TextView descText;
    public LinearLayout copyLayout;
    public TextView musicText;
    public TextView musicianText;
    public TextView copyButton;

    /**
     * The base constructor finds the play button and icon. This one keeps the controller and audio
     * type for the click handlers and caches the other views, so the layout must contain every id
     * looked up here or the matching field stays null.
     */
    public MusicDetailViewHolder(View view, AudioPlaybackController audioPlaybackController, AudioType audioType) {
        super(view, audioPlaybackController, audioType);
        this.musicListener = audioPlaybackController;
        this.context = view.getContext();
        this.audioType = audioType;
        this.rootLayout = (LinearLayout) view.findViewById(R.id.root);
        this.nameText = (TextView) view.findViewById(R.id.music_name);
        this.durationText = (TextView) view.findViewById(R.id.music_duration);
        this.downloadView = (MusicDownloadContainer) view.findViewById(R.id.music_use);
        this.descText = (TextView) view.findViewById(R.id.music_desc);
        this.copyLayout = (LinearLayout) view.findViewById(R.id.music_copy_layout);
        this.musicText = (TextView) view.findViewById(R.id.music_music);
        this.musicianText = (TextView) view.findViewById(R.id.music_musician);
        this.urlText = (TextView) view.findViewById(R.id.music_url);
        this.copyButton = (TextView) view.findViewById(R.id.music_copy);
    }

    public void bind(final AudioFile audioFile, final int position) {
        this.musicIcon.setImageResource(R.drawable.icon_music_thumbnail_default);
        this.nameText.setText(audioFile.getTitle());
        // Local files need no download, so the use control always gets status 2, the value
        // OnlineMusicViewHolder sets once a file is on disk.
        this.downloadView.setStatus(2);
        // getDuration is divided by 1000, so it is read as milliseconds and truncated to whole
        // seconds.
        long duration = audioFile.getDuration() / 1000;
        // Minutes and seconds are zero-padded to two digits: 125000 gives 125 s, printed 02:05.
        // Minutes are not folded into hours, so 3725000 prints 62:05.
        this.durationText.setText(String.format("%1$02d:%2$02d", Long.valueOf(duration / 60), Long.valueOf(duration % 60)));
        // The preview gets this holder and the adapter position along with the path and the raw
        // millisecond duration.
        this.playButton.setOnClickListener(view -> {
            this.musicListener.play(this, audioFile.getFilePath(), audioFile.getDuration(), position);
            this.rootLayout.performClick();
        });
        // Order: statistics event, stop the shared player, build the bean from the file, apply the
        // audio, post CounterHolder(6) and an ADD ChartletClip carrying that same bean on the
        // default EventBus, then stop the preview through the controller.
        this.downloadView.setOnClickListener(view -> {
            StatisticsManager.getInstance().sendNormalExtras("video", "music", "file", "use_success");
            PlayerHolder.getInstance().getPlayer().stop();
            VEChartletBean createBeanFromAudio = AudioHelper.createBeanFromAudio(this.context, audioFile, this.audioType);
            AudioEventSender.applyLocalAudio(audioFile, createBeanFromAudio);
            EventBus.getDefault().post(new CounterHolder(6));
            EventBus.getDefault().post(new ChartletClip(0, CommandFactory.OperationType.ADD, createBeanFromAudio));
            this.musicListener.stop();
            this.rootLayout.performClick();
        });
    }

    /**
     * A null file leaves the detail views as the previous bind left them.
     */
    public void bindDetail(AudioFile audioFile) {
        if (audioFile == null) {
            return;
        }
        // Text is only set when the field is non-empty, but visibility is always set. An empty
        // field therefore hides its line instead of leaving older text showing.
        if (!TextUtils.isEmpty(audioFile.getTitle())) {
            this.musicText.setText(this.context.getString(R.string.txt_music) + ": " + audioFile.getTitle());
        }
        this.musicText.setVisibility(TextUtils.isEmpty(audioFile.getTitle()) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(audioFile.getSinger())) {
            this.musicianText.setText(this.context.getString(R.string.txt_musician) + ": " + audioFile.getSinger());
        }
        this.musicianText.setVisibility(TextUtils.isEmpty(audioFile.getSinger()) ? View.GONE : View.VISIBLE);
        // Local files never show a URL line, which matches the null url passed to buildShareText
        // below.
        this.urlText.setVisibility(View.GONE);
        // The share text is built now and captured by the listener, so a click copies what the
        // file held at bind time.
        final String buildShareText = buildShareText(audioFile.getTitle(), audioFile.getSinger(), null);
        this.copyButton.setOnClickListener(view -> ClipboardUtils.copyToClipboard(this.context, buildShareText));
    }

    /**
     * The height is written into the root's existing LayoutParams, which must be
     * RecyclerView.LayoutParams. The root must therefore be the item view itself, or the cast
     * throws ClassCastException.
     */
    public void setExpanded(boolean expanded) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) this.rootLayout.getLayoutParams();
        if (expanded) {
            layoutParams.height = this.context.getResources().getDimensionPixelSize(R.dimen.ve_music_list_item_selected_visible_height);
            this.copyLayout.setVisibility(View.VISIBLE);
            this.descText.setVisibility(View.VISIBLE);
            return;
        }
        layoutParams.height = this.context.getResources().getDimensionPixelSize(R.dimen.ve_music_list_item_unselected_visible_height);
        this.descText.setVisibility(View.GONE);
        this.copyLayout.setVisibility(View.GONE);
    }

    /**
     * Joins up to three labelled lines and skips any null or empty part. Title "T" and singer "S"
     * with no url give "<music label>: T\n<musician label>: S\n". The title and singer lines end
     * in a newline and the url line does not. All three empty give an empty string.
     */
    public final String buildShareText(String title, String singer, String url) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(title)) {
            sb.append(this.context.getString(R.string.txt_music));
            sb.append(": ");
            sb.append(title);
            sb.append("\n");
        }
        if (!TextUtils.isEmpty(singer)) {
            sb.append(this.context.getString(R.string.txt_musician));
            sb.append(": ");
            sb.append(singer);
            sb.append("\n");
        }
        if (!TextUtils.isEmpty(url)) {
            sb.append(this.context.getString(R.string.txt_url));
            sb.append(": ");
            sb.append(url);
        }
        return sb.toString();
    }
}
