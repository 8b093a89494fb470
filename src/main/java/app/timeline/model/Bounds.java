/*
 * Mutable integer min/max pair with a selection flag that starts false because the constructor
 * leaves it unset.
 */
package app.timeline.model;

public class Bounds {
    public boolean selected;
    public int min;
    public int max;

    public Bounds(int min, int max) {
        this.min = min;
        this.max = max;
    }
}
