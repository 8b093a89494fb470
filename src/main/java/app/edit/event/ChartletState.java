/*
 * Holds chartlet data for one index: three VEChartletBean slots with getters and setters, two
 * Sticker slots that have only getters, and a layer and a count.
 */
package app.edit.event;

import app.editor.sticker2.Sticker;

import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.bean.VEChartletBean;

public class ChartletState {
    public VEChartletBean first;
    /**
     * firstRange and fourth have no setters, so they are filled only by assigning the public
     * fields directly.
     */
    public Sticker firstRange;
    public VEChartletBean second;

    public VEChartletBean third;
    public Sticker fourth;

    /**
     * Layer and count start at -1 and keep that value until setLayer or setCount runs. Index has
     * no default because the constructor requires it.
     */
    public int layer = -1;
    public int index;
    public int count = -1;

    public ChartletState(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setThird(VEChartletBean third) {
        this.third = third;
    }

    public VEChartletBean getFirst() {
        return first;
    }

    public void setFirst(VEChartletBean first) {
        this.first = first;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public VEChartletBean getSecond() {
        return second;
    }

    public void setSecond(VEChartletBean second) {
        this.second = second;
    }

    public int getLayer() {
        return layer;
    }

    public Sticker getFirstRange() {
        return firstRange;
    }

    public VEChartletBean getThird() {
        return third;
    }

    public Sticker getFourth() {
        return fourth;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
