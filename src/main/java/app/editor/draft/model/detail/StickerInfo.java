/*
 * Plain sticker record: text, font path, color, index, time range, scale and quality type.
 */
package app.editor.draft.model.detail;

public class StickerInfo {
    public String text;
    public String fontPath;
    public int color;
    public int index = 0;
    public long startTime;
    public long endTime;
    public float scale;
    public int qualityType;
}
