/*
 * Filter row holder that adds nothing to the base view lookups.
 */
package app.editor.adapter2;

import android.view.View;

public class FilterViewHolder extends BaseFilterViewHolder {
    public FilterViewHolder(View view) {
        super(view);
    }
}
