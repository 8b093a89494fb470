/*
 * Shows a list of adjustment options as icon-and-label rows and tracks one selected row. Each bind
 * reads the AdjustItem inside the model for its icon and label resources, then dims every row
 * except the selected one. A tap moves the selection, rebinds the whole list and then reports the
 * tap to the optional listener.
 */
package app.editor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.listener.ItemClickListener;
import app.editor.model.AdjustItem;

import com.syrovio.editor.editor.model.AdjustModel;
import com.trailblazer.supercut.R;

import java.util.List;

public class AdjustAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<AdjustModel> adjusts;
    public ItemClickListener<AdjustModel> itemListener;
    /**
     * Index of the highlighted row; it starts at 0, so the first option shows as selected before
     * any tap.
     */
    public int selectedPosition = 0;

    public AdjustAdapter(List<AdjustModel> adjusts) {
        this.adjusts = adjusts;
    }

    public void setItemListener(ItemClickListener<AdjustModel> itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_adjust, parent, false);
        return new RecyclerView.ViewHolder(view){};
    }

    public void setAdjusts(List<AdjustModel> adjusts) {
        this.adjusts = adjusts;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only the nested AdjustItem is used for display; the listener later receives the whole
        // AdjustModel.
        AdjustItem adjust = adjusts.get(position).adjust;

        ImageView imageView = (ImageView)holder.itemView.findViewById(R.id.iv_image);
        TextView nameView = (TextView)holder.itemView.findViewById(R.id.tv_text);

        imageView.setImageResource(adjust.iconRes);
        nameView.setText(adjust.labelRes);
        if (position != selectedPosition) { // 未选中
            // Both views are set in each branch because holders are reused and may still carry the
            // other alpha; with the selection at 2, rows 0, 1 and 3 show at 0.25.
            imageView.setAlpha(0.25f);
            nameView.setAlpha(0.25f);
        } else { // 已选中
            imageView.setAlpha(1f);
            nameView.setAlpha(1f);
        }

        holder.itemView.setOnClickListener(v -> {
            selectedPosition = position;
            // Rebinding every row is what clears the old highlight, since the bound alpha values
            // are the only mark of selection.
            notifyDataSetChanged();
            if (itemListener != null) {
                itemListener.onItemClick(position,adjusts.get(position),holder.itemView);
            }
        });
    }


    @Override
    public int getItemCount() {
        return adjusts.size();
    }
}
