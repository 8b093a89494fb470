/*
 * Store page for fonts. It builds a FontAdapter, asks FontManager to fetch the list with this
 * fragment as the result callback, and on a tap remembers the font, opens its detail screen with
 * the host's source and logs a click event.
 */
package app.editor.store;

import android.view.View;

import app.resource.FontManager;
import app.statistics.StatisticsManager;
import app.store.BaseResourceAdapter;
import app.store.FontAdapter;

import com.syrovio.editor.editor.database.entity.resource.FontEntity;
import com.syrovio.editor.editor.ui.activity.FontDetailActivity;
import com.syrovio.editor.editor.ui.activity.StoreActivity;

public class FontStoreFragment extends StoreBaseFragment<FontEntity> {
    @Override
    public BaseResourceAdapter<FontEntity> createAdapter() {
        return new FontAdapter(getContext(), null);
    }

    @Override
    public void registerListener() {
        FontManager.getInstance().fetchFontList(this);
    }

    @Override
    public void onItemClick(int position, FontEntity value, View view) {
        // Saved so that StoreBaseFragment.onResume can push this font to the adapter when the user
        // returns from the detail screen.
        selectedResource = value;

        // The host must be a StoreActivity. Any other host throws ClassCastException here.
        StoreActivity storeActivity = (StoreActivity) getActivity();
        String from = storeActivity.getSource();

        FontDetailActivity.start(getContext(), value, false, from);
        StatisticsManager.getInstance().sendNormalEx1("store", "text_click", String.valueOf(value.id));

    }

    @Override
    public String getShowEventName() {
        return "text_show";
    }
}
