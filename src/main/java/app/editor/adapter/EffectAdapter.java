/*
 * Lists filter effects as thumbnail tiles, each rendering the same source bitmap through its
 * effect so the user previews the result. Binding loads the shared bitmap with Glide, sizes it to
 * a 56 by 70 dp tile, center-crops it and applies the effect as a GPU transform, while a mask view
 * marks the selected tile. Selection is kept as an index: a tap sets it and rebinds all rows
 * before notifying the listener, and setSelectedEffect maps a model back to its index.
 */
package app.editor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.listener.ItemClickListener;
import app.editor.filter.EffectGroupFilter;
import app.transform.GpuFilterTransform;
import app.editor.util.DimenUtils;

import com.syrovio.editor.editor.model.EffectModel;
import com.trailblazer.supercut.R;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.util.List;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestBuilder;

public class EffectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared source image for every thumbnail; replacing it through setBitmap affects only rows
     * bound afterwards.
     */
    public Bitmap bitmap;
    public List<EffectModel> effects;
    /**
     * -1 means no tile is selected, so no mask shows until a tap or setSelectedEffect picks one.
     */
    public int selectedPosition = -1;

    public Context context;
    public ItemClickListener<EffectModel> itemListener;

    public EffectAdapter(Context context, List<EffectModel> effects, Bitmap bitmap) {
        this.effects = effects;
        this.bitmap = bitmap;
        this.context = context;
    }

    public void setItemListener(ItemClickListener<EffectModel> itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter, parent, false);
        return new RecyclerView.ViewHolder(view){};
    }

    /**
     * Stores the index of the first entry equal to the given effect; a null effect or no match
     * leaves -1. Only the index changes, so visible tiles show the new mask once they are bound
     * again.
     */
    public void setSelectedEffect(EffectModel effect) {
        if (effect == null) {
            this.selectedPosition = -1;
        } else {
            for (int i = 0; i < this.effects.size(); i++) {
                if (this.effects.get(i).equals(effect)) {
                    this.selectedPosition = i;
                    return;
                }
            }
            this.selectedPosition = -1;
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageView imageView = (ImageView)holder.itemView.findViewById(R.id.iv_image);
        TextView nameView = (TextView)holder.itemView.findViewById(R.id.tv_name);
        View maskView = holder.itemView.findViewById(R.id.mask_view);

        EffectModel effect = effects.get(position);
        nameView.setText(effect.effectName);
        if (selectedPosition == position) {
            maskView.setVisibility(View.VISIBLE);
        } else {
            maskView.setVisibility(View.GONE);
        }

        // The crop runs before the filter, so the effect is applied to the already sized tile
        // rather than to the full bitmap.
        MultiTransformation option = new MultiTransformation<Bitmap>(
                new CenterCrop(),
                new GpuFilterTransform(new EffectGroupFilter(effect))

        );

        ((RequestBuilder) Glide.with(context).load(bitmap).override(DimenUtils.dpToPx(context,56.0F),DimenUtils.dpToPx(context,70.0F))).apply(RequestOptions.bitmapTransform(option)).into(imageView);

        holder.itemView.setOnClickListener(v -> {
            // The index captured here is the bind-time position; rebinding every row renews these
            // captures along with the mask.
            selectedPosition = position;
            notifyDataSetChanged();
            if (itemListener != null) {
                itemListener.onItemClick(position,effect,holder.itemView);
            }
        });
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public int getItemCount() {
        return effects.size();
    }
}
