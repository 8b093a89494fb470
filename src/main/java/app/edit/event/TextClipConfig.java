package app.edit.event;

import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.bean.VEChartletBean;

/**
 * Settings for a text clip, set through the public fields or the setters.
 */
public class TextClipConfig {
    public int index;
    /**
     * Start and end stay -1 until their setters run. Opacity defaults to 100.
     */
    public long startTime = -1;
    public long endTime = -1;
    public String text;
    public int opacity =100;
    public VEChartletBean chartlet;
    public long duration;

    public TextClipConfig(int index) {
        this.index = index;
    }

    public void setText(String text) {
        this.text = text;
    }
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }
}
