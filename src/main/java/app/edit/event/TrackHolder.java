/*
 * Holds one track's index, its TrackClip and a mode, plus MirrorMode, an enum that maps each
 * constant to an int value and back.
 */
package app.edit.event;

import app.editor.thumbnail.TrackClip;
import app.editor.undo.clip.ClipState;

public class TrackHolder {
    public int trackIndex;
    public TrackClip trackInfo;
    /**
     * This ClipState is the class imported from app.editor.undo.clip, not the class of the same
     * name in this package.
     */
    public ClipState mode;

    public TrackHolder(int index) {
        this.trackIndex = index;
    }

    public TrackClip getTrackInfo() {
        return trackInfo;
    }
    public void setMode(ClipState mode) {
        this.mode = mode;
    }

    public void setTrackInfo(TrackClip trackInfo) {
        this.trackInfo = trackInfo;
    }

    public ClipState getMode() {
        return mode;
    }

    public enum MirrorMode {
        NONE(-1),
        MIRROR(0),
        VERICAIL(1),
        ROTATE(2);

        public int value;

        MirrorMode(int v) {
            value = v;
        }

        public int getValue() {
            return value;
        }

        /**
         * Inverse of getValue for 0, 1 and 2. Every other int, including -1, falls back to NONE,
         * so fromValue(5) returns NONE.
         */
        public static MirrorMode fromValue(int v) {
            switch (v) {
                case 0:
                    return MIRROR;
                case 1:
                    return VERICAIL;
                case 2:
                    return ROTATE;
                case -1:
                default:
                    return NONE;
            }
        }
    }
}
