/*
 * Mutable record of a sequence track with its flags, state code, payload and timing values;
 * duration is stored, not derived.
 */
package app.timeline.model;

import com.zenvoria.videoeditor.timeline.track.QHVCEditSequenceTrack;

public class TrackState {
    public QHVCEditSequenceTrack track;
    public boolean enabled;
    public int state;
    public ObjectHolder payload;
    public long startTime;
    public long endTime;
    public long duration;

}
