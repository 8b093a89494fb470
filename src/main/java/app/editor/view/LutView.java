/*
 * Sets a LUT filter and its strength, and returns the current LUT.
 */
package app.editor.view;

import com.syrovio.editor.editor.model.LutFilterModel;

public interface LutView {

    void setLut(LutFilterModel lut);

    void setLutStrength(float strength);

    LutFilterModel getLut();
}
