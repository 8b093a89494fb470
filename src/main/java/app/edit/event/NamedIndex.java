/*
 * Pairs a string name, taken from the key argument, with an int index.
 */
package app.edit.event;

public class NamedIndex {
    public String name;
    public int index;

    public NamedIndex(String key, int i) {
        this.name = key;
        this.index = i;
    }
}
