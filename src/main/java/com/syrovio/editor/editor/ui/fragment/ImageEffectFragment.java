/*
 * Lets the user choose an image effect from the locally loaded list, or the "origin" entry meaning
 * no effect, and stores the choice in the effect target before reloading the editor. A mask view
 * over the original-image thumbnail is shown only while the target's effect is null, and every
 * path that changes the effect sets that visibility. ImagePair events push the new bitmap into the
 * adapter's thumbnails and the source preview, and re-read the selection from the target. The
 * EventBus subscription runs from the end of onViewCreated to onDestroyView.
 */
package com.syrovio.editor.editor.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.edit.event.ImagePair;
import app.statistics.StatisticsManager;
import app.ui.BasePresenter;
import app.editor.adapter.EffectAdapter;
import app.editor.fragment.EditorBaseFragment;
import app.editor.listener.ItemClickListener;
import com.syrovio.editor.editor.ui.wiget.ListSpacingItemDecoration;
import app.editor.util.DimenUtils;
import app.editor.util.EffectLoader;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.syrovio.editor.editor.model.EffectModel;
import com.bumptech.glide.Glide;
import com.trailblazer.supercut.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImageEffectFragment extends EditorBaseFragment implements ItemClickListener<EffectModel> {
    public EffectAdapter effectAdapter;
    public ImageView sourceImage;
    public View maskView;

    public static ImageEffectFragment newInstance() {
        return new ImageEffectFragment();
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_image_effect;
    }

    /**
     * Clears the effect and shows the mask. The adapter selection is read back from the target
     * rather than passed as a literal null, so it mirrors whatever the target now holds.
     */
    public final void selectOrigin() {
        StatisticsManager.getInstance().sendNormalEx1(getTrackPage(), "effect_click", "origin");
        maskView.setVisibility(View.VISIBLE);
        getEffectTarget().setEffect(null);
        effectAdapter.setSelectedEffect(getEffectTarget().getEffect());
        effectAdapter.notifyDataSetChanged();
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
        // The selection is read from the target, so a replaced image keeps whatever effect the
        // target reports.
        EffectModel effectModel = getEffectTarget().getEffect();
        effectAdapter.setSelectedEffect(effectModel);
        // Thumbnails are rebuilt from the new bitmap, so every effect preview shows the replaced
        // image.
        effectAdapter.setBitmap(getImageTarget().getBitmap());
        effectAdapter.notifyDataSetChanged();
        // When refreshed, the comparison image is loaded with DATA disk caching and a center crop.
        // The first load in onViewCreated uses neither option.
        Glide.with(getContext()).load(getImageTarget().getBitmap())
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .centerCrop()
                .into(sourceImage);//刷新原图， 用于做对比
        // Same rule as in onViewCreated: the mask covers the original only while no effect is set.
        if (effectModel == null){
            maskView.setVisibility(View.VISIBLE);
        }else {
            maskView.setVisibility(View.INVISIBLE);
        }
        reloadEditor();
    }



    @Override
    public void onViewCreated(View contentView, Bundle arguments, Bundle savedInstanceState) {
        RecyclerView rv = contentView.findViewById(R.id.rv_effect);
        // Spacing values are converted from dp to pixels for the current display.
        rv.addItemDecoration(new ListSpacingItemDecoration(0, DimenUtils.dpToPx(getContext(), 4), 0, DimenUtils.dpToPx(getContext(), 12)));
        rv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        // The adapter takes the locally loaded effect list and the current bitmap for its
        // thumbnails.
        effectAdapter = new EffectAdapter(getContext(), EffectLoader.loadLocalEffects(), getImageTarget().getBitmap());
        effectAdapter.setItemListener(this);
        rv.setAdapter(effectAdapter);
        sourceImage = contentView.findViewById(R.id.iv_src);
        maskView = contentView.findViewById(R.id.origin_mask_view);
        // The origin tile routes to selectOrigin, which is the only way back to no effect.
        contentView.findViewById(R.id.view_origin).setOnClickListener(v -> selectOrigin());

        //显示原图
        Glide.with(getContext()).load(getImageTarget().getBitmap()).into(sourceImage);
        //遮罩
        if (getEffectTarget().getEffect() == null){
            maskView.setVisibility(View.VISIBLE);
        }else {
            maskView.setVisibility(View.INVISIBLE);
        }
        // The initial highlight comes from the target, so a previously chosen effect shows as
        // selected when the view is recreated.
        effectAdapter.setSelectedEffect(getEffectTarget().getEffect());

        EventBus.getDefault().register(this);
    }



    @Override
    public void onItemClick(int position, EffectModel data, View view) {
        // The effect name is logged through String.valueOf.
        StatisticsManager.getInstance().sendNormalEx1(getTrackPage(), "effect_click", String.valueOf(data.effectName));
        // Unlike selectOrigin, this does not update the adapter's selected effect or notify it.
        // The adapter's selection is next re-read from the target in update.
        getEffectTarget().setEffect(data);
        maskView.setVisibility(View.INVISIBLE);
        reloadEditor();
    }
}
