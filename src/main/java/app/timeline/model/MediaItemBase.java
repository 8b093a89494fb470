/*
 * Abstract holder of an id, a title and a subtitle, with no abstract methods.
 */
package app.timeline.model;

public abstract class MediaItemBase {
    public int id;
    public String title;
    public String subtitle;
}
