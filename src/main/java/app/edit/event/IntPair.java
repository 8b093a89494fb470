/*
 * Mutable pair of ints; the constructor stores index as first and value as second.
 */
package app.edit.event;

public class IntPair {
    public int first;
    public int second;

    public IntPair(int index, int value) {
        this.first = index;
        this.second = value;
    }
}
