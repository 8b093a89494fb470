/*
 * Empty marker type; DraftManager is the implementation shown here.
 */
package app.editor.draft;

public interface DraftComponent {

}
