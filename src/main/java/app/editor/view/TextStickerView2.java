package app.editor.view;

import com.syrovio.editor.editor.database.entity.TextStickerEntity;

/**
 * Adds text styling setters; setEntityWithFlag passes initColor alongside the entity, while
 * setEntity takes no such flag.
 */
public interface TextStickerView2 extends StickerView2{

    void setEntity(TextStickerEntity entity);

    void setEntityWithFlag(TextStickerEntity entity, boolean initColor);

    void setTextColor(int color);

    void setFontName(String font);

    void setStrokeColor(int color);

    void setShadowColor(int color, int dx, int dy);

    void setSpacing(float spacing);

    void setText(String text);

    void setAlign(int alignMode);

    void setSize(int size);

    void setAlpha(float alpha);
}
