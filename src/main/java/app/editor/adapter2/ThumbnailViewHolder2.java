/*
 * Binds one track clip into a thumbnail cell. The cell's selected state follows the clip's
 * expanded flag, and the text shows the clip's formatted source length. The image is a rounded
 * placeholder for an empty clip, the first leading bitmap otherwise, or nothing when no bitmap is
 * ready.
 */
package app.editor.adapter2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.AppContext;
import app.editor.thumbnail.TrackClip;
import app.editor.util.DimenUtils;
import app.editor.util.DisplayUtils;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import com.trailblazer.supercut.R;
import com.bumptech.glide.Glide;

public class ThumbnailViewHolder2 extends RecyclerView.ViewHolder {
    public ImageView imageView;
    public TextView textView;
    public View rootView;

    public ThumbnailViewHolder2(View view){
        super(view);

        this.imageView = (ImageView)view.findViewById(R.id.iv_image);
        this.textView = (TextView)view.findViewById(R.id.tv_text);
        this.rootView = view;
    }

    /**
     * Empty clips get the placeholder image. A clip with no leading bitmaps gets a cleared image
     * and its own duration.
     */
    public void bind(TrackClip item){
        // Selection drives whatever selected-state drawables the item layout defines.
        rootView.setSelected(item.isExpanded());

        if (item.getClip().isEmpty()){
            // Center crop is applied first, then corners rounded by 2 dp converted to pixels for
            // the current display.
            Glide.with(AppContext.getContext()).load(R.drawable.ic_ve_empty).transform(new Transformation[]{
                    new CenterCrop(),
                    new RoundedCorners(DimenUtils.dpToPx(AppContext.getContext(), 2f))
            }).into(imageView);
        }else{
            if (item.getLeadingBitmaps().isEmpty()){
                // Clearing cancels any Glide load still pending for this reused view, so an
                // earlier clip's bitmap cannot arrive later; the drawable is then nulled.
                Glide.with(AppContext.getContext()).clear(imageView);
                imageView.setImageDrawable(null);
                this.textView.setText(DisplayUtils.formatDuration(item.getSourceLength()));
                return;
            }
            // Only the first leading bitmap is shown, with the same crop and rounding as the
            // placeholder.
            Glide.with(AppContext.getContext()).load(item.getLeadingBitmaps().get(0)).transform(new Transformation[]{
                    new CenterCrop(),
                    new RoundedCorners(DimenUtils.dpToPx(AppContext.getContext(), 2f))
            }).into(imageView);
        }

        // Both image branches end here, so the duration text is refreshed for every bind.
        this.textView.setText(DisplayUtils.formatDuration(item.getSourceLength()));
    }
}
