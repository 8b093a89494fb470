/*
 * Marks a wiggle effect that has no settings of its own. It only supplies the fixed drawer codes
 * 14 and 1, and it can hang off a clip, a track or a timeline.
 */
package com.zenvoria.videoeditor.timeline.effect;

import com.zenvoria.videoeditor.timeline.QHVCEditTimeLine;
import com.zenvoria.videoeditor.timeline.clip.QHVCEditClip;
import com.zenvoria.videoeditor.timeline.track.QHVCEditTrack;

public class QHVCEditWiggleEffect extends QHVCEditVideoEffect {
    public QHVCEditWiggleEffect(QHVCEditClip clip) {
        super(clip);
    }

    public QHVCEditWiggleEffect(QHVCEditTrack track) {
        super(track);
    }

    public QHVCEditWiggleEffect(QHVCEditTimeLine timeline) {
        super(timeline);
    }

    @Override
    public int getDrawerType() {
        return 14;
    }

    @Override
    public int getDrawerMainType() {
        return 1;
    }

    @Override
    public String getLogString() {
        // Returns the four-letter text null, not a JSON object and not a Java null.
        return "null";
    }
}
