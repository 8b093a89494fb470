/*
 * Supplies Gson the generic List<StickerCateEntity> type through getType, as preloadLocalStickers
 * uses it.
 */
package app.resource;

import com.google.gson.reflect.TypeToken;

import com.syrovio.editor.editor.database.entity.resource.StickerCateEntity;

import java.util.List;

public class StickerCateListToken extends TypeToken<List<StickerCateEntity>> {
    public StickerCateListToken(StickerCateRepository repository) {}
}
