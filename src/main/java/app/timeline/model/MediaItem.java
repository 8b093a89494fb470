/*
 * Concrete subclass with no members that lets the abstract base's id, title and subtitle be
 * instantiated.
 */
package app.timeline.model;

public class MediaItem extends MediaItemBase {

}
