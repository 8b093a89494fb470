/*
 * Marker type declaring no members of its own beyond ContextHost.
 */
package app.editor.listener;

import app.ui.ContextHost;

public interface TextItemView extends ContextHost
{
}
