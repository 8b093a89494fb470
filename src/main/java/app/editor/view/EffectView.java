/*
 * Holds and exposes the currently chosen effect model.
 */
package app.editor.view;

import com.syrovio.editor.editor.model.EffectModel;

public interface EffectView {

    void setEffect(EffectModel model);

    EffectModel getEffect();

}
