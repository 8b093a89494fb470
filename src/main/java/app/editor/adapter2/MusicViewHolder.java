/*
 * Base for music-list rows. It looks up the play button and icon that the local and online
 * subclasses bind; the controller and audio type only pass through to the superclass and are not
 * kept.
 */
package app.editor.adapter2;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.media.AudioPlaybackController;

import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.bean.AudioType;
import com.trailblazer.supercut.R;

public abstract class MusicViewHolder extends RecyclerView.ViewHolder {
    public ImageView musicIcon;
    public ImageView playButton;

    public MusicViewHolder(View view, AudioPlaybackController audioPlaybackController, AudioType audioType) {
        super(view);
        this.playButton = (ImageView) view.findViewById(R.id.music_play);
        this.musicIcon = (ImageView) view.findViewById(R.id.music_icon);
    }
}
