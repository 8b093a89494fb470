/*
 * Drives the background panel for the selected timeline clip, letting the user pick a solid color,
 * a gradient preset, an imported image or one of four blur strengths. Every pick rewrites the
 * single working BackgroundConfig in shapeParam and posts it on the EventBus inside an EditorState
 * so the preview updates at once, while the changed flag tracks whether anything should be
 * committed. On leaving through isCancelable or the apply button, applyBackground records the
 * result and pushes an undo step whose previous state is defaultShapeParam, read from the clip
 * when the panel opens. Blur previews are drawn from the clip's first thumbnail once
 * ThumbnailLoader delivers it.
 */
package app.editor.audio.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.AppContext;
import app.edit.EditSequenceClip;
import app.background.BackgroundConfig;
import app.editor.effect.TimelineClipManager;
import app.edit.event.BundleHolder;
import app.edit.event.EditorState;
import app.guide.RookieGuideChain;
import app.edit.history.HistoryManager;
import app.undo.background.BackgroundEntry;
import app.undo.background.BackgroundManager;
import app.undo.background.BackgroundUndo;
import app.editor.thumbnail.ThumbnailLoader;
import app.editor.thumbnail.TrackClip;
import app.editor.base.EditBaseFragment;
import app.timeline.model.ObjectHolder;
import com.syrovio.editor.editor.ui.wiget.ListSpacingItemDecoration;
import com.syrovio.editor.editor.ui.wiget.palette.OnPaletteOperateListener;
import com.syrovio.editor.editor.ui.wiget.palette.PaletteOperateCallbacks;
import app.editor.model.GradientPreset;
import app.editor.model.Strength;
import app.statistics.StatisticsManager;
import app.transform.CropCircleTransform;
import app.transform.GaussianBlurTransform;
import app.editor.util.BitmapUtils;
import app.editor.util.DimenUtils;
import com.syrovio.editor.editor.ui.adapter.GradientColorAdapter;
import com.syrovio.editor.editor.ui.wiget.BlurView;
import com.syrovio.editor.editor.ui.wiget.palette.PaletteView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.trailblazer.supercut.R;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;

public class BackgroundFragment extends EditBaseFragment implements OnPaletteOperateListener,
        View.OnClickListener {

    public PaletteView paletteView;
    public RecyclerView gradientRecycler;
    /**
     * First thumbnail frame of the clip; renderBlurPreview draws nothing until this holds a
     * Bitmap.
     */
    public ObjectHolder sourceImage;

    public View changeImageView;
    public View noBlurView;
    /**
     * The four blur option views in ascending order, so a list index equals the blur level passed
     * to applyBlurLevel and selectBlurItem.
     */
    public List<BlurView> blurViews = new ArrayList<>();

    /**
     * True once the user has made a pick that should be committed; applyBackground does nothing
     * while it is false.
     */
    public boolean changed;
    /**
     * Working background edited in place by every pick; recreated each time the panel is built or
     * shown again.
     */
    public BackgroundConfig shapeParam;
    /**
     * Background the clip had when the panel opened, used as the previous state of the undo step.
     */
    public BackgroundConfig defaultShapeParam;
    public TrackClip editInfo;

    /**
     * Blur state copied from the clip in loadBlurConfig; applyBlurLevel compares a pick against
     * blurLevel to decide whether it is a change.
     */
    public int blurLevel;
    public boolean blurBackground;
    /**
     * Created in onViewCreated after initViews returns; the guide runnable posted in initViews
     * uses it only later.
     */
    public RookieGuideChain blurHelper;


    public BackgroundFragment() {
        setInitialized(false);
    }

    /**
     * Commits any pending background before the panel is dismissed, so backing out keeps the
     * user's choice.
     */
    @Override
    public boolean isCancelable() {
        applyBackground();
        return super.isCancelable();
    }

    /**
     * Records the working config against the clip id in BackgroundManager and pushes an undo step
     * from the opening background to it; both are skipped when no change was flagged.
     */
    public final void applyBackground() {
        if (changed) {
            BackgroundManager.getInstance().add(
                    new BackgroundEntry(editInfo.getId(), shapeParam));

            // A clip with no stored background gets a plain white color config as the undo target,
            // so undoing returns it to white.
            if (defaultShapeParam == null) {
                defaultShapeParam = new BackgroundConfig();
                defaultShapeParam.update(BackgroundConfig.BackgroundType.BgColor, Color.WHITE, "", 0, true);
            }
            // push to history manager
            HistoryManager.getInstance().push(
                    BackgroundUndo.create(defaultShapeParam, shapeParam, editInfo.getId()));
        }
    }

    /**
     * Opens the Matisse gallery limited to a single image with no preview; the choice comes back
     * to onActivityResult under request code 100.
     */
    public final void openImagePicker() {
        SelectionCreator creator = Matisse.from(this).choose(MimeType.ofImage());
        creator.showSingleMediaType(true);
        creator.countable(true);
        creator.maxSelectable(1);
        creator.restrictOrientation(-1);
        creator.thumbnailScale(0.85F);
        creator.imageEngine(new GlideEngine());
        creator.showPreview(false);
        creator.forResult(100);
    }

    /**
     * The fragment is hidden and shown rather than recreated, so each reappearance resets changed
     * and the working config, re-reads the selected clip and its background, then reloads the blur
     * previews.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            changed = false;
            shapeParam = new BackgroundConfig();
            editInfo = TimelineClipManager.getInstance().getSelected();

            if (editInfo != null && editInfo.getClip() != null) {
                defaultShapeParam = this.editInfo.getClip().getBackground();
            }

            loadBlurConfig();
        }
    }

    /**
     * Copies the clip's blur level and blur flag, then asks ThumbnailLoader for one frame; the
     * list callback keeps the first frame, marks the stored blur option and renders all four
     * previews.
     */
    public final void loadBlurConfig() {
        if (editInfo == null) {
            return;
        }

        final EditSequenceClip sequenceClip = editInfo.getClip();
        if (sequenceClip != null) {
            blurLevel = sequenceClip.getBlurlevel();
            blurBackground = sequenceClip.isBlurBackground();

            new ThumbnailLoader(new ThumbnailLoader.LoadListener() {

                @Override
                public void onThumbnailLoaded(ObjectHolder thumbnail, long start, long end, EditSequenceClip clip) {
                }

                @Override
                public void onThumbnailLoaded(List<ObjectHolder> thumbnails, long start, long end, EditSequenceClip clip) {
                    // use first frame to process blur
                    if (thumbnails != null && !thumbnails.isEmpty()) {
                        sourceImage = thumbnails.get(0);
                    }

                    // show blurred preview
                    refreshBlurSelection(blurLevel);
                    // Each view carries its own Strength tag, so the same frame yields four
                    // different previews.
                    for (int i = 0; i < blurViews.size(); i++) {
                        renderBlurPreview(blurViews.get(i));
                    }
                }
            }, sequenceClip, 1).load();
        }
    }

    /**
     * Marks the picked blur option and posts a blur config carrying the level, using the same
     * state code 4 as color and gradient picks.
     */
    public final void applyBlurLevel(int level) {
        // If the clip is already blurred at level 2, picking level 2 again leaves changed false
        // while level 0 sets it; if the clip is not blurred, any level counts as a change.
        changed = blurBackground ? (level != blurLevel) : true;
        selectBlurItem(level);

        EditorState applyBlurState = new EditorState(4);

        shapeParam.update(BackgroundConfig.BackgroundType.Blur, Color.WHITE, "", level, false);
        applyBlurState.setTracks(shapeParam);

        EventBus.getDefault().post(applyBlurState);
    }

    /**
     * Reflects the clip's stored state: with blurBackground true and level 1 only the second blur
     * view is selected; with it false the no-blur view is selected unless the clip is locked.
     */
    public final void refreshBlurSelection(int level) {
        noBlurView.setSelected(!blurBackground && !editInfo.getClip().isLocked());

        for (int i = 0; i < blurViews.size(); i++) {
            BlurView blurView = blurViews.get(i);
            blurView.setSelected((blurBackground && i == level));
        }
    }

    /**
     * Selects only the view at selectIndex and clears the rest; an index outside 0 to 3, such as
     * -1, selects none of them.
     */
    public final void selectBlurItem(int selectIndex) {
        boolean hasSelected = false;

        for (int i = 0; i < blurViews.size(); i++) {
            BlurView blurView = blurViews.get(i);

            if (i == selectIndex) {
                blurView.setSelected(true);
                hasSelected = true;
            } else {
                blurView.setSelected(false);
            }
        }

        // The no-blur view is selected only when no blur view matched, as for -1.
        noBlurView.setSelected(!hasSelected);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_no_blur:
                // applyColor leaves changed untouched, so on this path it is set only for a locked
                // clip.
                if (editInfo.getClip().isLocked()) {
                    changed = true;
                }
                StatisticsManager.getInstance().sendNormalEx1("video", "back_ground_click", "none");
                selectBlurItem(-1);
                // Resets to white with the reset flag, which also keeps the color statistic from
                // being sent.
                applyColor(Color.WHITE, true);
                break;

            case R.id.iv_change_image:
                StatisticsManager.getInstance().sendNormalEx1("video", "back_ground_click", "import_img_click");
                openImagePicker();
                break;

            case R.id.bg_apply:
                applyBackground();
                // Commits first, then posts a BundleHolder naming VENaviFragment to switch panels.
                BundleHolder bundle = new BundleHolder(VENaviFragment.class.getName());
                EventBus.getDefault().post(bundle);
                break;
            case R.id.bg_apply_all:
                //復旧用に履歴保存
                if (changed) {
                    // This undo step carries no previous config and clip id -1, in contrast to the
                    // per-clip step built in applyBackground.
                    HistoryManager.getInstance().push(
                            BackgroundUndo.create(null, shapeParam, -1L));
                }
                // State code 19 carries the working config here, where single picks post code 4.
                EditorState param = new EditorState(19);
                param.setTracks(shapeParam);
                EventBus.getDefault().post(param);
                //　NAVIに戻る
                BundleHolder bundleNavi = new BundleHolder(VENaviFragment.class.getName());
                EventBus.getDefault().post(bundleNavi);
                break;

            // Blur buttons map to levels 0 to 3 but report 1 to 4 in statistics, e.g. iv_blur_3
            // applies level 2 and logs 3.
            case R.id.iv_blur_1:
                applyBlurLevel(0);
                StatisticsManager.getInstance().sendNormalExtras("video",
                        "back_ground_click",
                        new String[]{"blur_click", String.valueOf(1)});
                break;

            case R.id.iv_blur_2:
                applyBlurLevel(1);
                StatisticsManager.getInstance().sendNormalExtras("video",
                        "back_ground_click",
                        new String[]{"blur_click", String.valueOf(2)});
                break;

            case R.id.iv_blur_3:
                applyBlurLevel(2);
                StatisticsManager.getInstance().sendNormalExtras("video",
                        "back_ground_click",
                        new String[]{"blur_click", String.valueOf(3)});
                break;

            case R.id.iv_blur_4:
                applyBlurLevel(3);
                StatisticsManager.getInstance().sendNormalExtras("video",
                        "back_ground_click",
                        new String[]{"blur_click", String.valueOf(4)});
                break;

            default:
        }
    }

    /**
     * Binds the palette, gradient list, image button, no-blur view and blur views to this
     * fragment, then sets up the working state for the selected clip and starts loading blur
     * previews.
     */
    public final void initViews(View root) {
        EventBus.getDefault().post(new EditorState(10));

        paletteView = (PaletteView) root.findViewById(R.id.palette_view);
        paletteView.resetThumbOffset();
        paletteView.setOnPaletteOperateListener(this);
        gradientRecycler = (RecyclerView) root.findViewById(R.id.rv_gradient);

        changeImageView = root.findViewById(R.id.iv_change_image);
        changeImageView.setOnClickListener(this);

        noBlurView = root.findViewById(R.id.iv_no_blur);
        noBlurView.setOnClickListener(this);

        // The Strength tag on each blur view is what renderBlurPreview reads for the blur amount,
        // so the order here fixes which view shows which strength.
        BlurView blur1 = (BlurView) root.findViewById(R.id.iv_blur_1);
        blur1.setTag(Strength.R_0);
        blur1.setOnClickListener(this);
        // Cleared before the first add so a rebuilt view does not keep views from an earlier
        // layout in the list.
        blurViews.clear();
        blurViews.add(blur1);

        BlurView blur2 = (BlurView) root.findViewById(R.id.iv_blur_2);
        blur2.setTag(Strength.R_3);
        blur2.setOnClickListener(this);
        blurViews.add(blur2);

        BlurView blur3 = (BlurView) root.findViewById(R.id.iv_blur_3);
        blur3.setTag(Strength.R_6);
        blur3.setOnClickListener(this);
        blurViews.add(blur3);

        BlurView blur4 = (BlurView) root.findViewById(R.id.iv_blur_4);
        blur4.setTag(Strength.R_12);
        blur4.setOnClickListener(this);
        blurViews.add(blur4);

        gradientRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        gradientRecycler.addItemDecoration(new ListSpacingItemDecoration(0, DimenUtils.dpToPx(getContext(), 10), DimenUtils.dpToPx(getContext(), 16), DimenUtils.dpToPx(getContext(), 16)));

        GradientColorAdapter gradientAdapter = new GradientColorAdapter(getContext());
        // Gradient taps go straight to applyGradient with the tapped preset.
        gradientAdapter.setListener((position, value, holder) -> {
            applyGradient(value);
        });
        gradientRecycler.setAdapter(gradientAdapter);

        sizeIndicatorView = root.findViewById(R.id.bg_apply_all);
        // Posting defers the global rect lookup until after layout, when the button has real
        // bounds, and until after onViewCreated has created blurHelper.
        sizeIndicatorView.post(() -> {
            Rect rect = new Rect();
            sizeIndicatorView.getGlobalVisibleRect(rect);
            blurHelper.showApplyAllGuide(sizeIndicatorView, rect);
        });

        root.findViewById(R.id.bg_apply).setOnClickListener(this);
        sizeIndicatorView.setOnClickListener(this);

        shapeParam = new BackgroundConfig();
        editInfo = TimelineClipManager.getInstance().getSelected();
        // Requires a selected clip with a sequence clip at the time the view is built.
        defaultShapeParam = this.editInfo.getClip().getBackground();
        changed = false;

        loadBlurConfig();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.ve_fragment_background, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initViews(view);
        blurHelper = new RookieGuideChain();
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Draws one circular preview from the stored first frame, blurred by the view's Strength
     * value; a value of 0 or less gets only the circular crop with a 40 dp radius.
     */
    public final void renderBlurPreview(BlurView blurView) {
        if (sourceImage == null || !(sourceImage.value instanceof Bitmap)) {
            return;
        }
        Strength strength = (Strength) blurView.getTag();

        int radius = DimenUtils.dpToPx(AppContext.getContext(), 40);

        MultiTransformation<Bitmap> shape = null;
        if (strength.value > 0) {
            shape = new MultiTransformation<>(new GaussianBlurTransform(getContext(), strength.value), new CropCircleTransform(radius));
        } else {
            shape = new MultiTransformation<>(new CropCircleTransform(radius));
        }
        // Loaded through the application context, so the Glide request is not bound to this
        // fragment's lifecycle.
        RequestBuilder builder = (RequestBuilder) Glide.with(AppContext.getContext())
                .load(Bitmap.createBitmap((Bitmap) sourceImage.value))
                .circleCrop();

        builder.apply(RequestOptions.bitmapTransform(shape)).into(blurView.getImageView());

    }

    /**
     * A palette color always counts as a change, then previews like any other color pick.
     */
    @Override
    public void onColorSelected(int color) {
        changed = true;
        applyColor(color, false);
    }

    @Override
    public void onBorderChanged(int position) {
        PaletteOperateCallbacks.onBorderChanged(this, position);
    }

    /**
     * Previews a gradient by storing the path resolved from the preset name as a PNG-file
     * background, which always counts as a change.
     */
    public final void applyGradient(GradientPreset presetGradient) {
        StatisticsManager.getInstance().sendNormalEx1("video", "back_ground_click", "gridient_click");
        changed = true;
        EditorState param = new EditorState(4);
        shapeParam.update(BackgroundConfig.BackgroundType.BgPngFile, Color.WHITE, BitmapUtils.resolvePath(presetGradient.name), 0, false);
        param.setTracks(shapeParam);
        EventBus.getDefault().post(param);
    }

    /**
     * Shared by palette picks and the no-blur reset; isResetColor is passed into the config and
     * suppresses the color statistic.
     */
    public final void applyColor(int color, boolean isResetColor) {
        if (!isResetColor) {
            StatisticsManager.getInstance().sendNormalEx1("video", "back_ground_click", "color_click");
        }
        EditorState param = new EditorState(4);
        shapeParam.update(BackgroundConfig.BackgroundType.BgColor, color, "", 0, isResetColor);
        param.setTracks(shapeParam);
        EventBus.getDefault().post(param);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Answers only request code 100 from openImagePicker; the first path is used since the
        // picker allows one image, and it is stored as a PNG-file background like gradients.
        if (requestCode == 100 && data != null) {
            List<String> files = Matisse.obtainPathResult(data);
            if (files != null && !files.isEmpty()) {
                String pathFile = files.get(0);
                EditorState param = new EditorState(4);
                changed = true;
                shapeParam.update(BackgroundConfig.BackgroundType.BgPngFile, Color.WHITE, pathFile, 0, false);
                param.setTracks(shapeParam);
                EventBus.getDefault().post(param);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
