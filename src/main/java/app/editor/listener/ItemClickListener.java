package app.editor.listener;

import android.view.View;

/**
 * Told which item of a list was tapped: its position, the item and the view that was tapped.
 */
public interface ItemClickListener<T>
{
    void onItemClick(int position, T item, View view);
}
