/*
 * Shows recommendation cards, each with a Glide-loaded icon and a label taken from the model's
 * language field, and passes row taps to the item listener. setItems swaps the backing list and
 * redraws all rows.
 */
package app.editor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.listener.ItemClickListener;
import app.log.Logger2;

import com.syrovio.editor.editor.model.HomeRecommendModel;
import com.bumptech.glide.Glide;
import com.trailblazer.supercut.R;

import java.util.List;

public class HomeRecommendAdapter extends RecyclerView.Adapter{
    public Context context;

    public List<HomeRecommendModel> items;
    public ItemClickListener<HomeRecommendModel> listener;

    public void setOnItemClickListener(ItemClickListener<HomeRecommendModel> recommendClickListener) {
        this.listener = recommendClickListener;
    }

    public HomeRecommendAdapter(Context context, List<HomeRecommendModel> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null root drops the layout root's own layout_ attributes, so
        // RecyclerView gives the item default layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_recommend, null);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HomeRecommendModel item = items.get(position);
        View itemView = holder.itemView;
        ImageView imageView = itemView.findViewById(R.id.image);
        TextView textView = itemView.findViewById(R.id.text);

        textView.setText(item.language);

        // The placeholder color fills the image until the icon loads, and it also replaces the old
        // icon when a holder is reused.
        Glide.with(context).load(item.icon).placeholder(R.drawable.drawable_color_292a3e).into(imageView);

        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(position, item, v);
            }
        });
    }

    /**
     * Keeps the caller's list reference rather than copying it, so later changes to that list
     * appear after the next refresh.
     */
    public void setItems(List<HomeRecommendModel> items) {
        Logger2.logInfo("HomeRecommendAdapter", "refresh data");
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
