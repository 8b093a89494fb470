/*
 * Store page for LUT filters. It fetches the list through LutFilterManager with this fragment as
 * the callback, then fills a LutFilterAdapter. A tap remembers the filter, opens its detail screen
 * tagged with the host's source and logs a click event under the filter's id.
 */
package app.editor.store;

import android.view.View;

import app.resource.LutFilterManager;
import app.statistics.StatisticsManager;
import app.store.BaseResourceAdapter;
import app.store.LutFilterAdapter;

import com.syrovio.editor.editor.database.entity.resource.LutFilterEntity;
import com.syrovio.editor.editor.ui.activity.LutFilterDetailActivity;
import com.syrovio.editor.editor.ui.activity.StoreActivity;

public class LutFilterStoreFragment extends StoreBaseFragment<LutFilterEntity> {
    @Override
    public BaseResourceAdapter<LutFilterEntity> createAdapter() {
        return new LutFilterAdapter(getContext(), null);
    }

    @Override
    public void registerListener() {
        LutFilterManager.getInstance().fetchLutList(this);
    }

    @Override
    public void onItemClick(int position, LutFilterEntity value, View view) {
        // Saved so that StoreBaseFragment.onResume can hand this filter to the adapter after the
        // detail screen closes. It is cleared there.
        selectedResource = value;

        // Assumes getActivity() is a StoreActivity. Any other host throws ClassCastException.
        StoreActivity storeActivity = (StoreActivity) getActivity();
        String from = storeActivity.getSource();
        LutFilterDetailActivity.startWithEntity(getContext(), value, false, from);
        // The click is logged after the detail screen is requested.
        StatisticsManager.getInstance().sendNormalEx1("store", "filter_click", String.valueOf(value.id));

    }

    @Override
    public String getShowEventName() {
        return "filter_show";
    }
}
