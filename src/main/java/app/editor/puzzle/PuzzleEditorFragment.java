package app.editor.puzzle;

import androidx.fragment.app.FragmentActivity;

import app.editor.fragment.EditorBaseFragment;
import app.editor.presenter.OverlayPresenter;
import app.editor.puzzle.presenter.PuzzleEditPresenter;

import com.syrovio.editor.editor.ui.activity.PuzzleActivity;

public abstract class PuzzleEditorFragment extends EditorBaseFragment implements OverlayPresenter {

  /**
   * Returns null when getActivity() is not a PuzzleActivity, so callers must check before using the result.
   */
  public PuzzleEditPresenter getEditor() {
    FragmentActivity activity = getActivity();
    if (activity instanceof PuzzleActivity) {
      return ((PuzzleActivity) activity).getEditor();
    }
    return null;
  }
}
