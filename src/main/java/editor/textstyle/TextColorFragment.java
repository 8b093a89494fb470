/*
 * Sets the text colour of the current text sticker from a PaletteView in edit_font_background. A
 * colour pick stores the colour on EditStateManager's text sticker and posts a TextState(101, 4).
 * Slider changes go to PaletteOperateCallbacks.
 */
package editor.textstyle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.editor.base.EditBaseFragment;
import com.syrovio.editor.editor.ui.wiget.palette.OnPaletteOperateListener;
import com.syrovio.editor.editor.ui.wiget.palette.PaletteOperateCallbacks;
import app.edit.EditStateManager;
import app.edit.event.TextState;

import com.syrovio.editor.editor.ui.wiget.palette.PaletteView;
import com.trailblazer.supercut.R;

import org.greenrobot.eventbus.EventBus;

public class TextColorFragment extends EditBaseFragment implements OnPaletteOperateListener {

    /**
     * Assigned in initViews and null before onViewCreated.
     */
    public PaletteView backgroundPalette;

    public TextColorFragment() {
        setInitialized(false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.edit_font_background, container, false);
    }

    public final void initViews(View rootView) {
        backgroundPalette = rootView.findViewById(R.id.palette_view);
        // Only the operate listener is set. No disable listener is registered here, whereas the
        // border, shadow and label panels register one.
        backgroundPalette.setOnPaletteOperateListener(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * textColor is written before notifyVerticalFlip and before the event goes to EventBus.getDefault().post.
     */
    @Override
    public void onColorSelected(int color) {
        // The event carries no colour; listeners read it from the sticker written on the next
        // line.
        TextState newEvent = new TextState(101, 4);
        // Change current text sticker status
        EditStateManager.getInstance().getTextSticker().textColor = color;
        EditStateManager.getInstance().notifyVerticalFlip(true);
        EventBus.getDefault().post(newEvent);
    }

    /**
     * Opacity is handled by PaletteOperateCallbacks.onBorderChanged, the same path
     * FontLabelFragment uses.
     */
    @Override
    public void onBorderChanged(int progress) {
        PaletteOperateCallbacks.onBorderChanged(this, progress);
    }
}
