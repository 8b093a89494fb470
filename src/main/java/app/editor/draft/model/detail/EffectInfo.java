/*
 * Plain record of an effect's path, type, layer and time range.
 */
package app.editor.draft.model.detail;

public class EffectInfo {
    public String path;
    public int type;
    public int layer;
    public long startTime;
    public long endTime;

}
