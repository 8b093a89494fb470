/*
 * Stores a Task, a Context and a file path at construction and is typed as a Task.TaskCallback; no
 * code here reads them.
 */
package app.editor.media;

import android.content.Context;

public final class AudioTask implements Task.TaskCallback {
    private final Task callback;
    private final String filePath;
    private final Context context;

    public AudioTask(final Task callback, final Context context, final String filePath) {
        this.callback = callback;
        this.context = context;
        this.filePath = filePath;
    }
}
