package app.editor.listener;

import com.syrovio.editor.editor.database.entity.resource.StickerCateEntity;

/**
 * Told which tab of the sticker category strip was tapped: the imported photos, the recent
 * stickers, or a sticker category.
 */
public interface CategoryClickListener
{
    void onCategoryClick(StickerCateEntity category);

    void onPhotoClick();

    void onRecentClick();
}
