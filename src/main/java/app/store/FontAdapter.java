package app.store;

import android.content.Context;

import app.editor.util.FontUtils;

import com.syrovio.editor.editor.database.entity.resource.FontEntity;
import com.trailblazer.supercut.R;

import java.util.List;

/**
 * Store adapter for fonts. A font counts as unlocked once FontUtils reports it downloaded, and
 * each row shows the edit-text icon.
 */
public class FontAdapter extends BaseResourceAdapter<FontEntity> {

    public FontAdapter(Context context, List<FontEntity> items) {
        super(context, items);
    }

    @Override
    public void bindTypeIcon(ResourceViewHolder holder, int position) {
        holder.iconView.setImageResource(R.drawable.icon_edit_text);
    }

    @Override
    public boolean isUnlocked(FontEntity item) {
        return FontUtils.isFontDownloaded(item);
    }
}
