package app.edit.event;

/**
 * Posted when the collage's outer padding is set by the editor; progress is the new slider value.
 */
public class RefreshEvent {
    public final int progress;

    public RefreshEvent(int progress) {
        this.progress = progress;
    }
}
