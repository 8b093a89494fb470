/*
 * Wraps one font-list row view for a RecyclerView, handing it to the base ViewHolder and looking
 * up its tv_font TextView.
 */
package app.editor.adapter2;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.trailblazer.supercut.R;

public class FontViewHolder extends RecyclerView.ViewHolder {

    public FontViewHolder(View view) {
        super(view);
        TextView fontView = (TextView) view.findViewById(R.id.tv_font);
    }
}
