/*
 * Lets the user choose a canvas aspect ratio through CanvasSelectView, writing each pick to the
 * ChooserState singleton and posting it so the preview follows immediately. The ratio found when
 * the view is built or shown again is kept as originalRatio, and only when the panel is left,
 * through isCancelable or an overlay callback, is one undo step pushed from that ratio to the last
 * pick. Visibility of the size indicator is switched with SizeHolder posts as the panel is shown
 * or hidden.
 */
package app.editor.audio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.editor.element.ElementType;
import app.editor.presenter.OverlayPresenter;
import app.edit.event.BundleHolder;
import app.edit.event.ChartletState;
import app.edit.event.EditorState;
import app.edit.event.SizeHolder;
import app.edit.history.HistoryManager;
import app.undo.canvas.CanvasRatioUndo;
import app.edit.timeline.ChooserState;
import app.editor.base.EditBaseFragment;
import app.statistics.StatisticsManager;

import com.syrovio.editor.editor.ui.wiget.photoedit.CanvasSelectView;
import com.syrovio.editor.editor.work.photoedit.model.Ratio;
import com.trailblazer.supercut.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 画面幅操作
 */
public class RatioFragment extends EditBaseFragment implements View.OnClickListener,
        CanvasSelectView.OnRatioSelectListener, OverlayPresenter {
    public CanvasSelectView canvasSelectView;

    /**
     * Ratio held in ChooserState when the panel last opened; the undo baseline.
     */
    public Ratio originalRatio;
    /**
     * Last pick, or null if none was made; a null or equal value means no undo step.
     */
    public Ratio selectedRatio;

    public RatioFragment() {
        setInitialized(false);
    }

    /**
     * Pushes the undo step and posts ChartletState(0) only when the pick differs from the
     * baseline; EditorState(29) is posted either way.
     */
    @Override
    public boolean isCancelable() {
        if (selectedRatio != null && !selectedRatio.equals(originalRatio)) {
            HistoryManager.getInstance().push(CanvasRatioUndo.create(originalRatio, selectedRatio));
            EventBus.getDefault().post(new ChartletState(0));
        }
        EventBus.getDefault().post(new EditorState(29));
        return super.isCancelable();
    }

    public final void resetRatio() {
        setInitialized(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        EventBus.getDefault().post(new EditorState(10));
        EventBus.getDefault().post(new SizeHolder(-1, View.VISIBLE));
        return inflater.inflate(R.layout.fragment_ve_clipping, container, false);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Re-reads the baseline on every reappearance so later picks compare against the current
        // ratio; hiding posts GONE for the size indicator.
        if (!hidden) {
            originalRatio = ChooserState.getInstance().getRatio();
            if (originalRatio != null) {
                canvasSelectView.setRatio(originalRatio);
            }
            EventBus.getDefault().post(new SizeHolder(-1, View.VISIBLE));
        } else {
            EventBus.getDefault().post(new SizeHolder(-1, View.GONE));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A KEY_RESET argument triggers resetRatio once; clearing the bundle keeps the next resume
        // from repeating it.
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.getBoolean("KEY_RESET")) {
                resetRatio();
            }
            arguments.clear();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The layout root is itself the CanvasSelectView, so the inflated view is cast directly.
        canvasSelectView = (CanvasSelectView) view;
        canvasSelectView.setCancelable(true);
        originalRatio = ChooserState.getInstance().getRatio();
        if (originalRatio != null) {
            canvasSelectView.setRatio(originalRatio);
        }
        canvasSelectView.setOnEditActionListener(this);
        canvasSelectView.setOnCanvasRatiosSelect(this);
    }

    @Override
    public void onRatioSelected(Ratio ratio) {
        EditorState event = new EditorState(1);
        selectedRatio = ratio;
        event.setRatio(selectedRatio);
        // ChooserState is updated at once rather than on exit, so the stored ratio already
        // reflects the pick while originalRatio keeps the baseline.
        ChooserState.getInstance().setRatio(ratio);
        EventBus.getDefault().post(event);
        // Logged as none or width:height, e.g. a 16:9 ratio sends 16:9.
        String ratioType = ratio.isNone() ? "none" : ratio.width + ":" + ratio.height;
        StatisticsManager.getInstance().sendNormalEx1("video", "canvas_click", ratioType);
    }

    @Override
    public void onOverlayAdded(ElementType type) {
        EventBus.getDefault().post(new EditorState(29));

        if (selectedRatio != null && !selectedRatio.equals(originalRatio)) {
            HistoryManager.getInstance().push(CanvasRatioUndo.create(originalRatio, selectedRatio));
        }
        // launch NAVI fragment
        BundleHolder parameter = new BundleHolder(VENaviFragment.class.getName());
        EventBus.getDefault().post(parameter);
    }

    @Override
    public void onOverlayChanged(ElementType type) {

    }

    @Override
    public void onOverlayRemoved(ElementType type) {
        EventBus.getDefault().post(new EditorState(29));

        if (selectedRatio != null && !selectedRatio.equals(originalRatio)) {
            HistoryManager.getInstance().push(CanvasRatioUndo.create(originalRatio, selectedRatio));
        }
        BundleHolder parameter = new BundleHolder(VENaviFragment.class.getName());
        EventBus.getDefault().post(parameter);
    }
}
