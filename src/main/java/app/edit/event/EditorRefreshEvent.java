package app.edit.event;

/**
 * Posted once the collage editor is ready, so panels reload their previews. Carries no data.
 */
public class EditorRefreshEvent {
}
