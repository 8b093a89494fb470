/*
 * Shows recently used text stickers from DatabaseManager in a vertical list and, on a tap, makes
 * the tapped entry the current text sticker. The adapter starts empty and onHistoryChanged refills
 * it each time the recent-texts LiveData emits. A tap posts two TextState events, first (101, 4)
 * with no data and then (101, 8) carrying the item.
 */
package editor.textstyle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.adapter.TextStickerAdapter;
import app.editor.base.EditBaseFragment;
import com.syrovio.editor.editor.ui.wiget.ListSpacingItemDecoration;
import app.editor.listener.ItemClickListener;
import app.editor.util.DimenUtils;
import app.edit.EditStateManager;
import app.edit.event.TextState;
import app.statistics.StatisticsManager;

import com.syrovio.editor.editor.database.DatabaseManager;
import com.syrovio.editor.editor.database.entity.TextStickerEntity;
import com.trailblazer.supercut.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FontHistoryFragment extends EditBaseFragment implements ItemClickListener<TextStickerEntity> {

    public TextStickerAdapter historyAdapter;

    public FontHistoryFragment() {
        setInitialized(false);
    }

    public final void initViews(View rootView) {
        RecyclerView historyList = rootView.findViewById(R.id.font_history);
        historyList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The three 16 dp spacing values are converted to pixels for the current screen before the
        // decoration is built.
        historyList.addItemDecoration(new ListSpacingItemDecoration(1,
                DimenUtils.dpToPx(getContext(), 16),
                DimenUtils.dpToPx(getContext(), 16),
                DimenUtils.dpToPx(getContext(), 16)));
        historyAdapter = new TextStickerAdapter(getContext(), new ArrayList<>());
        historyAdapter.setOnItemClickListener(this);
        historyList.setAdapter(historyAdapter);

        // Tied to the view lifecycle rather than the fragment, so the observer is removed in
        // onDestroyView and a recreated view registers a single new one.
        DatabaseManager.getInstance().getRecentStickerTexts().observe(getViewLifecycleOwner(), this::onHistoryChanged);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.edit_font_history, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    public final void onHistoryChanged(List<TextStickerEntity> history) {
        // Passes the emitted list straight to the adapter. It only runs after historyAdapter
        // exists, because the observer is registered last in initViews.
        historyAdapter.setItems(history);
    }

    @Override
    public void onItemClick(int position, TextStickerEntity item, View view) {
        // The sticker is replaced before either event goes out, so listeners reading
        // EditStateManager see the tapped item.
        EditStateManager.getInstance().setTextSticker(item);

        TextState resetEvent = new TextState(101, 4);
        EventBus.getDefault().post(resetEvent);

        StatisticsManager.getInstance().sendNormalEx1Flagged("video", "text_click", "text_history", false);

        // The second event also carries the item itself, after the statistics call.
        TextState newEvent = new TextState(101, 8);
        newEvent.setTextSticker(item);
        EventBus.getDefault().post(newEvent);
    }
}
