/*
 * Holds the sticker side of an edit at one index: a base Sticker, a current Sticker, a chartlet
 * bean, a target chartlet bean and a StickerModel. Each of these fields has its own getter and
 * setter.
 */
package app.edit.event;

import app.editor.sticker2.Sticker;

import com.syrovio.editor.editor.model.StickerModel;
import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.bean.VEChartletBean;

public class StickerState {
    public int index;
    public Sticker baseSticker;
    public Sticker sticker;

    /**
     * Every reference field starts null until its setter runs, so each getter may return null.
     */
    public VEChartletBean chartlet;
    public StickerModel stickerModel;
    public VEChartletBean targetChartlet;

    /**
     * The no-argument constructor leaves index at 0, so use the int constructor when a real index
     * is needed.
     */
    public StickerState() {
    }

    public StickerState(int index) {
        this.index = index;
    }

    public VEChartletBean getChartlet() {
        return chartlet;
    }

    public void setSticker(Sticker sticker) {
        this.sticker = sticker;
    }

    public Sticker getBaseSticker() {
        return baseSticker;
    }

    public Sticker getSticker() {
        return sticker;
    }

    public StickerModel getStickerModel() {
        return stickerModel;
    }

    public void setChartlet(VEChartletBean chartlet) {
        this.chartlet = chartlet;
    }

    public VEChartletBean getTargetChartlet() {
        return targetChartlet;
    }

    public void setStickerModel(StickerModel stickerModel) {
        this.stickerModel = stickerModel;
    }

    public void setTargetChartlet(VEChartletBean targetChartlet) {
        this.targetChartlet = targetChartlet;
    }

    public void setBaseSticker(Sticker baseSticker) {
        this.baseSticker = baseSticker;
    }
}
