/*
 * Holds the iv_thumbnail ImageView of one horizontal thumbnail row, which ThumbnailAdapter fills
 * through Glide.
 */
package app.editor.adapter2;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.trailblazer.supercut.R;

public class ThumbnailViewHolder extends RecyclerView.ViewHolder {
    public ImageView thumbnail;

    public ThumbnailViewHolder(View itemView) {
        super(itemView);
        this.thumbnail = (ImageView) itemView.findViewById(R.id.iv_thumbnail);
    }
}
