/*
 * Base RecyclerView adapter for store resources. Each row shows the name, a rounded banner loaded
 * by Glide, and a downloaded or free badge. Subclasses supply the type icon and decide whether an
 * item counts as unlocked. Clicks go to an ItemClickListener with the position, the item and the
 * row view.
 */
package app.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.util.DimenUtils;
import app.editor.listener.ItemClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import com.syrovio.editor.editor.database.entity.resource.BaseResource;
import com.trailblazer.supercut.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseResourceAdapter<T extends BaseResource> extends RecyclerView.Adapter<ResourceViewHolder> {

    public Context context;
    public List<T> items;
    public int marginPx;

    public ItemClickListener<T> listener;

    /**
     * A null list is replaced with an empty ArrayList, so setItems can always clear and refill it.
     * A non-null list is held by reference, so setItems also modifies it. The 8dp margin is later
     * used as the banner corner radius.
     */
    public BaseResourceAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items != null ? items : new ArrayList<>();

        marginPx = DimenUtils.dpToPx(context, 8.0F);
    }

    public void setOnItemClickListener(ItemClickListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final ResourceViewHolder holder, final int position) {
        final T item = items.get(position);

        holder.nameView.setText(item.name);

        // Shows cover_placeholder while the banner URL loads. The banner is then cropped to
        // rounded corners of marginPx radius.
        RequestBuilder bannerRequest = (RequestBuilder) Glide.with(context)
                .load(item.bannerUrl)
                .placeholder(R.drawable.cover_placeholder);
        bannerRequest
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(marginPx)))
                .into(holder.bannerView);


        holder.itemView.setOnClickListener(view -> {
            // Passes the position as it was when this row was bound.
            if (listener != null) listener.onItemClick(position, item, view);
        });

        // An unlocked item shows a green check with no text. Others show the "free" label with a
        // download icon.
        if (isUnlocked(item)) {
            holder.downloadView.setText("");
            holder.downloadView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_ok_green, 0, 0, 0);
        } else {
            holder.downloadView.setText(R.string.txt_free);
            holder.downloadView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_black_download, 0, 0, 0);
        }

        bindTypeIcon(holder, position);
    }

    /**
     * The changed item is not looked up; every row is rebound.
     */
    public void onResourceChanged(T item) {
        notifyDataSetChanged();
    }

    @Override
    public ResourceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store, parent, false);
        return new ResourceViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setItems(List<T> items) {
        // When the same list instance is passed, clearing is skipped, because clear would empty
        // the source before addAll could copy it. A null argument just empties the adapter.
        if (items != this.items) {
            this.items.clear();
            if (items != null) {
                this.items.addAll(items);
            }
        }
        notifyDataSetChanged();
    }

    public abstract void bindTypeIcon(ResourceViewHolder holder, int position);

    public abstract boolean isUnlocked(T item);
}
