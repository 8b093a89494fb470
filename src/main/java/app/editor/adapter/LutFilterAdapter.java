/*
 * Lists color filters as thumbnails. Each thumbnail is one shared mask bitmap run through a LUT
 * file by Glide, shown with a name label and an overlay on the selected row. The adapter keeps its
 * own cloned models and tracks the selection as an index into them, with -1 meaning none. A tap
 * selects a row, redraws all rows and then tells the listener, while setSelectedFilter lets
 * outside code select by model equality.
 */
package app.editor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.transform.GpuLutTransform;
import app.editor.listener.ItemClickListener;
import app.editor.util.DimenUtils;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import com.syrovio.editor.editor.model.LutFilterModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.trailblazer.supercut.R;

import java.util.ArrayList;
import java.util.List;

public class LutFilterAdapter extends RecyclerView.Adapter{
    public Context context;
    /**
     * Intensity changes made in setSelectedFilter land on these objects, not on the models the
     * caller passed in.
     */
    public List<LutFilterModel> filters = new ArrayList<>();
    /**
     * Source image for every thumbnail; setMaskBitmap swaps it but does not redraw rows already
     * bound.
     */
    public Bitmap maskBitmap;
    public int selectedIndex = -1;
    public ItemClickListener<LutFilterModel> listener;

    public LutFilterAdapter(Context context, Bitmap maskBitmap) {
        this.maskBitmap = maskBitmap;
        this.context = context;
    }

    public void setOnItemClickListener(ItemClickListener<LutFilterModel> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // Cancels any pending thumbnail load so a recycled holder does not later receive a bitmap
        // meant for another row.
        ImageView imageView = holder.itemView.findViewById(R.id.iv_image);
        if (imageView != null) {
            Glide.with(context).clear(imageView);
        }
    }

    /**
     * Stores the index without a refresh; the caller must notify the adapter for the overlay to
     * move.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * null empties the list; the adapter keeps copies of the models.
     */
    public void setFilters(List<LutFilterModel> filterModels) {
        filters.clear();
        // The selection is cleared because old indexes no longer point at the same models.
        selectedIndex = -1;
        if (filterModels != null) {
            for (LutFilterModel model : filterModels) {
                filters.add(model.clone());
            }
        }
        notifyDataSetChanged();
    }

    public LutFilterModel getSelectedFilter() {
        // Returns null for -1; any other index must be inside the list, as it is after a tap or
        // setSelectedFilter.
        if (selectedIndex == -1) return null;
        return filters.get(selectedIndex);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;

        ImageView imageView = view.findViewById(R.id.iv_image);
        TextView textView = view.findViewById(R.id.tv_name);
        View maskView = view.findViewById(R.id.mask_view);

        LutFilterModel model = filters.get(position);
        textView.setText(model.name);
        maskView.setVisibility((selectedIndex == position) ? View.VISIBLE : View.GONE);
        // Each preview is the mask bitmap run through CenterCrop and then the LUT at strength 1,
        // sized 56 by 70 dp.
        MultiTransformation transformChain = new MultiTransformation(new CenterCrop(), new GpuLutTransform(context, 1f, model.lutImagePath));
        Glide.with(context).asBitmap()
                .load(maskBitmap)
                .override(DimenUtils.dpToPx(context, 56f), DimenUtils.dpToPx(context, 70f))
                .apply(RequestOptions.bitmapTransform(transformChain))
                .into(imageView);

        view.setOnClickListener(v -> {
            selectedIndex = position;
            notifyDataSetChanged();
            if (listener != null) {
                listener.onItemClick(position, model, view);
            }
        });
    }

    public void setSelectedFilter(LutFilterModel model) {
        if (model == null) {
            selectedIndex = -1;
            return;
        }
        for (int i = 0; i < filters.size(); i++) {
            LutFilterModel entroy = filters.get(i);
            // Matches by equals, not identity, since the stored models are clones, and the match
            // takes the given model's intensity. For example, a filter equal to the clone at index
            // 2 with intensity 0.5 sets selectedIndex to 2 and that clone's intensity to 0.5.
            if (entroy.equals(model)) {
                selectedIndex = i;
                entroy.intensity = model.intensity;
                return;
            }
        }

        // No match, including an empty list, clears the selection; like setSelectedIndex, this
        // does not redraw the rows.
        selectedIndex = -1;
    }

    public void setMaskBitmap(Bitmap maskBitmap) {
        this.maskBitmap = maskBitmap;
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }
}
