/*
 * Float rectangle of four public edges, stored as passed with no ordering check.
 */
package app.geometry;

public class Region {

    public float left;
    public float top;
    public float right;
    public float bottom;

    public Region(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
