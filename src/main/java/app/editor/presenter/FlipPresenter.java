/*
 * Presenter contract for choosing a flip direction, setting mask size and alpha, and refreshing.
 */
package app.editor.presenter;

import app.editor.model2.FlipDirection;

public interface FlipPresenter {

    void setFlipDirection(FlipDirection direction);

    void setMaskSize(int shadowSize);

    void setMaskAlpha(int alpha);

    void refresh();
}
