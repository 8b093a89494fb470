package com.syrovio.editor.editor.ui.activity.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.syrovio.editor.editor.ui.wiget.videoeditor.thumbnail.RangeSlider;
import com.syrovio.editor.editor.ui.wiget.videoeditor.thumbnail.ThumbChartletView;
import com.syrovio.editor.editor.work.videoeditor.filechooser.VEFileManager;
import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.info.DeviceInfo;
import com.trailblazer.supercut.R;
import com.zenvoria.videoeditor.timeline.clip.QHVCEditSequenceClip;
import com.zenvoria.videoeditor.timeline.track.QHVCEditSequenceTrack;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.edit.event.BundleHolder;
import app.core.AppContext;
import app.edit.timeline.ChooserState;
import app.edit.timeline.Mp4Files;
import app.edit.timeline.VideoTimelineManager;
import app.edit.EditorDemo;
import app.edit.VideoTransitionManager;
import app.editor.adapter2.NaviFuncAdapter;
import app.editor.audio.fragment.VENaviFragment;
import app.editor.audio.fragment.VideoTransitionFragment;
import app.editor.draft.DraftManager;
import app.editor.effect.TimelineClipManager;
import app.editor.popup.EditPopupWindow;
import app.editor.thumbnail.TrackClip;
import app.timeline.model.NaviItem;


/**
 * Issue 13 through the editor's own screens: the video pick opens VideoEditorActivity with the
 * picked files on the timeline strip, the function bar splits, copies and deletes, undo and redo
 * come back through the preview's buttons, the pre-trim screen stores its range on the file, the
 * add menu inserts a blank clip, and the transition panel puts a transition between two clips.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoEditorJobsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<VideoEditorActivity> editor;
    /** The screen the editor is started from (the home screen, for the app). */
    private Activity host;

    /**
     * What EditorApp's start-up gives the editor (its onCreate does not run under Robolectric yet):
     * the app context, the video SDK's set-up, the screen metrics and the draft codecs.
     */
    static void startUp(Application app) {
        AppContext.setContext(app);
        EditorDemo.initDemo();
        DeviceInfo.sScreenWidth = app.getResources().getDisplayMetrics().widthPixels;
        DeviceInfo.sScreenHeight = app.getResources().getDisplayMetrics().heightPixels;
        DraftManager.getInstance().registerHandlers();
    }

    @Before
    public void freshChooser() {
        startUp(app);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        ChooserState.getInstance().reset();
        ChooserState.getInstance().clearPendingFiles();
    }

    @After
    public void closeEditor() {
        if (editor != null) {
            editor.pause().stop().destroy();
            idle();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the thumbnailer's worker and the main looper until the condition holds. */
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    private VEFileManager.VEFile pick(String name, long durationMs) throws Exception {
        File mp4 = Mp4Files.write(tmp.newFile(name), durationMs, 640, 360, 0);
        return new VEFileManager.VEFile(0, "video/mp4", mp4.getPath(), durationMs);
    }

    /**
     * What the picker leaves behind for the editor (its selection listener fills ChooserState's
     * main list), then the home screen's answer to the picker's OK: a current draft and the
     * editor's start intent.
     */
    private VideoEditorActivity openEditor(VEFileManager.VEFile... files) throws Exception {
        for (VEFileManager.VEFile file : files) {
            ChooserState.getInstance().insertFile(file, ChooserState.getInstance().getFiles());
        }
        DraftManager.getInstance().createCurrentDraft();
        VideoEditorActivity.start(host, false);
        Intent intent = shadowOf(host).getNextStartedActivity();
        editor = Robolectric.buildActivity(VideoEditorActivity.class, intent).setup().visible();
        waitFor("the strip", () -> stripLoaded(files.length));
        return editor.get();
    }

    private boolean stripLoaded(int count) {
        List<TrackClip> clips = TimelineClipManager.getInstance().getClips();
        if (clips.size() != count) {
            return false;
        }
        for (TrackClip clip : clips) {
            if (clip == null || clip.getFrameBitmaps().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    private VENaviFragment navi() {
        return (VENaviFragment) editor.get().getSupportFragmentManager().findFragmentById(R.id.fl_cmd);
    }

    private ThumbChartletView strip() {
        return editor.get().findViewById(R.id.navigationLineView);
    }

    private QHVCEditSequenceTrack track() {
        return VideoTimelineManager.getInstance().getSequenceTracks().get(0);
    }

    private long timelineDuration() {
        return VideoTimelineManager.getInstance().getPreviewTimeLine().getDuration(true);
    }

    /** Taps the function bar's tool of the given type, as its item click does. */
    private void tapTool(NaviItem.NaviType type) {
        RecyclerView bar = editor.get().findViewById(R.id.recyclerview_func);
        NaviFuncAdapter adapter = (NaviFuncAdapter) bar.getAdapter();
        for (NaviItem item : adapter.items) {
            if (item.type == type) {
                adapter.itemClickListener.onItemClick(item);
                idle();
                return;
            }
        }
        throw new AssertionError("no tool " + type);
    }

    /** Scrolls the strip so that the screen's center line falls on the given clip, a third in. */
    private void centerOn(TrackClip clip) {
        ThumbChartletView strip = strip();
        int x = (int) (clip.getBounds().left + clip.getFrameWidth() / 3 - strip.getLeftBorder());
        ((View) strip.getParent()).scrollTo(x, 0);
        idle();
    }

    private void tapUndo() {
        editor.get().findViewById(R.id.iv_ve_undo).performClick();
        idle();
    }

    private void tapRedo() {
        editor.get().findViewById(R.id.iv_ve_redo).performClick();
        idle();
    }

    @Test
    public void twoPickedClipsOpenInTheEditorWithBothOnTheStrip() throws Exception {
        openEditor(pick("a.mp4", 2000), pick("b.mp4", 3000));

        assertEquals(2, track().getClips().length);
        assertEquals(5000, timelineDuration());
        assertEquals(2, strip().trackList.size());
        assertEquals(TimelineClipManager.getInstance().getClips(), strip().trackList);
        assertNotNull(navi());
    }

    @Test
    public void splitMakesThreeClipsWithTheSameTotalAndUndoRedoRestoreIt() throws Exception {
        openEditor(pick("a.mp4", 6000), pick("b.mp4", 3000));
        centerOn(TimelineClipManager.getInstance().getClip(0));

        tapTool(NaviItem.NaviType.NAVI_SPLIT);

        assertEquals(3, TimelineClipManager.getInstance().getClips().size());
        assertEquals(3, track().getClips().length);
        assertEquals(9000, timelineDuration(), 2);
        TrackClip left = TimelineClipManager.getInstance().getClip(0);
        TrackClip right = TimelineClipManager.getInstance().getClip(1);
        assertEquals(left.getSourceEnd(), right.getSourceStart());
        assertEquals(left.getOffsetEnd(), right.getOffsetStart());

        tapUndo();
        assertEquals(2, TimelineClipManager.getInstance().getClips().size());
        assertEquals(2, track().getClips().length);
        tapRedo();
        assertEquals(3, TimelineClipManager.getInstance().getClips().size());
    }

    @Test
    public void copyAndDeleteChangeTheCountAndUndoRedoRestoreIt() throws Exception {
        openEditor(pick("a.mp4", 2000), pick("b.mp4", 3000));
        centerOn(TimelineClipManager.getInstance().getClip(1));

        tapTool(NaviItem.NaviType.NAVI_COPY);
        assertEquals(3, TimelineClipManager.getInstance().getClips().size());
        assertEquals(3, track().getClips().length);
        assertEquals(8000, timelineDuration());
        tapUndo();
        assertEquals(2, track().getClips().length);
        assertEquals(5000, timelineDuration());
        tapRedo();
        assertEquals(3, track().getClips().length);

        centerOn(TimelineClipManager.getInstance().getClip(0));
        tapTool(NaviItem.NaviType.NAVI_DELETE);
        assertEquals(2, TimelineClipManager.getInstance().getClips().size());
        assertEquals(2, track().getClips().length);
        assertEquals(6000, timelineDuration());
        tapUndo();
        assertEquals(3, track().getClips().length);
        assertEquals(8000, timelineDuration());
    }

    @Test
    public void theLastClipIsNeverDeleted() throws Exception {
        openEditor(pick("a.mp4", 2000));
        centerOn(TimelineClipManager.getInstance().getClip(0));

        tapTool(NaviItem.NaviType.NAVI_DELETE);

        assertEquals(1, TimelineClipManager.getInstance().getClips().size());
        assertEquals(1, track().getClips().length);
    }

    @Test
    public void aPreTrimRangeIsTheClipsRangeOnTheTimeline() throws Exception {
        VEFileManager.VEFile file = pick("a.mp4", 8000);
        ChooserState.getInstance().insertFile(file, ChooserState.getInstance().getFiles());
        // The picker's per-item edit selects the file and opens the pre-trim screen.
        ChooserState.getInstance().setSelectedFile(file);
        VEPreEditActivity.start(host);
        ActivityController<VEPreEditActivity> preEdit =
                Robolectric.buildActivity(VEPreEditActivity.class, shadowOf(host).getNextStartedActivity()).setup().visible();
        RangeSlider slider = preEdit.get().findViewById(R.id.range_slider);
        RangeSlider.OnRangeChangeListener listener = slider.listener;
        listener.onTouchDown(RangeSlider.LEFT, 0f, 1f, 0f);
        listener.onRangeChanged(RangeSlider.LEFT, 0.25f, 1f, 0f);
        listener.onRangeChanged(RangeSlider.RIGHT, 0.25f, 0.75f, 0f);
        listener.onTouchUp(RangeSlider.RIGHT, 0, 0, 0f);
        preEdit.get().findViewById(R.id.iv_apply).performClick();
        idle();
        assertTrue(preEdit.get().isFinishing());
        assertEquals(2000, file.getMedia().getStartTime());
        assertEquals(6000, file.getMedia().getEndTime());
        preEdit.pause().stop().destroy();
        ChooserState.getInstance().getFiles().clear();

        openEditor(file);

        QHVCEditSequenceClip clip = track().getClips()[0];
        assertEquals(2000, clip.getStartTime());
        assertEquals(6000, clip.getEndTime());
        assertEquals(4000, timelineDuration());
    }

    @Test
    public void aBlankClipAddsThreeSeconds() throws Exception {
        openEditor(pick("a.mp4", 2000), pick("b.mp4", 3000));
        centerOn(TimelineClipManager.getInstance().getClip(0));

        View add = editor.get().findViewById(R.id.add_more);
        add.performClick();
        idle();
        EditPopupWindow popup = EditPopupWindow.class.cast(shadowOf(app).getLatestPopupWindow());
        assertNotNull(popup);
        popup.getContentView().findViewById(R.id.add_blank).performClick();
        waitFor("the blank clip", () -> stripLoaded(3));

        assertEquals(3, track().getClips().length);
        assertEquals(8000, timelineDuration());
        assertEquals(3000, TimelineClipManager.getInstance().getClip(1).getSourceLength());
    }

    @Test
    public void aTransitionBetweenTheClipsIsStoredOnTheTrackUnlessTheLicenceRefusesIt() throws Exception {
        openEditor(pick("a.mp4", 4000), pick("b.mp4", 4000));

        // The icon between the two clips opens the transition panel for the second clip.
        strip().dragListener.onTransitionClick(0);
        idle();
        VideoTransitionFragment panel = (VideoTransitionFragment) editor.get().getCurrentFragment();
        assertEquals(1, VideoTransitionManager.getInstance().getCurrentIndex());

        // A type the licence refuses (21 and up) leaves the track without a transition.
        panel.onSelect(panel.presenter.findItemById(25), "advanced", 0);
        idle();
        assertNull(track().getVideoTransition(1));

        panel.onSelect(panel.presenter.findItemById(14), "basic", 0);
        editor.get().findViewById(R.id.bg_apply).performClick();
        idle();
        assertNotNull(track().getVideoTransition(1));
        assertEquals(14, track().getVideoTransition(1).getType());
        assertEquals(14, VideoTimelineManager.getInstance().findTransitionByClipIndex(1).transition.getType());
        assertTrue(editor.get().getCurrentFragment() instanceof VENaviFragment);
    }
}
