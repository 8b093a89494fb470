/*
 * Same shape as IntPair: two public ints, first taken from index and second from value.
 */
package app.edit.event;

public class IntPairBean {
    public int first;
    public int second;

    public IntPairBean(int index, int value) {
        this.first = index;
        this.second = value;
    }
}
