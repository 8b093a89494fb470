/*
 * Edits the shadow of the current text sticker from a PaletteView whose label is set to
 * txt_shadow. The slider computes a radius, keeps it in shadowRadius and writes it to the sticker.
 * A colour pick writes that kept radius and the colour, and the disable action sets shadowColor to
 * 0. Each path calls notifyEnabled(true) and then posts a TextState(101, 4) on EventBus. The view
 * comes from the same layout BorderFragment inflates.
 */
package editor.textstyle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.AppContext;
import app.editor.base.EditBaseFragment;
import com.syrovio.editor.editor.ui.wiget.palette.OnPaletteOperateListener;
import app.editor.util.DimenUtils;
import app.edit.EditStateManager;
import app.edit.event.TextState;

import com.syrovio.editor.editor.ui.wiget.palette.PaletteView;
import com.trailblazer.supercut.R;

import org.greenrobot.eventbus.EventBus;

public class ShadowFragment extends EditBaseFragment implements OnPaletteOperateListener {

    public PaletteView shadowPalette;
    /**
     * Last radius from the slider; 0 until the slider moves. onColorSelected reuses it so a new
     * colour keeps the chosen radius.
     */
    public float shadowRadius;

    public ShadowFragment() {
        setInitialized(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.edit_font_border_background, container, false);
    }

    public final void initViews(View rootView) {
        shadowPalette = rootView.findViewById(R.id.palette_view);
        shadowPalette.setOnPaletteOperateListener(this);
        // Replaces the palette's slider label so the shared border layout reads as a shadow
        // control.
        shadowPalette.setBorderText(getString(R.string.txt_shadow));
        shadowPalette.setOnDisableListener(v -> {
            TextState newEvent = new TextState(101, 4);
            // Only the colour is cleared; the sticker keeps its shadowRadius, so the next colour
            // pick restores the shadow at that radius.
            EditStateManager.getInstance().getTextSticker().shadowColor = 0;
            EditStateManager.getInstance().notifyEnabled(true);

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
    public void onColorSelected(int color) {
        TextState newEvent = new TextState(101, 4);
        // Radius is written before colour, and both are written before notifyEnabled and the post.
        // The event itself carries neither value.
        EditStateManager.getInstance().getTextSticker().shadowRadius = shadowRadius;
        EditStateManager.getInstance().getTextSticker().shadowColor = color;
        EditStateManager.getInstance().notifyEnabled(true);

        EventBus.getDefault().post(newEvent);
    }

    @Override
    public void onBorderChanged(int progress) {
        TextState newEvent = new TextState(101, 4);
        // Uses the same scale as BorderFragment, but with AppContext's context. If dpToPx(5)
        // returns 10 px, progress 30 gives 0.3 * 10 = 3 px and progress 100 gives the full 10 px.
        shadowRadius = progress / 100f * DimenUtils.dpToPx(AppContext.getContext(), 5);
        // Only the slider path puts the radius on the event; the colour path leaves it to the
        // sticker.
        newEvent.setShadowRadius(shadowRadius);
        EditStateManager.getInstance().getTextSticker().shadowRadius = shadowRadius;
        EditStateManager.getInstance().notifyEnabled(true);

        EventBus.getDefault().post(newEvent);
    }
}
