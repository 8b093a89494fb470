/*
 * Receives a notification when an overlay element is added, removed or changed.
 */
package app.editor.presenter;

import app.editor.element.ElementType;

public interface OverlayPresenter {

    void onOverlayAdded(ElementType element);

    void onOverlayRemoved(ElementType element);

    void onOverlayChanged(ElementType element);

}
