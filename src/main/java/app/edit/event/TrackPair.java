/*
 * Holds two TrackClip slots, first and second, for one index fixed at construction. Both slots
 * start null until their setters run.
 */
package app.edit.event;

import app.editor.thumbnail.TrackClip;

public class TrackPair {
    public int index;
    public TrackClip first;
    public TrackClip second;

    public TrackPair(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public TrackClip getFirst() {
        return first;
    }

    public void setFirst(TrackClip first) {
        this.first = first;
    }

    public TrackClip getSecond() {
        return second;
    }

    public void setSecond(TrackClip second) {
        this.second = second;
    }
}
