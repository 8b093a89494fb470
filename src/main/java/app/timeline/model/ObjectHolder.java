package app.timeline.model;

/**
 * Holds one mutable reference; TrackState keeps one as its payload.
 */
public class ObjectHolder {
    public Object value;

    // only the first argument is kept
    public ObjectHolder(Object value, Object ignored1, Object ignored2) {
        this.value = value;
    }
}
