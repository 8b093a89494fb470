/*
 * Float rectangle of four public edges, stored as passed with no ordering check.
 */
package app.geometry;

public class Bounds {

    public float left;
    public float top;
    public float right;
    public float bottom;

    public Bounds(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
