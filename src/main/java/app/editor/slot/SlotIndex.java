/*
 * Holds a slot's position as one public, mutable integer index.
 */
package app.editor.slot;

public class SlotIndex {
    public int index;

    public SlotIndex(int index, int timeStart) {
        this.index = index;
    }
}
