/*
 * Start and end pair; the constructor maps min to start and max to end without checking their
 * order.
 */
package app.timeline.model;

public class Range {
    public int start;
    public int end;

    public Range(int min, int max) {
        this.start = min;
        this.end = max;
    }
}
