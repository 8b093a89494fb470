/*
 * Lists music entries in MusicViewHolder2 rows, where only the selected row is marked and has its
 * extra info bound. A tap selects its row and redraws the list, first stopping the shared playback
 * controller when the selection moves to another row.
 */
package app.editor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.media.AudioPlaybackController;
import app.editor.adapter2.MusicViewHolder2;

import com.syrovio.editor.editor.database.entity.resource.MusicEntity;
import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.bean.AudioType;
import com.trailblazer.supercut.R;

import java.util.ArrayList;
import java.util.List;

public class MusicItemAdapter extends RecyclerView.Adapter<MusicViewHolder2> {
    public List<MusicEntity> entities = new ArrayList<>();
    /**
     * -1 means nothing is selected until the first tap.
     */
    public int selectedPosition = -1;
    public AudioPlaybackController callback;
    public AudioType audioType;

    public MusicItemAdapter(AudioPlaybackController callback, AudioType audioType) {
        this.callback = callback;
        this.audioType = audioType;
    }

    @Override
    public void onBindViewHolder(@NonNull MusicViewHolder2 holder, int position) {
        MusicEntity entity = entities.get(position);

        holder.setItemSelected(selectedPosition == position);

        holder.bind(entity, position);

        if (selectedPosition == position) {
            holder.bindInfo(entity);
        }

        holder.rootLayout.setOnClickListener(view -> {
            // Playback is stopped only on a change of row, so a repeat tap on the current row
            // leaves it playing.
            if (selectedPosition != position) {
                callback.stop();
            }
            selectedPosition = position;
            notifyDataSetChanged();
        });
    }

    @NonNull
    @Override
    public MusicViewHolder2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ve_music_list_item_layout, parent, false);
        return new MusicViewHolder2(view, callback, audioType);
    }

    /**
     * Each position is its own view type, so a holder built for one row is never rebound to
     * another.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return entities.size();
    }

    /**
     * Fills the adapter's own list, leaving it empty for null, and keeps selectedPosition, so
     * index i stays selected in the new data.
     */
    public void setEntities(List<MusicEntity> entities) {
        this.entities.clear();
        if (entities != null) {
            this.entities.addAll(entities);
        }

        notifyDataSetChanged();
    }
}
