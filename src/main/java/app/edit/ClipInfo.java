/*
 * Plain holder that pairs a track index and a clip index with the transition category chosen for
 * that clip position.
 */
package app.edit;

import app.editor.panel.TransitionCatalog;

public class ClipInfo {
    public ClipInfo(int trackIndex, int clipIndex, TransitionCatalog.TransitionCategory category) {
        this.trackIndex = trackIndex;
        this.transition = category;
        this.clipIndex = clipIndex;
    }

    public int trackIndex;
    public TransitionCatalog.TransitionCategory transition;
    public int clipIndex;
}
