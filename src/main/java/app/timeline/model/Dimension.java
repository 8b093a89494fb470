/*
 * Mutable width and height pair.
 */
package app.timeline.model;

public class Dimension implements Cloneable{
    public int width;
    public int height;

    public Dimension(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public Dimension clone(){
        // Builds a fresh Dimension from the two ints, so the copy is fully independent.
        return new Dimension(width,height);
    }

}
