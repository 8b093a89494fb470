/*
 * Edits the label background behind the current text sticker, using a horizontal list of label
 * shapes and a PaletteView for colour. Picking a shape or a colour sets backgroundType to 1, and
 * the disable action sets it to 0. Each path then calls notifyRotation(true, backgroundIndex) and
 * posts a TextState(101, 4) carrying no values, so listeners read them from EditStateManager.
 * backgroundIndex keeps the last tapped position for later colour picks and disables. Slider
 * changes go to PaletteOperateCallbacks.onBorderChanged.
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

import app.editor.base.EditBaseFragment;
import app.editor.listener.ItemClickListener;
import com.syrovio.editor.editor.ui.wiget.palette.OnPaletteOperateListener;
import com.syrovio.editor.editor.ui.wiget.palette.PaletteOperateCallbacks;
import app.editor.panel.ResourcePresenter;
import app.edit.EditStateManager;
import app.edit.event.TextState;

import com.syrovio.editor.editor.ui.adapter.ImageTextLabelAdapter;
import com.syrovio.editor.editor.ui.wiget.palette.PaletteView;
import com.trailblazer.supercut.R;

import org.greenrobot.eventbus.EventBus;

public class FontLabelFragment extends EditBaseFragment implements OnPaletteOperateListener,
        ItemClickListener<Integer> {

    public PaletteView labelPalette;
    public RecyclerView labelList;
    /**
     * Position of the last tapped shape. It is 0 until a shape is tapped and is passed with every
     * notifyRotation call.
     */
    public int backgroundIndex;

    public ImageTextLabelAdapter labelAdapter;

    public FontLabelFragment() {
        setInitialized(false);
    }

    public final void initViews(View rootView) {
        labelList = rootView.findViewById(R.id.recycler_view);
        labelAdapter = new ImageTextLabelAdapter(getContext());
        labelList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        labelList.setAdapter(labelAdapter);
        // The listener is set after the adapter is attached; taps arrive in onItemClick with the
        // shape value as the item.
        labelAdapter.setListener(this);

        labelPalette = rootView.findViewById(R.id.palette_view);
        labelPalette.setOnPaletteOperateListener(this);
        labelPalette.setOnDisableListener(v -> {
            TextState resetEvent = new TextState(101, 4);
            // Disabling changes only the type; backgroundShape and backgroundColor keep their last
            // values for the next pick.
            EditStateManager.getInstance().getTextSticker().backgroundType = 0;
            EditStateManager.getInstance().notifyRotation(true, backgroundIndex);
            EventBus.getDefault().post(resetEvent);
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new ResourcePresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.edit_font_label_background, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onColorSelected(int color) {
        TextState newEvent = new TextState(101, 4);
        // A colour pick sets the same type value as a shape tap, so it turns the label back on
        // after a disable. The shape stays as last chosen.
        EditStateManager.getInstance().getTextSticker().backgroundType = 1;
        EditStateManager.getInstance().getTextSticker().backgroundColor = color;
        EditStateManager.getInstance().notifyRotation(true, backgroundIndex);
        EventBus.getDefault().post(newEvent);
    }

    @Override
    public void onBorderChanged(int progress) {
        PaletteOperateCallbacks.onBorderChanged(this, progress);
    }

    @Override
    public void onItemClick(int position, Integer item, View view) {
        TextState newEvent = new TextState(101, 4);
        // Change current text sticker status
        EditStateManager.getInstance().getTextSticker().backgroundType = 1;
        EditStateManager.getInstance().getTextSticker().backgroundShape = item;
        // Stored before notifyRotation so the call receives the new position.
        backgroundIndex = position;
        EditStateManager.getInstance().notifyRotation(true, backgroundIndex);
        EventBus.getDefault().post(newEvent);

        // The highlight is updated after the event is posted, and is keyed by shape value rather
        // than by position.
        labelAdapter.setSelectedLabel(item);
    }
}
