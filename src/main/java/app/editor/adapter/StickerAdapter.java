/*
 * Shows a user's imported stickers in a list that begins with an add tile, so adapter positions
 * are shifted by one against the sticker list. Position 0 calls the add listener. Other positions
 * load the sticker image from its path with Glide and report taps with the list index rather than
 * the adapter position.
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

import com.syrovio.editor.editor.database.entity.StickerImportEntity;
import com.trailblazer.supercut.R;

import java.util.List;
import com.bumptech.glide.Glide;

public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public List<StickerImportEntity> stickers;
    public ItemClickListener<StickerImportEntity> itemListener;
    /**
     * Receives taps on the leading add tile; when it is null, the tap does nothing.
     */
    public StickerAddListener addListener;

    public StickerAdapter(Context context, List<StickerImportEntity> stickers) {
        this.context = context;
        this.stickers = stickers;
    }

    public void setItemListener(ItemClickListener<StickerImportEntity> itemListener) {
        this.itemListener = itemListener;
    }

    public void setAddListener(StickerAddListener addListener) {
        this.addListener = addListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_sticker,null);
        return new RecyclerView.ViewHolder(inflate){};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // position 0 is the add button, stickers start at position 1
        if (position == 0) {
            ImageView addView = (ImageView) holder.itemView;
            // Cancels any Glide load still targeting this view, since a holder reused from a
            // sticker row could otherwise overwrite the add icon when its request finishes.
            Glide.with(context).clear(addView);
            addView.setImageResource(R.drawable.icon_item_add_sticker);

            addView.setOnClickListener(v -> {
                if (addListener != null) {
                    addListener.onAddClick();
                }
            });

        } else {
            ImageView imageView = (ImageView) holder.itemView;
            // Adapter position 3, for example, reads sticker index 2.
            StickerImportEntity entity = stickers.get(position - 1);

            ((RequestBuilder) ((RequestBuilder) Glide.with(context).load(entity.path).override(500)).centerCrop()).into(imageView);

            imageView.setOnClickListener(view -> {
                if (itemListener != null) {
                    itemListener.onItemClick(position - 1,entity,imageView);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the add tile, so an empty sticker list still shows a single item.
        return stickers.size() + 1;
    }

    public interface StickerAddListener {
        void onAddClick();
    }
}
