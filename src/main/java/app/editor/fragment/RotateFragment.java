/*
 * Handles the rotate and flip menu. The root view is a RotateBottomMenu that reports actions
 * through this fragment's FlipPresenter callbacks. Each callback may log an event, and then calls
 * the rotate target or, for refresh, the canvas target.
 */
package app.editor.fragment;

import android.os.Bundle;
import android.view.View;

import app.editor.model2.FlipDirection;
import app.editor.presenter.FlipPresenter;
import app.statistics.StatisticsManager;
import app.ui.BasePresenter;

import com.syrovio.editor.editor.ui.wiget.photoedit.RotateBottomMenu;
import com.syrovio.editor.editor.work.photoedit.model.Ratio;
import com.trailblazer.supercut.R;

public class RotateFragment extends EditorBaseFragment implements FlipPresenter {
    public static RotateFragment newInstance() {
        return new RotateFragment();
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_image_edit_rotate;
    }

    @Override
    public void onViewCreated(View root, Bundle arguments, Bundle savedInstanceState) {
        // The layout's root must be a RotateBottomMenu, or this cast throws.
        RotateBottomMenu canvasSelectView = (RotateBottomMenu) root;
        canvasSelectView.setOnRotateActionListener(this);
        canvasSelectView.setOnEditActionListener(this);
    }

    @Override
    public void setMaskSize(int degree) {
        StatisticsManager.getInstance().sendNormal(getTrackPage(), "rotate");
        getRotateTarget().hide();
    }

    @Override
    public void setMaskAlpha(int alpha) {
        // The alpha value is passed on unchanged as the item to select.
        getRotateTarget().selectItem(alpha);
    }

    @Override
    public void refresh() {
        StatisticsManager.getInstance().sendNormal(getTrackPage(), "angle");
        // When the canvas has no ratio, a 1:1 ratio is set; an existing ratio is kept.
        if (getCanvasTarget().getRatio().isNone()) {
            getCanvasTarget().setRatio(new Ratio(1, 1));
        }
    }

    @Override
    public void setFlipDirection(FlipDirection direction) {
        // Only HORIZONTAL and VERTICAL are handled; any other constant does nothing.
        switch (direction) {
            case HORIZONTAL:
                StatisticsManager.getInstance().sendNormal(getTrackPage(), "flip_horizontal");
                getRotateTarget().dismiss();
                break;
            case VERTICAL:
                StatisticsManager.getInstance().sendNormal(getTrackPage(), "flip_vertical");
                getRotateTarget().show();
                break;
        }
    }
}
