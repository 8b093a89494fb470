/*
 * Binds three seek bars to the puzzle editor's outer margin, the padding between pieces and the
 * piece corner radius. Every progress change, including programmatic ones, passes the bar's value
 * straight to the matching editor setter. A statistics event is sent when a drag ends. The
 * starting positions come from the editor's border model, expressed as a percentage of fixed dp
 * bases: 16 for padding, 70 for margin and 60 for radius. A RefreshEvent on EventBus resets the
 * outer bar to the progress it carries.
 */
package com.syrovio.editor.editor.ui.fragment.puzzle;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.Keep;

import app.statistics.StatisticsManager;
import app.ui.BasePresenter;
import app.editor.puzzle.PuzzleEditorFragment;
import app.edit.event.RefreshEvent;
import app.editor.util.DimenUtils;

import com.syrovio.editor.editor.model.PuzzleBorderModel;
import com.trailblazer.supercut.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 拼图边框
 */
public class PuzzleBorderFragment extends PuzzleEditorFragment implements SeekBar.OnSeekBarChangeListener {
    public SeekBar outSeekBar; //照片边框
    public SeekBar innerSeekBar; //照片间隔
    /**
     * Sets the corner radius of each piece.
     */
    public SeekBar radiusSeekBar;

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_puzzle_border;
    }

    @Override
    public void onViewCreated(View contentView, Bundle arguments, Bundle savedInstanceState) {
        innerSeekBar = contentView.findViewById(R.id.seekbar_border_inner);
        outSeekBar = contentView.findViewById(R.id.seekbar_border_out);
        radiusSeekBar = contentView.findViewById(R.id.seekbar_border_radius);

        // The listeners are attached before the initial setProgress calls below. Any of those
        // calls that moves a bar therefore also runs the editor setter with that progress.
        innerSeekBar.setOnSeekBarChangeListener(this);
        outSeekBar.setOnSeekBarChangeListener(this);
        radiusSeekBar.setOnSeekBarChangeListener(this);

        PuzzleBorderModel borderModel = getEditor().getBorder();
        // For example, on a display where 16dp is 32px, a padding of 16 gives 16 * 100 / 32 = 50.
        innerSeekBar.setProgress(toProgress(borderModel.piecePadding, DimenUtils.dpToPx(getContext(), 16)));
        outSeekBar.setProgress(toProgress(borderModel.margin, DimenUtils.dpToPx(getContext(), 70)));
        radiusSeekBar.setProgress(toProgress(borderModel.radius, DimenUtils.dpToPx(getContext(), 60)));

        EventBus.getDefault().register(this);
    }


    public final void setInnerPadding(int progress){
        // The progress value is passed to the editor unchanged.
        getEditor().setPiecePadding(progress);
    }

    public final void setOutMargin(int margin){
        getEditor().setPuzzleMargin(margin);
    }

    public final void setRadius(int radius){
        getEditor().setPieceRadian(radius);
    }


    /**
     * Returns val as a truncated percentage of base; for example val 35 with base 140 gives 25.
     */
    public final int toProgress(float val, float base){
        return (int) (val * 100 / base);
    }


    /**
     * Delivered on the main thread. Setting the progress triggers onProgressChanged, which also
     * writes the new margin into the editor.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onOutPaddingChanged(RefreshEvent refreshEvent){
        outSeekBar.setProgress(refreshEvent.progress); //同步进度
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The bars are told apart by reference, and each is routed to its own editor setter.
        if (outSeekBar == seekBar){
            // 边框
            setOutMargin(progress);
        }else if (innerSeekBar == seekBar){
            // 间隔
            setInnerPadding(progress);
        }else if (radiusSeekBar == seekBar){
            // 圆角
            setRadius(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // One statistics event per finished drag, named after the bar that was moved.
        if (outSeekBar == seekBar){
            // 边框
            StatisticsManager.getInstance().sendNormal(getTrackPage(), "border_out");
        }else if (innerSeekBar == seekBar){
            // 间隔
            StatisticsManager.getInstance().sendNormal(getTrackPage(), "border_inner");
        }else if (radiusSeekBar== seekBar){
            // 圆角
            StatisticsManager.getInstance().sendNormal(getTrackPage(), "border_radius");
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistered after super.onDestroyView has run.
        EventBus.getDefault().unregister(this);
    }
}
