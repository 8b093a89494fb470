/*
 * Presenter for a text sub-panel that adds no state or actions to BasePresenter.
 */
package app.editor.panel;

import java.util.ArrayList;

import app.editor.listener.TextSubPanelView;
import app.ui.BasePresenter;

public class ResourcePresenter extends BasePresenter<TextSubPanelView> {

    public ResourcePresenter() {
        new ArrayList<>();
    }

}
