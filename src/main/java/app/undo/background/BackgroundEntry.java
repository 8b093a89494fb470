/*
 * Pairs a clip's long id with the background config stored for it.
 */
package app.undo.background;

import app.background.BackgroundConfig;

public class BackgroundEntry {
    public long id;
    public BackgroundConfig track;

    public BackgroundEntry(long id, BackgroundConfig track) {
        this.id = id;
        this.track = track;
    }
}
