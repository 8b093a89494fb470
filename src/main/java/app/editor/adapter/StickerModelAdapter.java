/*
 * Lists sticker models for one category and loads each one's image with Glide, choosing between
 * static and animated files from displayMode. Taps report the model and its position to the
 * optional listener, and setModels swaps the list and refreshes all rows.
 */
package app.editor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.listener.ItemClickListener;
import com.bumptech.glide.RequestBuilder;

import com.syrovio.editor.editor.model.StickerModel;
import com.trailblazer.supercut.R;

import java.util.List;
import com.bumptech.glide.Glide;

public class StickerModelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public List<StickerModel> models;
    public ItemClickListener<StickerModel> itemListener;
    public int displayMode; //0: 静态  1: 动画
    
    public StickerModelAdapter(Context context, List<StickerModel> models, int displayMode) {
        this.context = context;
        this.models = models;
        this.displayMode = displayMode;
    }

    public void setItemListener(ItemClickListener<StickerModel> itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_sticker,null);
        return new RecyclerView.ViewHolder(inflate){};
    }


    /**
     * Replaces the backing list and rebinds every row; the list must not be null, since
     * getItemCount reads its size.
     */
    public void setModels(List<StickerModel> models) {
        this.models = models;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageView imageView = (ImageView) holder.itemView;
        StickerModel stickerModel = models.get(position);

        // Mode 0 always uses the static path. Any other mode uses the animated path only for
        // models marked as GIFs and falls back to the static image for the rest.
        if (displayMode == 0) {
            // 静态展示
            ((RequestBuilder) Glide.with(context).load(stickerModel.mStaticPath).centerInside()).into(imageView);
        } else {
            if (stickerModel.isGif) {
                ((RequestBuilder) Glide.with(context).load(stickerModel.mGifPath).centerInside()).into(imageView);
            } else {
                ((RequestBuilder) Glide.with(context).load(stickerModel.mStaticPath).centerInside()).into(imageView);
            }
        }
        // The position captured here is the bind-time position; setModels rebinds all rows, which
        // refreshes it.
        imageView.setOnClickListener(view -> {
            if (itemListener != null) {
                itemListener.onItemClick(position,stickerModel,imageView);
            }
        });
    }


    @Override
    public int getItemCount() {
        return models.size();
    }
}
