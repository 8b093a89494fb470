/*
 * Shows frame icons as images loaded by Glide from each model's icon path. The row whose model
 * equals the selected model is highlighted, and taps go to the item listener.
 */
package app.editor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.listener.ItemClickListener;

import com.syrovio.editor.editor.model.FrameModel;
import com.bumptech.glide.Glide;
import com.trailblazer.supercut.R;

import java.util.List;

public class FrameAdapter extends RecyclerView.Adapter{
    public Context context;
    public List<FrameModel> models;
    public ItemClickListener<FrameModel> listener;
    public FrameModel selectedModel;

    public FrameAdapter(Context context, List<FrameModel> models) {
        this.context = context;
        this.models = models;
    }

    public void setOnItemClickListener(ItemClickListener<FrameModel> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_frame_list, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    /**
     * Only stores the model; the caller must refresh the adapter for the highlight to move, and
     * taps here do not change the selection.
     */
    public void setSelectedModel(FrameModel selectedModel) {
        this.selectedModel = selectedModel;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The item layout's root must be an ImageView, since the whole item view is cast to one.
        ImageView imageView = (ImageView) holder.itemView;

        FrameModel model = models.get(position);
        Glide.with(context).load(model.mIconPath).into(imageView);

        // A null selectedModel leaves every row unselected, because equals returns false for null.
        imageView.setSelected(model.equals(selectedModel));

        imageView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onItemClick(position, model, imageView);
            }
        });
    }

    @Override
    public int getItemCount() {
        return models == null ? 0 : models.size();
    }
}
