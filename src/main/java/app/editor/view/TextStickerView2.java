package app.editor.view;

import com.syrovio.editor.editor.database.entity.TextStickerEntity;

/**
 * Text sticker contract of the text panels: setText starts a new text sticker, the other setters
 * style the current one, and addSticker records the entity the sticker was styled from.
 */
public interface TextStickerView2 extends StickerView2{

    void addSticker(TextStickerEntity entity);

    void updateSticker(TextStickerEntity entity, boolean resize);

    void setBorderColor(int color);

    void setText(String text);

    void setTextColor(int color);

    void setBackground(int type, int shape, int color);

    void setBorderSize(float size);

    void updateText(String text);

    void setTextOpacity(int opacity);

    void setShadowColor(int color);

    void setShadowRadius(float radius);
}
