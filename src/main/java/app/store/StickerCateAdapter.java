package app.store;

import android.content.Context;

import app.editor.util.CateIconUtils;

import com.syrovio.editor.editor.database.entity.resource.StickerCateEntity;
import com.trailblazer.supercut.R;

import java.util.List;

/**
 * Store adapter for sticker categories. A category counts as unlocked once CateIconUtils reports
 * it downloaded, and each row shows the sticker icon.
 */
public class StickerCateAdapter extends BaseResourceAdapter<StickerCateEntity> {

    public StickerCateAdapter(Context context, List<StickerCateEntity> items) {
        super(context, items);
    }

    @Override
    public void bindTypeIcon(ResourceViewHolder holder, int position) {
        holder.iconView.setImageResource(R.drawable.icon_edit_sticker);
    }

    @Override
    public boolean isUnlocked(StickerCateEntity item) {
        return CateIconUtils.isStickerCateDownloaded(item);
    }
}
