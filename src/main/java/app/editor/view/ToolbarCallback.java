/*
 * Toolbar callbacks to select an item by index, show, hide or dismiss.
 */
package app.editor.view;

public interface ToolbarCallback {

    void selectItem(int index);

    void show();

    void hide();

    void dismiss();
}
