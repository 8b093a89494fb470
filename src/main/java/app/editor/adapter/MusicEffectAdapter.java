/*
 * Lists sound effect entries in OnlineMusicViewHolder rows and shows the download control only on
 * the selected row. A tap selects its row and redraws the list. Moving to a different row first
 * stops playback through the shared controller, which each holder also receives.
 */
package app.editor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.media.AudioPlaybackController;
import app.editor.adapter2.OnlineMusicViewHolder;

import com.syrovio.editor.editor.database.entity.resource.MusicEntity;
import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.bean.AudioType;
import com.trailblazer.supercut.R;

import java.util.ArrayList;
import java.util.List;

public class MusicEffectAdapter extends RecyclerView.Adapter<OnlineMusicViewHolder> {
    public List<MusicEntity> entities = new ArrayList<>();
    /**
     * Starts at 0, so the first row is selected as soon as the list has entries.
     */
    public int selectedPosition = 0;
    public AudioPlaybackController callback;
    public AudioType audioType;

    public MusicEffectAdapter(AudioPlaybackController callback, AudioType audioType) {
        this.callback = callback;
        this.audioType = audioType;
    }

    @Override
    public void onBindViewHolder(@NonNull OnlineMusicViewHolder holder, int position) {
        MusicEntity entity = entities.get(position);
        holder.bind(entity, position);
        if (selectedPosition == position) {
            holder.setDownloadVisibility(true);
        } else {
            holder.setDownloadVisibility(false);
        }

        holder.rootLayout.setOnClickListener(view -> {
            // A tap on the row already selected leaves playback running.
            if (selectedPosition != position) {
                callback.stop();
            }
            selectedPosition = position;
            notifyDataSetChanged();
        });
    }

    @NonNull
    @Override
    public OnlineMusicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ve_music_list_effect_item_layout, parent, false);
        return new OnlineMusicViewHolder(view, callback, audioType);
    }

    /**
     * Returning the position gives each row its own view type, so holders are never reused across
     * positions and one is created per row.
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
     * Copies into the adapter's own list, leaving it empty for null. selectedPosition is kept, so
     * the same index stays selected in the new data.
     */
    public void setEntities(List<MusicEntity> entities) {
        this.entities.clear();
        if (entities != null) {
            this.entities.addAll(entities);
        }

        notifyDataSetChanged();
    }
}
