/*
 * Holds the image, name and mask views that filter rows share, looking each one up once by id when
 * the holder is built, so that subclasses and adapters can reach them through public fields.
 */
package app.editor.adapter2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.timeline.ui.adapter.BaseViewHolder;

import com.trailblazer.supercut.R;

public abstract class BaseFilterViewHolder extends BaseViewHolder {
    public ImageView imageView;
    public TextView nameView;
    public View maskView;

    public BaseFilterViewHolder(View view) {
        super(view);

        view.getContext();
        // Each lookup casts to the view type that the fields expect.
        this.imageView = (ImageView)view.findViewById(R.id.iv_image);
        this.nameView = (TextView)view.findViewById(R.id.tv_name);
        this.maskView = (View)view.findViewById(R.id.mask_view);
    }
}
