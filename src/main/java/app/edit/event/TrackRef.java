/*
 * Refers to a TrackClip by index; the one-argument constructor leaves clip null, and only index
 * has a getter.
 */
package app.edit.event;

import app.editor.thumbnail.TrackClip;

public class TrackRef {
    public int index;
    public TrackClip clip;

    public TrackRef(int i) {
        this.index = i;
    }
    public TrackRef(int i, TrackClip clipInfo) {
        this.index = i;
        this.clip = clipInfo;
    }

    public int getIndex() {
        return index;
    }
}
