/*
 * Presents LUT filters delivered by LutFilterManager's observable list, plus an "origin" entry
 * that means no filter, and an intensity seek bar with a text label for the chosen filter.
 * Choosing a filter shows the intensity controls, stores the model in the LUT target and reloads
 * the editor; origin hides the controls and stores null. The mask over the original preview is
 * visible exactly when the target has no LUT. The same visibility rule is repeated in update,
 * onChanged, showFilter and resetSelection, so all four must stay consistent. The filter intensity
 * is a fraction and the bar shows it times 100. The fragment both subscribes to ImagePair on
 * EventBus and observes the filter list.
 */
package com.syrovio.editor.editor.ui.fragment;

import androidx.lifecycle.Observer;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.edit.event.ImagePair;
import app.resource.LutFilterManager;
import app.statistics.StatisticsManager;
import app.ui.BasePresenter;
import app.editor.adapter.LutFilterAdapter;
import app.editor.fragment.EditorBaseFragment;
import app.editor.listener.ItemClickListener;
import com.syrovio.editor.editor.ui.wiget.ListSpacingItemDecoration;
import app.editor.util.DimenUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.syrovio.editor.editor.model.LutFilterModel;
import com.bumptech.glide.Glide;
import com.trailblazer.supercut.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImageLutFragment extends EditorBaseFragment implements ItemClickListener<LutFilterModel>, SeekBar.OnSeekBarChangeListener, Observer<List<LutFilterModel>> {

    public ImageView sourceImage;
    public View originMaskView;
    /**
     * Shows the intensity times 100, for example 0.75 appears as 75. It is hidden while no LUT is
     * selected.
     */
    public SeekBar intensitySeekBar;
    public LutFilterAdapter lutAdapter;
    public TextView intensityText;
    public static ImageLutFragment newInstance() {
        return new ImageLutFragment();
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_image_lut;
    }

    /**
     * resetSelection runs first to hide the controls and clear the adapter highlight. Only then is
     * the target's LUT cleared.
     */
    public final void selectOrigin() {
        StatisticsManager.getInstance().sendNormalEx1(getTrackPage(), "filter_item_click", "origin");
        //选择原图，代表着无滤镜
        resetSelection();
        getLutTarget().setLut(null);
        lutAdapter.notifyDataSetChanged();
        reloadEditor();
    }

    /**
     * Changes only the views and the adapter highlight. The LUT target is left alone, so callers
     * must clear it themselves, as selectOrigin does.
     */
    public final void resetSelection() {
        intensityText.setVisibility(View.INVISIBLE);
        intensitySeekBar.setVisibility(View.INVISIBLE);
        lutAdapter.setSelectedFilter((LutFilterModel) null);
        //显示原图遮罩
        originMaskView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The label follows every change, including programmatic setProgress calls from
        // showFilter, update and onChanged.
        intensityText.setText(String.valueOf(progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Dividing by 100f keeps the fraction: progress 75 becomes 0.75f, whereas integer division
        // would give 0.
        getLutTarget().setLutStrength(seekBar.getProgress() / 100f);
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
        LutFilterModel lutFilterModel = getLutTarget().getLut();
        lutAdapter.setMaskBitmap(getImageTarget().getBitmap());
        // The highlight is taken from the target, so an image swap keeps the current filter
        // selected.
        lutAdapter.setSelectedFilter(getLutTarget().getLut());
        lutAdapter.notifyDataSetChanged();

        if (lutFilterModel == null){
            intensityText.setVisibility(View.INVISIBLE);
            intensitySeekBar.setVisibility(View.INVISIBLE);
            originMaskView.setVisibility(View.VISIBLE); //显示原图遮罩
        }else {
            intensityText.setVisibility(View.VISIBLE);
            intensitySeekBar.setVisibility(View.VISIBLE);
            originMaskView.setVisibility(View.INVISIBLE); //隐藏原图遮罩
            // The cast truncates: an intensity of 0.757 shows as 75.
            intensitySeekBar.setProgress((int) (lutFilterModel.intensity * 100));
        }

        // The comparison preview is reloaded from the new bitmap with a center crop.
        Glide.with(getContext()).load(getImageTarget().getBitmap()).diskCacheStrategy(DiskCacheStrategy.DATA).centerCrop().into(sourceImage);
        reloadEditor();
    }


    @Override
    public void onViewCreated(View contentView, Bundle arguments, Bundle savedInstanceState) {
        RecyclerView rv = contentView.findViewById(R.id.rv_lut);
        originMaskView = contentView.findViewById(R.id.origin_mask_view);
        intensityText = contentView.findViewById(R.id.tv_intensity);
        intensitySeekBar = contentView.findViewById(R.id.seekbar_intensity);

        rv.addItemDecoration(new ListSpacingItemDecoration(0, DimenUtils.dpToPx(getContext(), 4), 0, DimenUtils.dpToPx(getContext(), 12)));
        // The adapter starts with only the bitmap for its previews. The filter list itself arrives
        // later through onChanged.
        lutAdapter = new LutFilterAdapter(getContext(),getImageTarget().getBitmap());
        lutAdapter.setOnItemClickListener(this);
        rv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rv.setAdapter(lutAdapter);

        sourceImage = contentView.findViewById(R.id.iv_src);
        // 显示原图
        Glide.with(getContext()).load(getImageTarget().getBitmap()).into(sourceImage);
        // 监听强度的改变
        intensitySeekBar.setOnSeekBarChangeListener(this);
        // The origin tile routes to selectOrigin.
        contentView.findViewById(R.id.view_origin).setOnClickListener(v -> selectOrigin());


        EventBus.getDefault().register(this);
        // The fragment is passed both as the first argument and as the Observer, so the manager's
        // filter list lands in onChanged.
        LutFilterManager.getInstance().observeLutModels(this, this);
    }

    /**
     * Updates only the views for a chosen filter; it does not store anything in the target. The
     * bar shows the model's saved intensity times 100.
     */
    public final void showFilter(LutFilterModel model){
        intensityText.setVisibility(View.VISIBLE);
        intensitySeekBar.setVisibility(View.VISIBLE);
        originMaskView.setVisibility(View.INVISIBLE);
        intensitySeekBar.setProgress((int) (model.intensity * 100));
    }


    @Override
    public void onItemClick(int position, LutFilterModel data, View view) {
        // Logs the category id and index of the clicked filter as extras.
        StatisticsManager.getInstance().sendNormalExtrasFlagged(
                getTrackPage(),
                "filter_item_click",
                new String[]{String.valueOf(data.cateId), String.valueOf(data.index)},
                false);
        showFilter(data);
        // showFilter runs before setLut, so the bar already shows the model's own intensity before
        // the target takes the model.
        getLutTarget().setLut(data);
        reloadEditor();
    }

    @Override
    public void onChanged(List<LutFilterModel> lutFilterModels) {
        // Each new list replaces the adapter's filters, and the visibility and highlight are then
        // re-derived from the target's current LUT.
        lutAdapter.setFilters(lutFilterModels);
        LutFilterModel lut = getLutTarget().getLut();
        if (lut == null){
            intensityText.setVisibility(View.INVISIBLE);
            intensitySeekBar.setVisibility(View.INVISIBLE);
            originMaskView.setVisibility(View.VISIBLE); //显示原图遮罩
        }else {
            intensityText.setVisibility(View.VISIBLE);
            intensitySeekBar.setVisibility(View.VISIBLE);
            originMaskView.setVisibility(View.INVISIBLE); //隐藏原图遮罩
            intensitySeekBar.setProgress((int) (lut.intensity * 100));
        }
        lutAdapter.setSelectedFilter(lut);

        // The label is set here because, with no LUT selected, setProgress is never called, so
        // onProgressChanged would not refresh it.
        intensityText.setText(String.valueOf(intensitySeekBar.getProgress()));
    }
}
