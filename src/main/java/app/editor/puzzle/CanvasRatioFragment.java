/*
 * Reuses the canvas selection screen, but after the base setup it casts the root view to
 * CanvasSelectView and hides the entry for a freshly built Ratio. Any other root view type throws
 * ClassCastException.
 */
package app.editor.puzzle;

import android.os.Bundle;
import android.view.View;

import app.editor.fragment.CanvasFragment;

import com.syrovio.editor.editor.ui.wiget.photoedit.CanvasSelectView;
import com.syrovio.editor.editor.work.photoedit.model.Ratio;

public class CanvasRatioFragment extends CanvasFragment {

    @Override
    public void onViewCreated(View root, Bundle arguments, Bundle savedInstanceState) {
        super.onViewCreated(root, arguments, savedInstanceState);
        ((CanvasSelectView) root).setRatioVisibility(new Ratio(), View.GONE);
    }
}
