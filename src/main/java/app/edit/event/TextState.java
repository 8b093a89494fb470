/*
 * Holds a chartlet bean and a TextStickerEntity for one text item at an index. Each field is read
 * and written through a plain getter and setter.
 */
package app.edit.event;

import com.syrovio.editor.editor.database.entity.TextStickerEntity;
import com.syrovio.editor.editor.database.entity.resource.FontEntity;
import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.bean.VEChartletBean;

public class TextState {
    public int index;
    public VEChartletBean chartlet;
    public TextStickerEntity textSticker;

    /**
     * Only the second argument is stored as index; the first argument has no effect on the object.
     */
    public TextState(int i, int index) {
        this.index = index;
    }

    public void setTextSticker(TextStickerEntity textSticker) {
        this.textSticker = textSticker;
    }

    public TextStickerEntity getTextSticker() {
        return textSticker;
    }

    public VEChartletBean getChartlet() {
        return chartlet;
    }

    public void setChartlet(VEChartletBean chartlet) {
        this.chartlet = chartlet;
    }

    public void setFont(FontEntity font) {

    }

    public void setBorderColor(int value) {

    }


    public void setBorderSize(float value) {
    }

    public void setShadowRadius(float value) {
    }
}
