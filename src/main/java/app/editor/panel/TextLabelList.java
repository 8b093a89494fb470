/*
 * Holds five string resource ids for text style labels, filled in the constructor: color text,
 * border, shadow, label and opacity.
 */
package app.editor.panel;

import app.editor.listener.TextSubPanelView;
import app.ui.BasePresenter;

import com.trailblazer.supercut.R;

import java.util.ArrayList;
import java.util.List;

public class TextLabelList extends BasePresenter<TextSubPanelView>
{
    public List<Integer>  labelTexts = new ArrayList<>();

    public TextLabelList()
    {
        labelTexts.add(R.string.txt_color_text);
        labelTexts.add(R.string.txt_border);
        labelTexts.add(R.string.txt_shadow);
        labelTexts.add(R.string.txt_label);
        labelTexts.add(R.string.txt_opacity);
    }

    /**
     * Hands out the list itself rather than a copy, so edits persist.
     */
    public List<Integer> getLabelTexts()
    {
        return labelTexts;
    }
}
