/*
 * Lets the user pick one adjustment from a horizontal list and change its strength with a single
 * seek bar. Clicking an item only selects it and loads its stored progress into the bar. The new
 * progress is written into the selected model's adjuster only when a drag ends; the model is then
 * applied to the adjust target and the editor reloads. Between onViewCreated and onDestroyView the
 * fragment listens for ImagePair events, which rebuild the list from the target and reset the
 * selection.
 */
package com.syrovio.editor.editor.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.edit.event.ImagePair;
import app.statistics.StatisticsManager;
import app.ui.BasePresenter;
import app.editor.adapter.AdjustAdapter;
import app.editor.fragment.EditorBaseFragment;
import app.editor.listener.ItemClickListener;

import com.syrovio.editor.editor.model.AdjustModel;
import com.trailblazer.supercut.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImageAdjustFragment extends EditorBaseFragment implements ItemClickListener<AdjustModel>, SeekBar.OnSeekBarChangeListener {
    public AdjustAdapter adjustAdapter;
    public SeekBar adjustSeekBar;
    /**
     * Currently selected adjustment; onViewCreated, update and onItemClick load its adjuster's
     * progress into adjustSeekBar, and onStopTrackingTouch writes the bar back into it.
     */
    public AdjustModel adjustModel;

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_image_adjust;
    }

    /**
     * Left empty, so positions during a drag are not applied. The programmatic setProgress calls
     * made on selection changes also arrive here, so they never alter an adjuster.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The statistics label is the selected adjustment's enum name in lower case.
        StatisticsManager.getInstance().sendNormalEx1(getTrackPage(), "adjust_click", adjustModel.adjust.name().toLowerCase());
        // The progress must be stored in the adjuster before applyAdjust, or the target would
        // apply the previous value.
        adjustModel.adjuster.setProgress(seekBar.getProgress());
        getAdjustTarget().applyAdjust(adjustModel);
        reloadEditor();
    }


    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    public void update(ImagePair imagePair){
        List<AdjustModel> adjusts = getAdjustTarget().getAdjustModels();
        adjustAdapter.setAdjusts(adjusts);
        // Every ImagePair event moves the selection back to the first adjust. getAdjustModels must not
        // be empty here, or get(0) throws.
        adjustModel = adjusts.get(0);
        adjustSeekBar.setProgress(adjustModel.adjuster.getProgress());
        // The adapter is refreshed only after the new list and selection are in place.
        adjustAdapter.notifyDataSetChanged();
        reloadEditor();
    }



    @Override
    public void onViewCreated(View contentView, Bundle arguments, Bundle savedInstanceState) {
        RecyclerView rv = contentView.findViewById(R.id.rv_adjust);
        adjustSeekBar = contentView.findViewById(R.id.seekbar_adjust);

        List<AdjustModel> adjusts = getAdjustTarget().getAdjustModels();
        // The adapter is built from the same list that supplies the initial selection below.
        adjustAdapter = new AdjustAdapter(adjusts);
        rv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rv.setAdapter(adjustAdapter);
        adjustAdapter.setItemListener(this);

        // Like update, this starts on the first adjustment, so the list must not be empty.
        adjustModel = adjusts.get(0);
        adjustSeekBar.setProgress(adjustModel.adjuster.getProgress());
        // The listener is attached after the initial setProgress, so that first value does not
        // reach onProgressChanged.
        adjustSeekBar.setOnSeekBarChangeListener(this);

        // Registered last, because update relies on the adapter and seek bar created above.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onItemClick(int position, AdjustModel data, View view) {
        // Only changes which adjustment the bar edits; nothing is applied and the editor is not
        // reloaded until the next drag ends.
        adjustModel = data;
        adjustSeekBar.setProgress(adjustModel.adjuster.getProgress());
    }
}
