package app.timeline.ui.adapter;

import app.timeline.ui.model.NaviEntry;

/**
 * NaviAdapter's callback removes or inserts the row directly below the clicked header.
 */
public interface ExpandListener {

    // called when an expanded entry is clicked
    void onExpand(NaviEntry entry);

    // called when a collapsed entry is clicked
    void onCollapse(NaviEntry view);
}
