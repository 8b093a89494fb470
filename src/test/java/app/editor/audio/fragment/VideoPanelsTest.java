/*
 * Each test opens the editor on one 4 s video, taps a tool on the function bar, works its panel's
 * controls as a user does, and checks the change on the preview timeline, its clips, ChooserState
 * or CacheManager's per-clip records. Several also check that applying returns to the navigation
 * panel and that undo puts back the earlier state; the crop test drives a separate activity
 * started from the editor.
 */
package app.editor.audio.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.syrovio.editor.editor.ui.activity.FromHome.waitFor;
import static com.syrovio.editor.editor.ui.activity.videoeditor.VideoEditing.idle;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;

import androidx.recyclerview.widget.RecyclerView;

import app.resource.LutFilterManager;
import com.syrovio.editor.editor.database.entity.resource.LutFilterEntity;
import com.syrovio.editor.editor.ui.activity.videoeditor.VECropActivity;
import com.syrovio.editor.editor.ui.activity.videoeditor.VideoEditing;
import com.syrovio.editor.editor.ui.wiget.RatioView;
import com.syrovio.editor.editor.ui.wiget.photoedit.CanvasSelectView;
import com.syrovio.editor.editor.ui.wiget.seekbar.RangeSeekBar;
import com.syrovio.editor.editor.work.photoedit.model.Ratio;
import com.zenvoria.videoeditor.log.QHVCEditLogger;
import com.zenvoria.videoeditor.timeline.QHVCEditTimeLine;
import com.zenvoria.videoeditor.timeline.clip.QHVCEditSequenceClip;
import com.trailblazer.supercut.R;

import org.junit.Test;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.edit.EditSequenceClip;
import app.edit.timeline.CacheManager;
import app.edit.timeline.ChooserState;
import app.edit.timeline.VideoTimelineManager;
import app.editor.adapter.LutFilterAdapter;
import app.editor.effect.TimelineClipManager;
import app.editor.util.DimenUtils;
import app.timeline.model.CropState;
import app.editor.util.LutFilterUtils;
import app.timeline.model.NaviItem;

/**
 * Through the editor's own screens: each panel is opened from the function bar and
 * changes the clip (or all clips) on the timeline.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPanelsTest extends EditorPanelsHarness {

    @Test
    public void aCanvasRatioReachesTheChooserAndTheTimelinesOutputSize() throws Exception {
        openEditor(4000);

        RatioFragment panel = (RatioFragment) tapTool(NaviItem.NaviType.NAVI_CANVAS);
        // Only the 16:9 ratio view is clicked; the chosen ratio is read back from ChooserState.
        for (RatioView view : panel.canvasSelectView.ratioViews) {
            if (view.getRatio().width == 16 && view.getRatio().height == 9) {
                view.performClick();
            }
        }
        idle();

        Ratio ratio = ChooserState.getInstance().getRatio();
        assertEquals(16, ratio.width);
        assertEquals(9, ratio.height);
        QHVCEditTimeLine timeLine = VideoTimelineManager.getInstance().getPreviewTimeLine();
        assertTrue(timeLine.getOutputWidth() > 0);
        // The height follows as width * 9 / 16, within 2 px: a 1280 px wide output must be about
        // 720 high.
        assertEquals(timeLine.getOutputWidth() * 9 / 16f, timeLine.getOutputHeight(), 2);
    }

    @Test
    public void twiceTheSpeedHalvesTheTimelineAndUndoRestoresIt() throws Exception {
        openEditor(4000);

        SpeedFragment panel = (SpeedFragment) tapTool(NaviItem.NaviType.NAVI_SPEED);
        RangeSeekBar bar = panel.getView().findViewById(R.id.speed_seek_bar);
        // The speed bar starts at 0.2 and its thumb width is the bar's left-radius dimension,
        // which drag needs to map 2.0 onto the right x.
        drag(bar, 0.2f, 2f, app.getResources().getDimensionPixelSize(R.dimen.dimen_video_edit_speed_seek_bar_left_radius));
        click(R.id.iv_apply);

        // At 2x speed the 4000 ms clip plays in 2000 ms; applying returns to the navigation panel,
        // and undo brings back 4000, each within 2 ms.
        assertEquals(2000, timelineDuration(), 2);
        assertTrue(editor.get().getCurrentFragment() instanceof VENaviFragment);
        tapUndo();
        assertEquals(4000, timelineDuration(), 2);
    }

    @Test
    public void undoingABackgroundForAllClipsPutsBackTheClipsLatestBackground() throws Exception {
        openEditor(4000);
        EditSequenceClip clip = (EditSequenceClip) VideoTimelineManager.getInstance().getSequenceTracks().get(0).getClips()[0];

        // Blur levels 1 and then 3 for the clip, then level 2 for all clips, undone.
        tapTool(NaviItem.NaviType.NAVI_BACKGROUND);
        // The background's color field records the blur level, one less than the view's number:
        // iv_blur_2 gives 1, iv_blur_4 gives 3, iv_blur_3 gives 2.
        click(R.id.iv_blur_2);
        click(R.id.bg_apply);
        tapTool(NaviItem.NaviType.NAVI_BACKGROUND);
        click(R.id.iv_blur_4);
        click(R.id.bg_apply);
        tapTool(NaviItem.NaviType.NAVI_BACKGROUND);
        click(R.id.iv_blur_3);
        click(R.id.bg_apply_all);
        assertEquals(2, clip.getBackground().color);
        // Undoing the all-clips change restores the clip's latest own background, level 3, not its
        // first.
        tapUndo();
        assertEquals(3, clip.getBackground().color);

        // With the second change undone too, undoing a later change for all clips puts back the
        // first.
        tapUndo();
        assertEquals(1, clip.getBackground().color);
        tapTool(NaviItem.NaviType.NAVI_BACKGROUND);
        click(R.id.iv_blur_3);
        click(R.id.bg_apply_all);
        tapUndo();
        assertEquals(1, clip.getBackground().color);
    }

    @Test
    public void aVolumeChangeAndARotationReachTheClip() throws Exception {
        openEditor(4000);
        QHVCEditSequenceClip clip = VideoTimelineManager.getInstance().getSequenceTracks().get(0).getClips()[0];

        VolumeFragment volume = (VolumeFragment) tapTool(NaviItem.NaviType.NAVI_VOLUME);
        RangeSeekBar bar = volume.getView().findViewById(R.id.volume_seek_bar);
        // The volume bar starts at 0 with 20 dp thumbs; dragging to 40 must set the clip volume to
        // 40, within 1.
        drag(bar, 0, 40, DimenUtils.dpToPx(app, 20));
        click(R.id.volume_apply);
        assertEquals(40, clip.getVolume(), 1);

        tapTool(NaviItem.NaviType.NAVI_ROTATE);
        // One tap of the rotate button turns the clip 90 degrees, kept after apply.
        click(R.id.tv_rotate);
        click(R.id.rotate_apply);
        assertEquals(90, ((EditSequenceClip) clip).getRotation90());
        assertTrue(editor.get().getCurrentFragment() instanceof VENaviFragment);
    }

    @Test
    public void aLutFilterOfADownloadedPackIsSetOnTheClip() throws Exception {
        // A downloaded pack is set up before the editor opens: its entity, id 7 with one filter,
        // goes into the LUT filter table, and a blank 512x512 PNG is written at the LUT path of
        // filter 1 of pack 7, so the filter panel can list it.
        LutFilterEntity pack = new LutFilterEntity();
        pack.id = 7;
        pack.name = "Film";
        pack.filterCount = 1;
        String lut = LutFilterUtils.getLutImagePath(7, 1);
        try (FileOutputStream out = new FileOutputStream(lut)) {
            Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LutFilterManager.getInstance().getLutFilterDao().insert(pack);
        openEditor(4000);
        EditSequenceClip clip = (EditSequenceClip) VideoTimelineManager.getInstance().getSequenceTracks().get(0).getClips()[0];

        FilterFragment panel = (FilterFragment) tapTool(NaviItem.NaviType.NAVI_FILTER);
        RecyclerView list = panel.effectFragment.getView().findViewById(R.id.recyclerview);
        LutFilterAdapter filters = (LutFilterAdapter) list.getAdapter();
        int[] position = {-1};
        // The filter list is polled until an entry of category 7 appears; the last such position
        // is kept and reused for every pick below.
        waitFor("the pack's filter", () -> {
            for (int i = 0; i < filters.filters.size(); i++) {
                if (filters.filters.get(i).cateId == 7) {
                    position[0] = i;
                }
            }
            return position[0] >= 0;
        });
        pickFilter(panel, position[0]);
        click(R.id.filter_apply);

        // The clip's video filter points at the pack's LUT image, and applying returns to the
        // navigation panel.
        assertEquals(lut, clip.getVideoFilter().getPath());
        assertTrue(editor.get().getCurrentFragment() instanceof VENaviFragment);

        // A copy of the clip carries the filter.
        tapTool(NaviItem.NaviType.NAVI_COPY);
        EditSequenceClip copy = (EditSequenceClip) VideoTimelineManager.getInstance().getSequenceTracks().get(0).getClips()[1];
        assertEquals(lut, copy.getVideoFilter().getPath());

        // After the intensity bar was dragged, the origin entry takes the filter off the clip.
        panel = (FilterFragment) tapTool(NaviItem.NaviType.NAVI_FILTER);
        // The origin entry clears the clip's filter at once, before apply is pressed.
        drag(panel.effectFragment.getView().findViewById(R.id.filter_seek_bar), 0, 40, DimenUtils.dpToPx(app, 20));
        click(R.id.view_origin);
        assertNull(clip.getVideoFilter());
        click(R.id.filter_apply);

        // The copy's filter is picked again, then the filter is applied to all clips from the bare
        // clip and undone: the copy's filter is back on it and in the cache the panel selects from.
        VideoEditing.centerOn(editor.get(), TimelineClipManager.getInstance().getClip(1));
        panel = (FilterFragment) tapTool(NaviItem.NaviType.NAVI_FILTER);
        pickFilter(panel, position[0]);
        click(R.id.filter_apply);
        VideoEditing.centerOn(editor.get(), TimelineClipManager.getInstance().getClip(0));
        panel = (FilterFragment) tapTool(NaviItem.NaviType.NAVI_FILTER);
        pickFilter(panel, position[0]);
        click(R.id.filter_apply_all);
        tapUndo();
        // After the undo the copy holds its filter both on the timeline and in CacheManager's
        // per-clip LUT record, while the bare clip has no record.
        assertEquals(lut, copy.getVideoFilter().getPath());
        assertEquals(lut, CacheManager.getInstance().getLutFilter((int) copy.getId()).lutImagePath);
        assertNull(CacheManager.getInstance().getLutFilter((int) clip.getId()));
    }

    /**
     * Scrolls the row into view, waits for its holder to be laid out and clicks it; apply is a
     * separate click.
     */
    private static void pickFilter(FilterFragment panel, int position) throws InterruptedException {
        RecyclerView list = panel.effectFragment.getView().findViewById(R.id.recyclerview);
        list.scrollToPosition(position);
        waitFor("the filter's row", () -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    @Test
    public void aQualityAdjustmentIsRefusedByTheLicenceCheck() throws Exception {
        openEditor(4000);
        EditSequenceClip clip = (EditSequenceClip) VideoTimelineManager.getInstance().getSequenceTracks().get(0).getClips()[0];

        FilterFragment panel = (FilterFragment) tapTool(NaviItem.NaviType.NAVI_FILTER);
        // Page 2 of the filter panel holds the adjustment bar.
        panel.viewPager.setCurrentItem(2);
        idle();
        RangeSeekBar bar = panel.colorFragment.getView().findViewById(R.id.adjust_seek_bar);
        List<String> engineLog = new ArrayList<>();
        // The static logger hook collects engine messages only during the drag and is cleared in
        // finally, so it does not outlive the test even when the drag throws.
        QHVCEditLogger.sQHVCEditLoggerCallback = (level, msg) -> engineLog.add(msg);
        try {
            drag(bar, 0, 60, DimenUtils.dpToPx(app, 20));
        } finally {
            QHVCEditLogger.sQHVCEditLoggerCallback = null;
        }

        // The engine logs that it refused the effect; the whole log serves as the failure message.
        assertTrue(engineLog.toString(), engineLog.toString().contains("addEffect failed advanced"));

        // The adjustment was asked for (and kept for the clip), but the timeline holds no effect.
        assertEquals(60, (int) CacheManager.getInstance().findClipInfo((int) clip.getId()).map.values().iterator().next());
        assertNull(VideoTimelineManager.getInstance().qualityEffects.get((int) clip.getId()));
    }

    @Test
    public void theCropActivitysChosenRectangleReachesTheClipsCropState() throws Exception {
        openEditor(4000);
        EditSequenceClip clip = (EditSequenceClip) VideoTimelineManager.getInstance().getSequenceTracks().get(0).getClips()[0];

        tapTool(NaviItem.NaviType.NAVI_CROP);
        // The crop tool starts VECropActivity, which is built from that intent and run by hand.
        Intent intent = shadowOf(editor.get()).getNextStartedActivity();
        assertEquals(VECropActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<VECropActivity> crop = Robolectric.buildActivity(VECropActivity.class, intent).setup().visible();
        idle();
        CanvasSelectView ratios = crop.get().findViewById(R.id.video_canvas_select_view);
        for (RatioView view : ratios.ratioViews) {
            if (view.getRatio().width == 1 && view.getRatio().height == 1) {
                view.performClick();
            }
        }
        idle();
        // The crop rectangle is read after the 1:1 ratio is chosen and before apply, and must
        // reach the clip's crop state unchanged.
        Rect chosen = crop.get().cropVideoView.getCropRect();
        crop.get().findViewById(R.id.bg_apply).performClick();
        idle();

        assertTrue(crop.get().isFinishing());
        CropState state = CacheManager.getInstance().findSegment((int) clip.getId());
        assertEquals(chosen, state.cropRect);
        assertEquals(1, state.ratio.width);
        assertEquals(1, state.ratio.height);
        Rect view = state.originRect;
        // The clip's width and x are the crop's width and left as fractions of the original view
        // width: with a 1000 px view, a crop from 100 to 700 gives width 0.6 and x 0.1, within
        // 0.01.
        assertEquals((chosen.right - chosen.left) / (float) view.width(), clip.getClipWidth(), 0.01f);
        assertEquals(chosen.left / (float) view.width(), clip.getClipX(), 0.01f);
        // The crop screen is torn down here, since the harness closes only the editor.
        crop.pause().stop().destroy();
    }
}
