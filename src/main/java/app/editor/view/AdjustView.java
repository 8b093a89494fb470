/*
 * View contract that applies one adjustment model and exposes the current list.
 */
package app.editor.view;

import com.syrovio.editor.editor.model.AdjustModel;

import java.util.List;

public interface AdjustView {

    void applyAdjust(AdjustModel item);

    List<AdjustModel> getAdjustModels();
}
