/*
 * Sets the editor's background from one of four sources: a blurred copy of the image at one of
 * four strengths, a gradient preset, a single palette color, or an image picked from media.
 * onViewCreated tags four round previews with Strength values, loads them through loadBlurPreview
 * and wires a horizontal gradient list and the palette. Blur clicks come back to onClick, which
 * reads the strength from the clicked view's tag. A picked image returns through onActivityResult,
 * which stores its URI on the background target and reloads every preview from it. Each user
 * action also sends a statistics event under the host's page name.
 */
package app.editor.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.element.ElementType;
import app.editor.model.GradientPreset;
import app.editor.model.Strength;
import app.editor.model2.SelectionState;
import app.editor.util.DimenUtils;
import app.editor.util.MediaPickerLauncher;
import com.syrovio.editor.editor.ui.wiget.ListSpacingItemDecoration;
import com.syrovio.editor.editor.ui.wiget.palette.OnPaletteOperateListener;
import com.syrovio.editor.editor.ui.wiget.palette.PaletteOperateCallbacks;
import app.statistics.StatisticsManager;
import app.transform.CropCircleTransform;
import app.transform.GaussianBlurTransform;
import app.ui.BasePresenter;

import com.bumptech.glide.load.MultiTransformation;

import com.syrovio.editor.editor.ui.adapter.GradientColorAdapter;
import com.syrovio.editor.editor.ui.wiget.palette.PaletteView;
import com.trailblazer.supercut.R;

import java.util.ArrayList;
import java.util.List;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zhihu.matisse.Matisse;

public class BackgroundFragment extends EditorBaseFragment implements View.OnClickListener,
        OnPaletteOperateListener {

    public static BackgroundFragment newInstance() {
        return new BackgroundFragment();
    }

    @Override
    public BasePresenter createPresenter() {
        // No presenter; all state changes go straight to the host's background target.
        return null;
    }

    public int getLayoutId() {
        return R.layout.fragment_image_background;
    }

    public RecyclerView recyclerView;

    /**
     * Holds the four blur previews in order R_0, R_3, R_6, R_12, so they can all be reloaded after
     * a new image is picked.
     */
    public List<ImageView> blurViews = new ArrayList<>();

    public PaletteView paletteView;

    @Override
    public void onViewCreated(View root, Bundle arguments, Bundle savedInstanceState) {
        // The apply button reports a BACKGROUND overlay to the host activity through
        // onOverlayAdded.
        root.findViewById(R.id.canvas_apply).setOnClickListener((v) -> onOverlayAdded(ElementType.BACKGROUND));
        recyclerView = root.findViewById(R.id.rv_gradient);
        root.findViewById(R.id.iv_change_image).setOnClickListener((v) -> {
            StatisticsManager.getInstance().sendNormal(getTrackPage(), "background_files_click");
            MediaPickerLauncher.pickImages(getActivity());
        });
        root.findViewById(R.id.iv_no_blur).setOnClickListener((v) -> {
            StatisticsManager.getInstance().sendNormal(getTrackPage(), "background_none");
            getBackgroundTarget().finish();
        });

        ImageView blurImageView;

        blurImageView = root.findViewById(R.id.iv_blur_1);
        // The tag carries the blur strength: onClick and loadBlurPreview both cast it back to
        // Strength, so every preview needs one.
        blurImageView.setTag(Strength.R_0);
        blurImageView.setOnClickListener(this);
        // Cleared before the first add so a recreated view does not keep references to the
        // previews of an earlier view.
        blurViews.clear();
        blurViews.add(blurImageView);

        blurImageView = root.findViewById(R.id.iv_blur_2);
        blurImageView.setTag(Strength.R_3);
        blurImageView.setOnClickListener(this);
        blurViews.add(blurImageView);

        blurImageView = root.findViewById(R.id.iv_blur_3);
        blurImageView.setTag(Strength.R_6);
        blurImageView.setOnClickListener(this);
        blurViews.add(blurImageView);

        blurImageView = root.findViewById(R.id.iv_blur_4);
        blurImageView.setTag(Strength.R_12);
        blurImageView.setOnClickListener(this);
        blurViews.add(blurImageView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        // Spacing values are given in dp and converted to pixels for the current screen density.
        recyclerView.addItemDecoration(new ListSpacingItemDecoration(0,
                DimenUtils.dpToPx(getContext(), 10),
                DimenUtils.dpToPx(getContext(), 16),
                DimenUtils.dpToPx(getContext(), 16)));

        GradientColorAdapter pickerAdapter = new GradientColorAdapter(getContext());

        // Only the preset is used; the selected index and value passed by the adapter are ignored.
        pickerAdapter.setListener((selectedIndex, data, value) -> this.applyGradient(data));

        recyclerView.setAdapter(pickerAdapter);

        for (ImageView imageView : blurViews) {
            loadBlurPreview(imageView);
        }
        SelectionState editState = getBackgroundTarget().getSelectionState();
        paletteView = root.findViewById(R.id.palette_view);
        // Only when the selection state's index is 2 is the palette seeded from the first entry of
        // indices; otherwise it keeps its own initial color.
        if (editState.index == 2) {
            paletteView.setColor(editState.indices[0]);
        }
        paletteView.setOnPaletteOperateListener(this);
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // Views without a tag are ignored; a tagged view routed here must hold a Strength, or the
        // cast throws ClassCastException.
        if (tag != null) {
            Strength strength = (Strength) tag;
            StatisticsManager.getInstance().sendNormalEx1(getTrackPage(), "background_blur_click", String.valueOf(strength.value));
            getBackgroundTarget().setProgress(strength.value);
        }
    }

    /**
     * Passes the preset's whole color array, while onColorSelected passes a one-element array for
     * a single color.
     */
    public final void applyGradient(GradientPreset preset) {
        StatisticsManager.getInstance().sendNormalEx1(getTrackPage(), "background_gradient_click", preset.name);
        getBackgroundTarget().setIndices(preset.colors);
    }

    public void loadBlurPreview(ImageView imageView) {
        // Until the image target has a bitmap, nothing loads and the preview stays as it is.
        if (getImageTarget().getBitmap() == null) {
            return;
        }
        SelectionState editState = getBackgroundTarget().getSelectionState();
        Strength strength = (Strength) imageView.getTag();
        MultiTransformation transformation;
        // Previews are cropped to a 42 dp circle in pixels; a strength of 0 gets only the crop,
        // and a positive strength also gets a Gaussian blur with that value.
        int sie = DimenUtils.dpToPx(getContext(), 42);
        if (strength.value > 0) {
            transformation = new MultiTransformation<>(new CropCircleTransform(sie),
                    new GaussianBlurTransform(getContext(), strength.value));
        } else {
            transformation = new MultiTransformation<>(new CropCircleTransform(sie));
        }
        // Once an image URI is picked it takes precedence over the editor bitmap as the preview
        // source.
        if (editState.uri == null) {
            Glide.with(getContext())
                    .load(getImageTarget().getBitmap())
                    .circleCrop().apply(RequestOptions.bitmapTransform(transformation))
                    .into(imageView);
        } else {
            Glide.with(getContext())
                    .load(editState.uri)
                    .circleCrop().apply(RequestOptions.bitmapTransform(transformation))
                    .into(imageView);
        }
    }

    @Override
    public void onColorSelected(int color) {
        StatisticsManager.getInstance().sendNormal(getTrackPage(), "background_color_click");
        getBackgroundTarget().setIndices(new int[]{color});
    }

    @Override
    public void onBorderChanged(int value) {
        // Border changes are handed to a static helper together with this fragment.
        PaletteOperateCallbacks.onBorderChanged(this, value);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        StatisticsManager.getInstance().sendNormal(getTrackPage(), "background_files_confirm");
        // Only the first picked URI is used; the previews are then reloaded so they show the new
        // image.
        List<Uri> uris = Matisse.obtainResult(data);
        getBackgroundTarget().setImageUri(uris.get(0));
        for (ImageView imageView : blurViews) {
            loadBlurPreview(imageView);
        }
    }
}
