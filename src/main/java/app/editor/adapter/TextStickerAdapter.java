/*
 * Shows saved text stickers as rows, each drawing one entity through a TextStickerView, and passes
 * row taps with the entity to the item listener.
 */
package app.editor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.listener.ItemClickListener;

import com.syrovio.editor.editor.database.entity.TextStickerEntity;
import com.syrovio.editor.editor.ui.wiget.sticker.TextStickerView;
import com.trailblazer.supercut.R;

import java.util.List;

public class TextStickerAdapter extends RecyclerView.Adapter{
    public Context context;
    /**
     * Must not be null; setItems fills this same list object rather than replacing it.
     */
    public List<TextStickerEntity> items;

    public ItemClickListener<TextStickerEntity> listener;

    public TextStickerAdapter(Context context, List<TextStickerEntity> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(ItemClickListener<TextStickerEntity> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent keeps the layout's own size attributes.
        View view = LayoutInflater.from(context).inflate(R.layout.item_font_history, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    /**
     * Copies into the list given to the constructor instead of replacing it, so the caller's list
     * changes too. Passing that same list object here only refreshes the rows.
     */
    public void setItems(List<TextStickerEntity> items) {
        if (items != this.items) {
            this.items.clear();
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TextStickerEntity item = items.get(position);
        View view = holder.itemView;
        // The item layout must hold a TextStickerView with the text_sticker id, which draws the
        // whole entity as a preview.
        TextStickerView stickerView = view.findViewById(R.id.text_sticker);

        stickerView.setTextSticker(items.get(position));

        // The click uses the entity and position from this bind. setItems redraws every row, so
        // both are refreshed when the list changes.
        view.setOnClickListener(v -> {
            if ( listener != null) {
                listener.onItemClick(position, item, v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
