/*
 * Callback contract for entered text and for opening color, font, alignment or history choices.
 */
package app.editor.listener;

import app.ui.ContextHost;

public interface TextEditListener extends ContextHost
{
    void onTextInput(String s);
    void onSelectColor();
    void onSelectFont();
    void onSelectAlignment();
    void onSelectHistory();
}
