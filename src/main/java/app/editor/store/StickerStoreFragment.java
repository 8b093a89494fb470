/*
 * Store page for sticker categories. StickerCateRepository fetches the list with this fragment as
 * the callback, and a StickerCateAdapter shows it. A tap remembers the category, opens its detail
 * screen with the host's source and logs a click event under the category's id.
 */
package app.editor.store;

import android.view.View;

import app.resource.StickerCateRepository;
import app.statistics.StatisticsManager;
import app.store.BaseResourceAdapter;
import app.store.StickerCateAdapter;

import com.syrovio.editor.editor.database.entity.resource.StickerCateEntity;
import com.syrovio.editor.editor.ui.activity.StickerDetailActivity;
import com.syrovio.editor.editor.ui.activity.StoreActivity;

public class StickerStoreFragment extends StoreBaseFragment<StickerCateEntity> {
    @Override
    public BaseResourceAdapter<StickerCateEntity> createAdapter() {
        return new StickerCateAdapter(getContext(), null);
    }

    @Override
    public void registerListener() {
        StickerCateRepository.getInstance().fetchStickerList(this);
    }

    @Override
    public void onItemClick(int position, StickerCateEntity value, View view) {
        // Saved so that StoreBaseFragment.onResume can pass this category to the adapter when the
        // user returns, and then clear it.
        selectedResource = value;
        // Throws ClassCastException unless getActivity() is a StoreActivity.
        StoreActivity storeActivity = (StoreActivity) getActivity();
        String from = storeActivity.getSource();

        StickerDetailActivity.start(getContext(), value, false, from);
        StatisticsManager.getInstance().sendNormalEx1("store", "sticker_click", String.valueOf(value.id));
    }

    @Override
    public String getShowEventName() {
        return "sticker_show";
    }

}
