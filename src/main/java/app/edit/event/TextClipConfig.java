package app.edit.event;

import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.bean.VEChartletBean;

/**
 * An audio file to put on the timeline (AudioEventSender posts it, the preview inserts it): the
 * chartlet bean of its track, the file path, its source range, the volume and the timeline
 * position to insert at.
 */
public class TextClipConfig {
    public int index;
    /**
     * Start and end stay -1 until their setters run. Volume defaults to 100.
     */
    public long startTime = -1;
    public long endTime = -1;
    public String path;
    public int volume = 100;
    public VEChartletBean chartlet;
    public long insertTime;

    public TextClipConfig(int index) {
        this.index = index;
    }

    public void setPath(String path) {
        this.path = path;
    }
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
    public void setVolume(int volume) {
        this.volume = volume;
    }
}
