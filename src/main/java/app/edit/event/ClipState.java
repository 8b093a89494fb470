/*
 * Holds a view type fixed at construction, an optional data payload, a selected flag and a time.
 * Time has a getter but no setter, so it stays 0 unless the field is assigned directly.
 */
package app.edit.event;

public class ClipState {
    public long time;
    public boolean selected;
    public int type;
    public Object data;

    public ClipState(int view) {
        type = view;
    }
    public ClipState(int view, Object data) {
        type = view;
        this.data = data;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    public long getTime() {
        return time;
    }

    public Object getData() {
        return data;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getType() {
        return type;
    }
}
