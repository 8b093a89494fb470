/*
 * Shows a vertical list of fonts for the text sticker being edited and applies the tapped font to
 * it. onViewCreated builds the FontAdapter, marks the sticker's current fontId as selected and
 * fills the list from the fonts FontManager delivers. Taps come back through onItemClick, which
 * writes fontId and typeface onto the shared sticker and pushes it to the filter target, while the
 * adapter's more entry opens the font store. updateView keeps the highlighted row in step when the
 * sticker changes elsewhere.
 */
package app.editor.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.adapter.FontAdapter;
import app.editor.listener.ItemClickListener;
import app.resource.FontManager;
import app.statistics.StatisticsManager;

import com.syrovio.editor.editor.database.entity.TextStickerEntity;
import com.syrovio.editor.editor.database.entity.resource.FontEntity;
import com.syrovio.editor.editor.ui.activity.StoreActivity;
import com.trailblazer.supercut.R;

public class FontFragment extends TextStickerFragment implements ItemClickListener<FontEntity>, FontAdapter.OnMoreListener {

    public FontAdapter fontAdapter;

    public static FontFragment newInstance() {
        Bundle bundle = new Bundle();
        FontFragment fragment = new FontFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onMoreClick() {
        // Logs the store visit before leaving for the font store.
        StatisticsManager.getInstance().sendNormal(getTrackPage(), "text_font_store");
        StoreActivity.openFontStore(getContext(), getTrackPage());
    }

    @Override
    public void onViewCreated(View view, Bundle arguments, Bundle savedInstanceState) {

        RecyclerView recyclerView = view.findViewById(R.id.rv_font);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        fontAdapter = new FontAdapter(getContext(), null);
        fontAdapter.setOnItemClickListener(this);
        fontAdapter.setMoreListener(this);
        // The highlight comes from the sticker, so reopening the tab shows the font already in
        // use.
        fontAdapter.setSelectedId(getSticker().fontId);

        recyclerView.setAdapter(fontAdapter);


        FontManager impl = FontManager.getInstance();
        // Each font list FontManager delivers replaces the adapter's items; the fragment itself is
        // passed as the owner of this observation.
        impl.observeFonts(this, fonts -> {
            fontAdapter.setFonts(fonts);
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_image_text_font;
    }

    @Override
    public void onItemClick(int position, FontEntity entity, View v) {
        StatisticsManager.getInstance().sendNormalEx1(getTrackPage(), "text_font", String.valueOf(entity.id));
        // Both are stored before the push: the id is what the highlight in updateView reads, the
        // typeface is the loaded font object.
        getSticker().fontId = entity.id;
        getSticker().typeface = entity.getTypeface();
        getFilterTarget().updateSticker(getSticker(), true);
    }

    @Override
    public void updateView(TextStickerEntity entity) {
        super.updateView(entity);
        fontAdapter.setSelectedId(entity.fontId);
    }
}
