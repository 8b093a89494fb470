/*
 * Describes one row's track: an EditSequenceClip, int start and end, a long duration, an enabled
 * flag and a mutable index, all reached through plain getters and setters.
 */
package app.edit.event;

import app.edit.EditSequenceClip;

public class TrackState {
    public EditSequenceClip track;
    /**
     * Start and end are ints while duration is a long, so setStart and setEnd cannot hold times
     * above Integer.MAX_VALUE.
     */
    public int start;
    public int end;
    public int index;
    public boolean enabled;
    public long duration;

    public TrackState(int rowIndex) {
        index = rowIndex;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setStart(int startTime) {
        start = startTime;
    }

    public int getStart() {
        return start;
    }

    public void setEnd(int endTime) {
        end = endTime;
    }

    public int getEnd() {
        return end;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTrack(EditSequenceClip track) {
        this.track = track;
    }

    public long getDuration() {
        return duration;
    }

    public EditSequenceClip getTrack() {
        return track;
    }
}
