/*
 * Sticker panel contract: adds a sticker from a category and a model, sets alpha, refreshes or
 * clears, and exposes the Sticker renderer.
 */
package app.editor.view;

import com.syrovio.editor.editor.database.entity.resource.StickerCateEntity;
import com.syrovio.editor.editor.model.StickerModel;

import app.editor.sticker2.Sticker;

public interface StickerView2 {

    void setAlpha(int alpha);

    void addSticker(StickerCateEntity stickerCate, StickerModel stickerModel);

    void refresh();

    void clear();

    Sticker getStickerRenderer();

}
