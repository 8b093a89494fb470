/*
 * Gets and sets the chosen frame model and its index.
 */
package app.editor.view;

import com.syrovio.editor.editor.model.FrameModel;

public interface FrameView {
    void setFrame(FrameModel model);

    void setFrameIndex(int index);

    int getFrameIndex();

    FrameModel getFrame();
}
