/*
 * Fade settings: a type, start and end times, and a mode that defaults to 0.
 */
package app.editor.draft.model.detail;

public class FadeConfig {
    public int type;
    public long startTime;
    public long endTime;
    public int mode = 0;
}
