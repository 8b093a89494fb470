/*
 * Navigation item record: an id, a display title, an integer sort order and a NaviType tag.
 */
package app.timeline.model;

public class NaviItem {
    public int id;
    public String title;
    public int order;
    public NaviType type;

    public NaviItem(int id, String title, int order, NaviType type) {
        this.id = id;
        this.title = title;
        this.order = order;
        this.type = type;
    }

    /**
     * Fourteen tags, one per editor tool category; ordinal() values follow this declaration order.
     */
    public enum NaviType {
        NAVI_CANVAS,
        NAVI_MUSIC,
        NAVI_STICKER,
        NAVI_TEXT,
        NAVI_FILTER,
        NAVI_BACKGROUND,
        NAVI_RECUT,
        NAVI_SPLIT,
        NAVI_DELETE,
        NAVI_COPY,
        NAVI_VOLUME,
        NAVI_SPEED,
        NAVI_CROP,
        NAVI_ROTATE
    }
}
