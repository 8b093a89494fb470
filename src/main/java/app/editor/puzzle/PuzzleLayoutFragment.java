/*
 * Shows the puzzle layouts that fit the editor's current piece count in a four-column grid.
 * Tapping a layout logs a statistics event with that count and applies the layout to the editor.
 */
package app.editor.puzzle;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.adapter.PuzzleLayoutAdapter;
import app.editor.util.DimenUtils;
import app.editor.util.PuzzleLayoutFactory;
import com.syrovio.editor.editor.ui.wiget.GridSpacingDecoration;
import app.statistics.StatisticsManager;
import app.ui.BasePresenter;

import com.trailblazer.supercut.R;

public class PuzzleLayoutFragment extends PuzzleEditorFragment {

  public PuzzleLayoutAdapter layoutAdapter;

  @Override
  public BasePresenter createPresenter() {
    return null;
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_puzzle_layout;
  }

  @Override
  public void onViewCreated(View root, Bundle arguments, Bundle savedInstanceState) {
    RecyclerView rvList = root.findViewById(R.id.rv_layout);
    // The span count of 4 here must match the 4 passed to GridSpacingDecoration, or the spacing is
    // computed for the wrong number of columns.
    rvList.setLayoutManager(new GridLayoutManager(getContext(), 4));
    // getEditor() is dereferenced without a null check, so the host must be a PuzzleActivity when
    // this runs and again on each click.
    layoutAdapter = new PuzzleLayoutAdapter(PuzzleLayoutFactory.getLayouts(getEditor().getPieceCount()));
    rvList.addItemDecoration(new GridSpacingDecoration(4, DimenUtils.dpToPx(getContext(), 16.0F), true));
    rvList.setAdapter(layoutAdapter);
    layoutAdapter.setOnItemClickListener((position, layout, v) -> {
      StatisticsManager.getInstance().sendNormalEx1(getTrackPage(), "layout", String.valueOf(getEditor().getPieceCount()));
      // The tapped item's mPuzzleLayout is passed on with the flag false.
      getEditor().setPuzzleLayout(layout.mPuzzleLayout, false);
    });
  }
}
