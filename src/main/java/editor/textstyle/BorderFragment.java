/*
 * Edits the border of the current text sticker from a PaletteView: the slider sets the width, a
 * colour pick sets the colour and the disable action sets the width to 0. Each handler puts the
 * new values on a TextState(101, 4) and also writes them straight into EditStateManager's current
 * text sticker. It then calls notifyHorizontalFlip(true) and posts the event on EventBus. Width is
 * a share of 5 dp in pixels, so a colour pick works it out again from the palette's current
 * progress.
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
import app.editor.util.DimenUtils;
import app.edit.EditStateManager;
import app.edit.event.TextState;

import com.syrovio.editor.editor.ui.wiget.palette.PaletteView;
import com.trailblazer.supercut.R;

import org.greenrobot.eventbus.EventBus;

public class BorderFragment extends EditBaseFragment implements OnPaletteOperateListener {

    public PaletteView borderPalette;

    public BorderFragment() {
        setInitialized(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.edit_font_border_background, container, false);
    }

    public final void initViews(View rootView) {
        borderPalette = rootView.findViewById(R.id.palette_view);
        borderPalette.setOnPaletteOperateListener(this);
        // Disabling sets the width to 0 on both the event and the sticker but leaves borderColor
        // as it was.
        borderPalette.setOnDisableListener(v -> {
            TextState newEvent = new TextState(101, 4);
            newEvent.setBorderSize(0);
            // Change current text sticker status
            EditStateManager.getInstance().getTextSticker().borderSize = 0f;
            EditStateManager.getInstance().notifyHorizontalFlip(true);
            EventBus.getDefault().post(newEvent);
        });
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

    @Override
    public void onBorderChanged(int progress) {
        TextState newEvent = new TextState(101, 4);
        // Progress is taken as a percentage of 5 dp. If dpToPx(5) returns 10 px, progress 50 gives
        // 0.5 * 10 = 5 px and progress 0 gives 0.
        float borderSize = progress / 100f * DimenUtils.dpToPx(getContext(), 5);
        newEvent.setBorderSize(borderSize);
        // Change current text sticker status
        EditStateManager.getInstance().getTextSticker().borderSize = borderSize;
        EditStateManager.getInstance().notifyHorizontalFlip(true);
        EventBus.getDefault().post(newEvent);
    }

    @Override
    public void onColorSelected(int color) {
        TextState newEvent = new TextState(101, 4);
        newEvent.setBorderColor(color);
        // Reads the slider through getProgressShadow, so the event carries a width that matches
        // the slider position together with the new colour.
        float borderSize = DimenUtils.dpToPx(getContext(), 5) * (borderPalette.getProgressShadow() / 100f);
        newEvent.setBorderSize(borderSize);
        // Change current text sticker status
        EditStateManager.getInstance().getTextSticker().borderColor = color;
        EditStateManager.getInstance().getTextSticker().borderSize = borderSize;
        EditStateManager.getInstance().notifyHorizontalFlip(true);
        EventBus.getDefault().post(newEvent);
    }

}
