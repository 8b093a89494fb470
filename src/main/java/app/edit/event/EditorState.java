package app.edit.event;

import app.background.BackgroundConfig;
import app.edit.EditSequenceClip;
import app.edit.timeline.VideoTimelineManager;
import app.editor.thumbnail.TrackClip;

import com.syrovio.editor.editor.work.photoedit.model.Ratio;
import com.zenvoria.videoeditor.timeline.QHVCEditTimeLine;

import java.util.HashMap;
import java.util.Map;

/**
 * Snapshot of editor-wide settings: clip and source EditSequenceClip info, a render TrackClip, a
 * background config, ratio, duration and enabled flag. It also holds an int quality taken from the
 * constructor and a string map of extras that is read with a fallback.
 */
public class EditorState {
    public boolean enabled;
    public BackgroundConfig tracks;

    public EditSequenceClip clipInfo;
    public EditSequenceClip sourceInfo;
    public TrackClip renderInfo;
    /**
     * The constructor overwrites quality with its argument and there is no setter, so quality is
     * fixed for each instance.
     */
    public int quality = 0;
    public Ratio ratio;
    public Map<String, String> extras = new HashMap<>();
    public long duration;

    public EditorState(int index) {
        quality = index;
        // Constructing reads the preview timeline's output size, so VideoTimelineManager must
        // already hold a non-null preview timeline or this line throws.
        QHVCEditTimeLine hvcEditTimeLine = VideoTimelineManager.getInstance().getPreviewTimeLine();
        int outputWidth = hvcEditTimeLine.getOutputWidth();
        int outputHeight = hvcEditTimeLine.getOutputHeight();
    }


    /**
     * Returns the stored extra, or the given fallback when the key is absent or mapped to null.
     * For example, after putExtra("a","1"), getExtra("a","x") gives "1" and getExtra("b","x")
     * gives "x".
     */
    public String getExtra(String key, String value) {
        String extra = extras.get(key);
        return extra == null ? value : extra;
    }
    public void putExtra(String key, String value) {
        extras.put(key, value);
    }

    public EditSequenceClip getClipInfo() {
        return clipInfo;
    }

    public TrackClip getRender() {
        return renderInfo;
    }

    public long getDuration() {
        return duration;
    }

    public EditSequenceClip getSource() {
        return sourceInfo;
    }

    public Ratio getRatio() {
        return ratio;
    }
    public boolean isEnabled() {
        return enabled;
    }

    public void setRenderInfo(TrackClip renderInfo) {
        this.renderInfo = renderInfo;
    }

    public void setSourceInfo(EditSequenceClip sourceInfo) {
        this.sourceInfo = sourceInfo;
    }


    public BackgroundConfig getTracks() {
        return tracks;
    }
    public void setTracks(BackgroundConfig tracks) {
        this.tracks = tracks;
    }

    public void setRatio(Ratio ratio) {
        this.ratio = ratio;
    }

    public void setClipInfo(EditSequenceClip clipInfo) {
        this.clipInfo = clipInfo;
    }

    public int getQuality() {
        return quality;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }


    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
