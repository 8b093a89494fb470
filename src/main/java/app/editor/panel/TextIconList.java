/*
 * Holds the text sub-panel's four icon drawable ids, filled in the constructor in the order color,
 * fonts, alignment, history.
 */
package app.editor.panel;

import app.editor.listener.TextSubPanelView;
import app.ui.BasePresenter;

import com.trailblazer.supercut.R;

import java.util.ArrayList;
import java.util.List;

public class TextIconList extends BasePresenter<TextSubPanelView>
{
    public List<Integer> textIcons = new ArrayList<>();

    public TextIconList()
    {
        textIcons.add(R.drawable.ic_text_color);
        textIcons.add(R.drawable.ic_text_fonts);
        textIcons.add(R.drawable.ic_text_alignment);
        textIcons.add(R.drawable.ic_text_history);
    }

    /**
     * Returns the live list, so changes by callers affect this presenter.
     */
    public List<Integer> getTextIcons()
    {
        return textIcons;
    }
}
