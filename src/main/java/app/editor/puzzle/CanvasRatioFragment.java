package app.editor.puzzle;

import android.os.Bundle;
import android.view.View;

import app.editor.fragment.CanvasFragment;

import com.syrovio.editor.editor.ui.wiget.photoedit.CanvasSelectView;
import com.syrovio.editor.editor.work.photoedit.model.Ratio;

public class CanvasRatioFragment extends CanvasFragment {

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState, Bundle arg) {
        // Runs after the base setup. root must be a CanvasSelectView, or the cast throws
        // ClassCastException.
        super.onViewCreated(root, savedInstanceState, arg);
        ((CanvasSelectView) root).setRatioVisibility(new Ratio(), View.GONE);
    }
}
