/*
 * One transition's track index (default -1), type and duration.
 */
package app.editor.draft.model.detail;

public class TransitionInfo {
    public int trackIndex = -1;
    public int  transitionType;
    public long duration;
}
