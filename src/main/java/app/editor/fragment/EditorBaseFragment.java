/*
 * Base class for the editor tool fragments. It finds the editor object of the host activity and
 * exposes it through typed getters, forwards overlay events and reload requests to the activity,
 * and supplies the page name for statistics events. Every getter casts the same object, so the
 * host's editor must implement the interface a fragment asks for.
 */
package app.editor.fragment;

import androidx.fragment.app.FragmentActivity;

import app.editor.element.ElementType;
import app.editor.listener.Titled;
import app.editor.presenter.OverlayPresenter;
import app.editor.view.AdjustView;
import app.editor.view.BitmapView;
import app.editor.view.CropView;
import app.editor.view.EffectView;
import app.editor.view.FrameView;
import app.editor.view.LutView;
import app.editor.view.RatioView2;
import app.editor.view.StickerView2;
import app.editor.view.TextStickerView2;
import app.editor.view.ToolbarCallback;
import app.ui.BaseFragment;

import com.syrovio.editor.editor.ui.activity.ImageEditorActivity;
import com.syrovio.editor.editor.ui.activity.PuzzleActivity;

public abstract class EditorBaseFragment extends BaseFragment implements OverlayPresenter {

    // Editor controller of the hosting activity, or null for any other host
    public final Object getHostTarget() {
        FragmentActivity activity = getActivity();
        // Only these two host activity types yield a target; every getter below then returns null.
        if (activity instanceof ImageEditorActivity) {
            return ((ImageEditorActivity) activity).getEditorController();
        } else if (activity instanceof PuzzleActivity) {
            return ((PuzzleActivity) activity).getEditor();
        }
        return null;
    }

    public LutView getLutTarget() {
        // Each getter is an unchecked cast of the same object: an editor lacking the interface
        // throws ClassCastException, and a null passes through as null.
        return (LutView) getHostTarget();
    }

    public EffectView getEffectTarget() {
        return (EffectView) getHostTarget();
    }

    public TextStickerView2 getFilterTarget() {
        return (TextStickerView2) getHostTarget();
    }

    public StickerView2 getCropTarget() {
        return (StickerView2) getHostTarget();
    }

    public BitmapView getImageTarget() {
        return (BitmapView) getHostTarget();
    }

    public AdjustView getAdjustTarget() {
        return (AdjustView) getHostTarget();
    }

    public FrameView getFrameTarget() {
        return (FrameView) getHostTarget();
    }

    public RatioView2 getCanvasTarget() {
        return (RatioView2) getHostTarget();
    }

    public ToolbarCallback getRotateTarget() {
        return (ToolbarCallback) getHostTarget();
    }

    public CropView getBackgroundTarget() {
        return (CropView) getHostTarget();
    }

    @Override
    public void onOverlayAdded(ElementType type) {
        FragmentActivity activity = getActivity();
        // Forwarded only when the activity implements OverlayPresenter; with any other host the
        // event is dropped without notice.
        if (activity instanceof OverlayPresenter) {
            ((OverlayPresenter) activity).onOverlayAdded(type);
        }
    }

    @Override
    public void onOverlayRemoved(ElementType type) {
        FragmentActivity activity = getActivity();
        if (activity instanceof OverlayPresenter) {
            ((OverlayPresenter) activity).onOverlayRemoved(type);
        }
    }

    @Override
    public void onOverlayChanged(ElementType type) {
        FragmentActivity activity = getActivity();
        if (activity instanceof OverlayPresenter) {
            ((OverlayPresenter) activity).onOverlayChanged(type);
        }
    }

    /**
     * A reload only asks whichever of the two hosts is present to refresh the visibility of its
     * compare control.
     */
    public void reloadEditor() {
        FragmentActivity activity = getActivity();
        if (activity instanceof ImageEditorActivity) {
            ((ImageEditorActivity) activity).updateCompareVisibility();
        } else if (activity instanceof PuzzleActivity) {
            ((PuzzleActivity) activity).updateCompareVisibility();
        }
    }

    public String getTrackPage() {
        FragmentActivity activity = getActivity();
        // Returns null for a host that is not Titled, and statistics calls then get a null page.
        if (activity instanceof Titled) {
            return ((Titled) activity).getPageName();
        }
        return null;
    }
}
