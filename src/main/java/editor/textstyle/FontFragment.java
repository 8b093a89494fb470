/*
 * Lists fonts vertically and applies a tapped one to the current text sticker. FontPresenter is
 * created in onCreate and supplies the first font list when initViews builds the adapter.
 * FontManager's observer then hands each later list to the adapter. A tap logs a statistics event,
 * sets the font on a TextState(101, 4), stores the font id and typeface on EditStateManager's text
 * sticker and posts the event. The adapter's more entry opens the font store instead.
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

import app.editor.adapter.FontAdapter;
import app.editor.base.EditBaseFragment;
import app.editor.listener.ItemClickListener;
import app.editor.panel.FontPresenter;
import app.edit.EditStateManager;
import app.edit.event.TextState;
import app.resource.FontManager;
import app.statistics.StatisticsManager;

import com.syrovio.editor.editor.database.entity.resource.FontEntity;
import com.syrovio.editor.editor.ui.activity.StoreActivity;
import com.trailblazer.supercut.R;

import org.greenrobot.eventbus.EventBus;

public class FontFragment extends EditBaseFragment implements ItemClickListener<FontEntity>,
        FontAdapter.OnMoreListener {

    public RecyclerView fontList;

    /**
     * Set in onCreate, which runs before onViewCreated, so initViews can read getFonts from it.
     */
    public FontPresenter fontManager;

    public FontFragment() {
        setInitialized(false);
    }

    public final void initViews(View rootView) {
        fontList = rootView.findViewById(R.id.recycler_view);

        FontAdapter fontAdapter = new FontAdapter(getContext(), fontManager.getFonts());
        fontAdapter.setOnItemClickListener(this);
        fontAdapter.setMoreListener(this);

        // Registered with this fragment as owner and the adapter's setFonts as callback, so later
        // lists replace the one taken from the presenter.
        FontManager.getInstance().observeFonts(this, fontAdapter::setFonts);

        fontList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        fontList.setAdapter(fontAdapter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fontManager = new FontPresenter();
        fontManager.onCreate(savedInstanceState);
    }

    @Override
    public void onMoreClick() {
        // Logs the store visit first, then opens the font store with this page's title.
        StatisticsManager.getInstance().sendNormal("video", "text_font_store");
        StoreActivity.openFontStore(getContext(), getPageTitle());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.edit_fonts, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onItemClick(int position, FontEntity fontEntity, View view) {
        StatisticsManager.getInstance().sendNormalExtras("video", "text_click",
                new String[]{"text_aa", String.valueOf(fontEntity.id)});

        TextState newEvent = new TextState(101, 4);
        newEvent.setFont(fontEntity);
        // Change current text sticker status
        EditStateManager.getInstance().getTextSticker().fontId = fontEntity.id;
        EditStateManager.getInstance().getTextSticker().typeface = fontEntity.getTypeface();
        EventBus.getDefault().post(newEvent);
    }
}
