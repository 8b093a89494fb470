/*
 * Caches the icon, title and divider views of one function button. NaviFuncAdapter toggles their
 * enabled state and sets the divider's visibility on every bind.
 */
package app.editor.adapter2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.trailblazer.supercut.R;

public class NaviFuncViewHolder extends RecyclerView.ViewHolder {
    public View divider;
    public ImageView thumbImage;
    public TextView titleText;

    public NaviFuncViewHolder(View view) {
        super(view);
        view.findViewById(R.id.layout_root);
        this.thumbImage = (ImageView) view.findViewById(R.id.iv_image);
        this.titleText = (TextView) view.findViewById(R.id.tv_text);
        this.divider = view.findViewById(R.id.line);
    }
}
