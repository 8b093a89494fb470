/*
 * Lists fonts in a RecyclerView, each row drawn in its own typeface, followed by one extra row
 * that asks for more fonts. Tapping a font row stores its id as the selection, redraws every row
 * so the highlight moves, then reports the tap to the item listener. Tapping the last row calls
 * the more listener instead.
 */
package app.editor.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.adapter2.FontViewHolder;
import app.editor.listener.ItemClickListener;

import com.syrovio.editor.editor.database.entity.resource.FontEntity;
import com.trailblazer.supercut.R;

import java.util.List;

public class FontAdapter extends RecyclerView.Adapter{
    public Context context;
    public List<FontEntity> fonts;
    /**
     * Id of the highlighted font; it starts at 0, so no row is highlighted unless a font has id 0.
     */
    public long selectedId = 0;
    public ItemClickListener<FontEntity> listener;
    public OnMoreListener moreListener;

    public FontAdapter(Context context, List<FontEntity> fonts) {
        this.context = context;
        this.fonts = fonts;
    }

    public void setMoreListener(OnMoreListener moreListener) {
        this.moreListener = moreListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.text_edit_font_item, parent, false);
        return new FontViewHolder(view);
    }

    public void setOnItemClickListener(ItemClickListener<FontEntity> listener) {
        this.listener = listener;
    }

    public void setSelectedId(long selectedId) {
        this.selectedId = selectedId;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        // Any position at or past the font count is the trailing "more" row, and with a null list
        // the count is 1, so only that row exists. For example, 3 fonts give positions 0 to 2 as
        // fonts and position 3 as more.
        if (fonts !=null && position < fonts.size()) {
            TextView fontTextView = view.findViewById(R.id.tv_font);
            FontEntity entity = fonts.get(position);
            fontTextView.setText(entity.title);
            fontTextView.setTypeface(entity.getTypeface());
            fontTextView.setSelected(selectedId == entity.id);
            fontTextView.setOnClickListener(v -> {
                selectedId = entity.id;
                // The whole list is rebound after a tap, so the previously selected row loses its
                // highlight before the listener runs.
                notifyDataSetChanged();
                if (listener != null) {
                    listener .onItemClick(position, entity, fontTextView);
                }
            });
        } else {
            TextView fontTextView = view.findViewById(R.id.tv_font);
            fontTextView.setText(R.string.txt_more_types);
            // Selection and typeface are reset because this holder may have shown a font row
            // before.
            fontTextView.setSelected(false);
            fontTextView.setTypeface(Typeface.DEFAULT);
            fontTextView.setOnClickListener(v -> {
                if (moreListener != null) {
                    moreListener.onMoreClick();
                }
            });
        }
    }

    public void setFonts(List<FontEntity> fonts) {
        this.fonts = fonts;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // +1 for the last "more" num
        return (fonts == null ? 0 : fonts.size()) + 1;
    }

    public interface OnMoreListener {
        void onMoreClick();
    }
}
