/*
 * Gets and sets the Ratio held by a view.
 */
package app.editor.view;

import com.syrovio.editor.editor.work.photoedit.model.Ratio;

public interface RatioView2 {

    void setRatio(Ratio ratio);

    Ratio getRatio();
}
