/*
 * Shows the canvas ratio picker: the root view itself is a CanvasSelectView, seeded with the
 * canvas target's current ratio, and each chosen ratio is logged and written back to that target.
 */
package app.editor.fragment;

import android.os.Bundle;
import android.view.View;

import app.ui.BasePresenter;

import com.syrovio.editor.editor.ui.wiget.photoedit.CanvasSelectView;
import com.syrovio.editor.editor.work.photoedit.model.Ratio;
import com.trailblazer.supercut.R;

import app.statistics.StatisticsManager;

public class CanvasFragment extends EditorBaseFragment implements CanvasSelectView.OnRatioSelectListener {

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_canvas;
    }

    @Override
    public void onViewCreated(View root, Bundle arguments, Bundle savedInstanceState) {
        // The layout's root must be a CanvasSelectView, or this cast throws.
        CanvasSelectView canvasSelectView = (CanvasSelectView) root;
        canvasSelectView.setRatio(getCanvasTarget().getRatio());
        canvasSelectView.setOnCanvasRatiosSelect(this);
        canvasSelectView.setOnEditActionListener(this);
    }

    @Override
    public void onRatioSelected(Ratio ratio) {
        StatisticsManager.getInstance().sendNormalEx1(getTrackPage(), "canvas_click_ratio", ratio.toString());
        this.getCanvasTarget().setRatio(ratio);
    }
}
