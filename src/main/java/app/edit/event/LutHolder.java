/*
 * Pairs an int index with a LutFilterModel; both are public and set by the constructor.
 */
package app.edit.event;

import com.syrovio.editor.editor.model.LutFilterModel;

public class LutHolder {
    public int index;
    public LutFilterModel filter;

    public LutHolder(int index, LutFilterModel filter) {
        this.index = index;
        this.filter = filter;
    }
}
