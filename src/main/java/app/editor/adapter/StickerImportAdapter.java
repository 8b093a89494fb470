/*
 * Shows imported stickers in a grid where the user toggles rows in and out of a selection set.
 * Binding loads the image from its path and sets the checkbox from set membership. A tap flips
 * membership, updates the checkbox directly without rebinding and reports the new state to the
 * listener.
 */
package app.editor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.listener.ItemCheckListener;
import com.bumptech.glide.RequestBuilder;

import com.syrovio.editor.editor.database.entity.StickerImportEntity;
import com.trailblazer.supercut.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import com.bumptech.glide.Glide;

public class StickerImportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public List<StickerImportEntity> entities;
    /**
     * Holds the checked entities by equals and hashCode, so the check state follows the entity,
     * not the row position, when the list is reordered.
     */
    public Set<StickerImportEntity> selectedEntities;
    public ItemCheckListener<StickerImportEntity> itemListener;

    public StickerImportAdapter(Context context, List<StickerImportEntity> entities) {
        this.context = context;
        this.entities = entities;
        this.selectedEntities = new HashSet<>();
    }

    public void setItemListener(ItemCheckListener<StickerImportEntity> itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_sticker_import_manager,parent,false);
        return new RecyclerView.ViewHolder(inflate){};
    }

    public void clearSelection() {
        // Only empties the set; checkboxes already on screen stay marked until their rows are
        // bound again.
        selectedEntities.clear();
    }

    /**
     * Returns the live set, so later taps and clearSelection change what the caller holds.
     */
    public Set<StickerImportEntity> getSelectedEntities() {
        return selectedEntities;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder haolder, final int position) {
        ImageView imageView = (ImageView) haolder.itemView.findViewById(R.id.iv_import_sticker);
        ImageView checkbox = (ImageView) haolder.itemView.findViewById(R.id.checkbox_import_sticker);

        StickerImportEntity entity = entities.get(position);
        ((RequestBuilder) ((RequestBuilder) Glide.with(context).load(entity.path).override(500)).centerCrop()).into(imageView);
        checkbox.setSelected(selectedEntities.contains(entity));

        haolder.itemView.setOnClickListener(v -> {
            boolean checked = selectedEntities.contains(entity);
            if (checked) {
                selectedEntities.remove(entity);
            } else {
                selectedEntities.add(entity);
            }
            // The checkbox is flipped in place, so the tapped row needs no rebind; it matches the
            // set because both come from the same checked value.
            checkbox.setSelected(!checked);
            if (itemListener != null) {
                itemListener.onItemChecked(position,entity, v, checkbox.isSelected());
            }
        });
    }

    @Override
    public int getItemCount() {
        return entities == null ? 0 : entities.size();
    }
}
