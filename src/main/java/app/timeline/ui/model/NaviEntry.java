/*
 * Mutable row model for the navigation list: title, subtitle, expanded flag, an integer position
 * that NaviAdapter uses as the view type, and a link to another entry.
 */
package app.timeline.ui.model;

public class NaviEntry {
    public String title;
    public String subtitle;
    public boolean expanded;
    public int position;
    public NaviEntry parent;

    public void setPosition(int position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }


    public String getSubtitle() {
        return subtitle;
    }

    public int getPosition() {
        return position;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * For a parent row, this is the entry inserted below it when the row opens; for a child row,
     * NaviAdapter binds this linked entry in place of the row itself.
     */
    public NaviEntry getParent() {
        return parent;
    }

    public void setParent(NaviEntry naviEntry) {
        this.parent = naviEntry;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
