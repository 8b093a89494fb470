/*
 * Contract for anything that can report a page name string.
 */
package app.editor.listener;

public interface Titled
{
    String getPageName();
}
