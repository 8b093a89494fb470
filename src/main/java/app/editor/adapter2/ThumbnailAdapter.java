/*
 * Shows a list of in-memory bitmaps as horizontal thumbnails, one per row, loading each into its
 * ImageView through Glide with a center crop. The adapter keeps the caller's list rather than a
 * copy of it, so the count and contents follow that list. The caller must notify the adapter after
 * changing the list.
 */
package app.editor.adapter2;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.core.AppContext;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.trailblazer.supercut.R;

import java.util.List;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailViewHolder> {
    public List<Bitmap> bitmaps;

    @Override
    public int getItemCount() {
        return this.bitmaps.size();
    }

    public ThumbnailAdapter(List<Bitmap> list) {
        this.bitmaps = list;
    }

    @Override
    public ThumbnailViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ThumbnailViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ve_item_thumbnail_horizontal, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ThumbnailViewHolder thumbnailViewHolder, int position) {
        // Glide.with gets the application context, so these loads follow the application's
        // lifecycle rather than a screen's.
        Bitmap bitmap = this.bitmaps.get(position);
        ((RequestBuilder) Glide.with(AppContext.getContext()).load(bitmap).transform(new CenterCrop())).into(thumbnailViewHolder.thumbnail);
    }
}
