/*
 * Holds a width and a height, both set by the constructor.
 */
package app.edit.event;

public class SizeHolder {
    public int width;
    public int height;

    public SizeHolder(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
