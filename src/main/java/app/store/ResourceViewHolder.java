package app.store;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.trailblazer.supercut.R;

/**
 * Caches the name, type icon, banner and download badge views of one store row.
 * BaseResourceAdapter binds these views by field access.
 */
public class ResourceViewHolder extends RecyclerView.ViewHolder {

    public TextView nameView;
    public ImageView iconView;
    public ImageView bannerView;
    public TextView downloadView;

    /**
     * Looks each view up by id once, when the row layout is inflated, so binding does not repeat
     * findViewById.
     */
    public ResourceViewHolder(View view) {
        super(view);

        nameView = (TextView) view.findViewById(R.id.tv_name);
        iconView = (ImageView) view.findViewById(R.id.iv_icon);
        bannerView = (ImageView) view.findViewById(R.id.iv_banner);
        downloadView = (TextView) view.findViewById(R.id.tv_download);
    }
}
