/*
 * Presenter holding the FontEntity list for a text sub-panel; the list starts empty, nothing in
 * this class fills it, and getFonts returns the field itself rather than a copy.
 */
package app.editor.panel;

import android.os.Bundle;

import app.editor.listener.TextSubPanelView;
import app.ui.BasePresenter;

import com.syrovio.editor.editor.database.entity.resource.FontEntity;

import java.util.ArrayList;
import java.util.List;

public class FontPresenter extends BasePresenter<TextSubPanelView> {
    public List<FontEntity> fonts = new ArrayList<>();

    public FontPresenter() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public List<FontEntity> getFonts() {
        return fonts;
    }
}
