/*
 * Member-less ContextHost subtype used as the view type for the text-panel presenters.
 */
package app.editor.listener;

import app.ui.ContextHost;

public interface TextSubPanelView extends ContextHost
{
}
