/*
 * Pairs a LutFilterModel with an index and a start and end time.
 */
package app.editor.draft.model.detail;

import com.syrovio.editor.editor.model.LutFilterModel;

public class LutClipInfo {
    public LutFilterModel filter;
    public int index = 0;
    public long startTime;
    public long endTime;

}
