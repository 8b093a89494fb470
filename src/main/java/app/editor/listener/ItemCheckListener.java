package app.editor.listener;

import android.view.View;

/**
 * Told that an item of a list was checked or unchecked.
 */
public interface ItemCheckListener<T>
{
    void onItemChecked(int position, T item, View view, boolean checked);
}
