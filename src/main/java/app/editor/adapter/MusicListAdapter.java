/*
 * Lists audio files in MusicDetailViewHolder rows, expanding only the selected row and binding its
 * details. A tap selects its row and redraws every row. If the tap moves the selection to a new
 * row, the shared playback controller is stopped first. The controller and audio type are also
 * passed to each holder.
 */
package app.editor.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.media.AudioPlaybackController;
import app.editor.adapter2.MusicDetailViewHolder;
import app.timeline.model.AudioFile;

import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.bean.AudioType;
import com.trailblazer.supercut.R;

import java.util.ArrayList;
import java.util.List;

public class MusicListAdapter extends RecyclerView.Adapter<MusicDetailViewHolder> {
    public List<AudioFile> effects = new ArrayList<>();
    /**
     * -1 keeps every row collapsed until the first tap.
     */
    public int selectedPosition = -1;
    public AudioPlaybackController callback;
    public AudioType audioType;

    public MusicListAdapter(AudioPlaybackController callback, AudioType audioType) {
        this.callback = callback;
        this.audioType = audioType;
    }

    @Override
    public void onBindViewHolder(@NonNull MusicDetailViewHolder holder, int position) {
        AudioFile audio = effects.get(position);

        // Expanded state is set on every bind, so a row that lost the selection collapses when the
        // whole list is redrawn.
        holder.setExpanded(selectedPosition == position);

        holder.bind(audio, position);
        if (selectedPosition == position) {
            holder.bindDetail(audio);
        }

        holder.rootLayout.setOnClickListener(view -> {
            if (selectedPosition != position) {
                callback.stop();
            }
            selectedPosition = position;
            notifyDataSetChanged();
        });
    }

    @NonNull
    @Override
    public MusicDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ve_music_list_item_layout, parent, false);
        return new MusicDetailViewHolder(view, callback, audioType);
    }

    /**
     * Using the position as view type gives every row its own holder, and none are reused across
     * positions.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return effects.size();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull MusicDetailViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        Log.d("info", "onViewDetachedFromWindow: ");
    }

    /**
     * Copies the given files into the adapter's own list, leaving it empty for null; the selected
     * index is not reset.
     */
    public void setEffects(List<AudioFile> musics) {
        this.effects.clear();
        if (musics != null) {
            this.effects.addAll(musics);
        }

        notifyDataSetChanged();
    }
}
