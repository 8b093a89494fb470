/*
 * Gives Gson the full List<FontEntity> type through getType; the constructor argument is not kept.
 */
package app.resource;

import com.google.gson.reflect.TypeToken;

import com.syrovio.editor.editor.database.entity.resource.FontEntity;

import java.util.List;

/**
 * json解析token 类
 */
public class FontListToken extends TypeToken<List<FontEntity>> {
    public FontListToken(FontManager repository) {}
}
