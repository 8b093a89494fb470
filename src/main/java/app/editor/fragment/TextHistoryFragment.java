/*
 * Lists recently used text stickers so one can be applied again. onViewCreated sets up a vertical
 * list and observes DatabaseManager's recent sticker texts with the view lifecycle. Each update
 * goes to showHistory, which switches between the list and an empty hint. Tapping an entry makes
 * it the value of stickerLiveData and pushes it to the filter target.
 */
package app.editor.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.adapter.TextStickerAdapter;
import com.syrovio.editor.editor.ui.wiget.ListSpacingItemDecoration;
import app.editor.listener.ItemClickListener;
import app.editor.util.DimenUtils;
import app.statistics.StatisticsManager;

import com.syrovio.editor.editor.database.DatabaseManager;
import com.syrovio.editor.editor.database.entity.TextStickerEntity;
import com.trailblazer.supercut.R;

import java.util.ArrayList;
import java.util.List;

public class TextHistoryFragment extends TextStickerFragment implements ItemClickListener<TextStickerEntity> {

    public RecyclerView historyRecycler;
    public TextStickerAdapter historyAdapter;
    public TextView emptyHint;

    public static TextHistoryFragment newInstance() {
        Bundle bundle = new Bundle();
        TextHistoryFragment fragment = new TextHistoryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle arguments, Bundle savedInstanceState) {
        emptyHint = view.findViewById(R.id.tv_history_hint);
        historyRecycler = view.findViewById(R.id.rv_text_history);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        historyRecycler.setLayoutManager(layoutManager);
        historyRecycler.addItemDecoration(new ListSpacingItemDecoration(RecyclerView.VERTICAL, DimenUtils.dpToPx(getContext(), 16), DimenUtils.dpToPx(getContext(), 16), DimenUtils.dpToPx(getContext(), 16)));
        historyAdapter = new TextStickerAdapter(getContext(), new ArrayList<>());
        historyAdapter.setOnItemClickListener(this);
        historyRecycler.setAdapter(historyAdapter);

        // Tying the observation to the view's lifecycle owner stops updates once this view is
        // destroyed, so showHistory does not run against a torn-down layout.
        DatabaseManager.getInstance().getRecentStickerTexts()
                .observe(getViewLifecycleOwner(), this::showHistory);

    }

    public final void showHistory(List<TextStickerEntity> entities) {
        // Null and empty lists both show the hint. setItems is skipped in that case, so the
        // adapter keeps its previous items.
        if (entities == null || entities.isEmpty()) {
            historyRecycler.setVisibility(View.GONE);
            emptyHint.setVisibility(View.VISIBLE);
        } else {
            historyRecycler.setVisibility(View.VISIBLE);
            emptyHint.setVisibility(View.GONE);
            historyAdapter.setItems(entities);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_image_text_history;
    }

    @Override
    public void onItemClick(int position, TextStickerEntity sticker, View v) {
        StatisticsManager.getInstance().sendNormal(getTrackPage(), "text_history");
        // postValue delivers to observers later on the main thread, while updateSticker runs at
        // once. The filter target therefore gets the tapped sticker before the LiveData observers
        // do.
        stickerLiveData.postValue(sticker);
        getFilterTarget().updateSticker(sticker, true);
    }

    @Override
    public void updateView(TextStickerEntity sticker) {
        super.updateView(sticker);
    }
}
