/*
 * Runs the video editor's editing jobs through its screens on top of EditorPanelsHarness, whose
 * editor controller and openEditor, tapTool, tapUndo and timelineDuration these tests call. After
 * each action a test checks two views of the same timeline: the clip list of TimelineClipManager
 * and the ThumbChartletView strip on one side, and the first sequence track of
 * VideoTimelineManager on the other. Actions go through clicks, touch events or listeners. Each is
 * followed by idling the main looper, or by a wait when the work runs off it, so the assertions
 * see the posted updates.
 */
package com.syrovio.editor.editor.ui.activity.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.syrovio.editor.editor.ui.activity.videoeditor.VideoEditing.addClips;
import static com.syrovio.editor.editor.ui.activity.videoeditor.VideoEditing.idle;
import static com.syrovio.editor.editor.ui.activity.videoeditor.VideoEditing.pickClips;
import static com.syrovio.editor.editor.ui.activity.videoeditor.VideoEditing.stripLoaded;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.syrovio.editor.editor.ui.activity.FromHome;
import com.syrovio.editor.editor.ui.activity.MainActivity;
import com.syrovio.editor.editor.ui.wiget.videoeditor.thumbnail.RangeSlider;
import com.syrovio.editor.editor.ui.wiget.videoeditor.thumbnail.ThumbChartletView;
import com.syrovio.editor.editor.work.videoeditor.filechooser.VEFileManager;
import com.trailblazer.supercut.R;
import com.zhihu.matisse.ui.MatisseActivity;
import com.zenvoria.videoeditor.timeline.clip.QHVCEditSequenceClip;
import com.zenvoria.videoeditor.timeline.track.QHVCEditSequenceTrack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;

import app.edit.timeline.ChooserState;
import app.edit.timeline.VideoTimelineManager;
import app.edit.VideoTransitionManager;
import app.editor.audio.fragment.EditorPanelsHarness;
import app.editor.audio.fragment.VENaviFragment;
import app.editor.audio.fragment.VideoTransitionFragment;
import app.editor.effect.TimelineClipManager;
import app.editor.popup.EditPopupWindow;
import app.editor.thumbnail.TrackClip;
import app.threadpool.GlobalPool;
import app.timeline.model.NaviItem;
import app.video.studio.core.service.edit.player.PlayerStatus;

/**
 * Through the editor's own screens: the video pick opens VideoEditorActivity with the
 * picked files on the timeline strip, the function bar splits, copies and deletes, undo and redo
 * come back through the preview's buttons, the pre-trim screen stores its range on the file, the
 * add menu inserts a blank clip, and the transition panel puts a transition between two clips.
 * A delete, its undo and its redo each change the strip's transition slots once.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoEditorJobsTest extends EditorPanelsHarness {

    /**
     * The fragment in the command container; once the editor is open this is the function bar's
     * navigation panel.
     */
    private VENaviFragment navi() {
        return (VENaviFragment) editor.get().getSupportFragmentManager().findFragmentById(R.id.fl_cmd);
    }

    /**
     * The timeline strip view, whose trackList and transitionList follow the clips and the gaps
     * between them.
     */
    private ThumbChartletView strip() {
        return editor.get().findViewById(R.id.navigationLineView);
    }

    /**
     * Only the first sequence track is read; every test here edits the clips on it.
     */
    private QHVCEditSequenceTrack track() {
        return VideoTimelineManager.getInstance().getSequenceTracks().get(0);
    }

    private void centerOn(TrackClip clip) {
        VideoEditing.centerOn(editor.get(), clip);
    }

    /**
     * Idling after the click applies the posted changes before the caller asserts.
     */
    private void tapRedo() {
        editor.get().findViewById(R.id.iv_ve_redo).performClick();
        idle();
    }

    @Test
    public void twoPickedClipsOpenInTheEditorWithBothOnTheStrip() throws Exception {
        // Durations are in milliseconds: 2000 plus 3000 gives a 5000 ms timeline.
        openEditor(2000, 3000);

        assertEquals(2, track().getClips().length);
        assertEquals(5000, timelineDuration());
        assertEquals(2, strip().trackList.size());
        // The strip must show the clip manager's own list, compared element by element.
        assertEquals(TimelineClipManager.getInstance().getClips(), strip().trackList);
        assertNotNull(navi());
    }

    @Test
    public void theStripLiftedMidFlingSeeksWhereTheFlingStops() throws Exception {
        // Two 4000 ms clips make the 8000 ms timeline used below to turn a scroll offset into a
        // time.
        openEditor(4000, 4000);
        View strip = (View) strip().getParent();
        long t = SystemClock.uptimeMillis();
        // A leftward drag from x 300 to 250 over two seconds, then lifted; the events go to the
        // strip's scrolling parent.
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 10, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 280, 10, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 250, 10, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 250, 10, 0));
        // The strip goes on moving, once a frame, after the finger is up.
        for (int frame = 1; frame <= 5; frame++) {
            // Five further 10-pixel steps, one every 16 ms, move the strip after the lift as a
            // fling would; idling for one second runs them all.
            strip.postDelayed(() -> strip.scrollBy(10, 0), frame * 16L);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The scroll offset maps linearly onto the timeline: with a minimum width of 1600 px and a
        // scroll of 400 px, stop is 400 × 8000 / 1600 = 2000 ms.
        long stop = (long) (strip.getScrollX() * 8000f / strip().getMinWidth());
        // The player seeks asynchronously, so the test waits until its time is within 20 ms of
        // that point.
        FromHome.waitFor("the playhead where the strip stopped",
                () -> Math.abs(PlayerStatus.getInstance().player.getCurrentTime() - stop) < 20);
    }

    @Test
    public void splitMakesThreeClipsWithTheSameTotalAndUndoRedoRestoreIt() throws Exception {
        openEditor(6000, 3000);
        // The split falls where centerOn leaves the first 6000 ms clip under the center line.
        centerOn(TimelineClipManager.getInstance().getClip(0));

        tapTool(NaviItem.NaviType.NAVI_SPLIT);

        assertEquals(3, TimelineClipManager.getInstance().getClips().size());
        assertEquals(3, track().getClips().length);
        // The total stays 9000 ms, with 2 ms allowed for rounding at the cut.
        assertEquals(9000, timelineDuration(), 2);
        TrackClip left = TimelineClipManager.getInstance().getClip(0);
        TrackClip right = TimelineClipManager.getInstance().getClip(1);
        // The two pieces meet: the left piece's source end and timeline end are exactly where the
        // right piece starts, so nothing is lost or doubled.
        assertEquals(left.getSourceEnd(), right.getSourceStart());
        assertEquals(left.getOffsetEnd(), right.getOffsetStart());

        // Undo must remove the split from both the manager and the track; redo brings back three
        // clips.
        tapUndo();
        assertEquals(2, TimelineClipManager.getInstance().getClips().size());
        assertEquals(2, track().getClips().length);
        tapRedo();
        assertEquals(3, TimelineClipManager.getInstance().getClips().size());
    }

    @Test
    public void copyAndDeleteChangeTheCountAndUndoRedoRestoreIt() throws Exception {
        openEditor(2000, 3000);
        centerOn(TimelineClipManager.getInstance().getClip(1));

        // Copying the centered 3000 ms clip adds 3000 ms, so 5000 becomes 8000.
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
        // Deleting the 2000 ms first clip takes 8000 down to 6000; the undo restores both the
        // count and the length.
        tapTool(NaviItem.NaviType.NAVI_DELETE);
        assertEquals(2, TimelineClipManager.getInstance().getClips().size());
        assertEquals(2, track().getClips().length);
        assertEquals(6000, timelineDuration());
        tapUndo();
        assertEquals(3, track().getClips().length);
        assertEquals(8000, timelineDuration());

        // A new edit after the undo leaves nothing to redo: the undone delete is not replayed.
        tapTool(NaviItem.NaviType.NAVI_COPY);
        // Four clips: the three restored by undo plus the new copy.
        assertEquals(4, track().getClips().length);
        tapRedo();
        assertEquals(4, track().getClips().length);
    }

    @Test
    public void eachDeleteUndoAndRedoLeavesOneTransitionSlotFewerThanClips() throws Exception {
        // Three clips give two transition slots; each step below keeps the slots one fewer than
        // the clips.
        openEditor(2000, 3000, 4000);
        assertSlotsBetween(3);

        centerOn(TimelineClipManager.getInstance().getClip(1));
        tapTool(NaviItem.NaviType.NAVI_DELETE);
        assertSlotsBetween(2);
        tapUndo();
        assertSlotsBetween(3);
        // Redo deletes the middle clip again, so the strip must drop a slot once more instead of
        // keeping the one undo restored.
        tapRedo();
        assertSlotsBetween(2);
        centerOn(TimelineClipManager.getInstance().getClip(0));
        tapTool(NaviItem.NaviType.NAVI_DELETE);
        assertSlotsBetween(1);
    }

    /**
     * Checks the track's clip count and that the strip holds one slot per gap between neighbouring
     * clips, so three clips give two slots.
     */
    private void assertSlotsBetween(int clips) {
        assertEquals(clips, track().getClips().length);
        assertEquals(clips - 1, strip().transitionList.size());
    }

    @Test
    public void theLastClipIsNeverDeleted() throws Exception {
        openEditor(2000);
        centerOn(TimelineClipManager.getInstance().getClip(0));

        // Delete on the only clip is refused, so both lists still hold one clip.
        tapTool(NaviItem.NaviType.NAVI_DELETE);

        assertEquals(1, TimelineClipManager.getInstance().getClips().size());
        assertEquals(1, track().getClips().length);
    }

    @Test
    public void aPreTrimRangeIsTheClipsRangeOnTheTimeline() throws Exception {
        // One 8000 ms clip is written into the test's temporary folder and added to the device's
        // videos.
        addClips(tmp.getRoot(), 8000);
        MainActivity home = FromHome.launch();
        MatisseActivity picker = pickClips(home, 1);
        // The picked clip's edit label selects it and opens the pre-trim screen.
        for (TextView label : FromHome.find(picker.findViewById(android.R.id.content), TextView.class, new ArrayList<>())) {
            if ("Edit".contentEquals(label.getText()) && label.getVisibility() == View.VISIBLE) {
                label.performClick();
            }
        }
        // The file the pre-trim screen edits; its media later carries the chosen range.
        VEFileManager.VEFile file = ChooserState.getInstance().getSelectedFile();
        ActivityController<VEPreEditActivity> preEdit =
                Robolectric.buildActivity(VEPreEditActivity.class, shadowOf(home).getNextStartedActivity()).setup().visible();
        RangeSlider slider = preEdit.get().findViewById(R.id.range_slider);
        RangeSlider.OnRangeChangeListener listener = slider.listener;
        // The listener is driven directly as a drag would drive it: touch down, two range changes,
        // touch up.
        listener.onTouchDown(RangeSlider.LEFT, 0f, 1f, 0f);
        // The handles end at a quarter and three quarters, so on 8000 ms the range is 2000 to 6000
        // ms.
        listener.onRangeChanged(RangeSlider.LEFT, 0.25f, 1f, 0f);
        listener.onRangeChanged(RangeSlider.RIGHT, 0.25f, 0.75f, 0f);
        listener.onTouchUp(RangeSlider.RIGHT, 0, 0, 0f);
        // The slider's seeks run on the pool's low-priority threads; they land before apply closes
        // the screen, whose destroy releases the player.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) GlobalPool.getPool().executor;
        // Waits until the pool has no running task and nothing queued.
        FromHome.waitFor("the slider's seeks", () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        preEdit.get().findViewById(R.id.iv_apply).performClick();
        idle();
        // Apply must finish the screen and leave the range on the file's media.
        assertTrue(preEdit.get().isFinishing());
        assertEquals(2000, file.getMedia().getStartTime());
        assertEquals(6000, file.getMedia().getEndTime());
        // The pre-trim screen is torn down before the editor opens, as a finished activity would
        // be.
        preEdit.pause().stop().destroy();

        // The same picker is applied again, and the new controller replaces the harness's editor,
        // which the helpers above read.
        editor = VideoEditing.openEditor(home, picker, 1);

        // The clip on the track keeps the trimmed bounds, so the timeline is 6000 − 2000 = 4000
        // ms.
        QHVCEditSequenceClip clip = track().getClips()[0];
        assertEquals(2000, clip.getStartTime());
        assertEquals(6000, clip.getEndTime());
        assertEquals(4000, timelineDuration());
    }

    @Test
    public void aBlankClipAddsThreeSeconds() throws Exception {
        openEditor(2000, 3000);
        centerOn(TimelineClipManager.getInstance().getClip(0));

        // The add button opens a popup; the latest popup window recorded on the application's
        // shadow is cast to the editor's popup type.
        View add = editor.get().findViewById(R.id.add_more);
        add.performClick();
        idle();
        EditPopupWindow popup = EditPopupWindow.class.cast(shadowOf(app).getLatestPopupWindow());
        assertNotNull(popup);
        popup.getContentView().findViewById(R.id.add_blank).performClick();
        // Adding the blank clip reloads the strip, so the test waits until three clips each have
        // frames.
        FromHome.waitFor("the blank clip", () -> stripLoaded(3));

        assertEquals(3, track().getClips().length);
        // The blank clip adds 3000 ms, so 5000 becomes 8000, and it sits at index 1, right after
        // the centered first clip.
        assertEquals(8000, timelineDuration());
        assertEquals(3000, TimelineClipManager.getInstance().getClip(1).getSourceLength());
    }

    @Test
    public void aTransitionBetweenTheClipsIsStoredOnTheTrackUnlessTheLicenceRefusesIt() throws Exception {
        openEditor(4000, 4000);

        // The icon between the two clips opens the transition panel for the second clip.
        strip().dragListener.onTransitionClick(0);
        // Idling lets the panel's fragment transaction run before the panel is read.
        idle();
        VideoTransitionFragment panel = (VideoTransitionFragment) editor.get().getCurrentFragment();
        // Slot 0 lies before clip 1, so the manager's current index is the second clip.
        assertEquals(1, VideoTransitionManager.getInstance().getCurrentIndex());

        // A type the licence refuses (21 and up) leaves the track without a transition.
        panel.onSelect(panel.presenter.findItemById(25), "advanced", 0);
        idle();
        // After the refused type, no transition is stored for clip 1.
        assertNull(track().getVideoTransition(1));

        // Type 14 from the basic group is selected and then confirmed with the apply button.
        panel.onSelect(panel.presenter.findItemById(14), "basic", 0);
        editor.get().findViewById(R.id.bg_apply).performClick();
        idle();
        assertNotNull(track().getVideoTransition(1));
        // The track and the manager's lookup by clip index must both hold type 14.
        assertEquals(14, track().getVideoTransition(1).getType());
        assertEquals(14, VideoTimelineManager.getInstance().findTransitionByClipIndex(1).transition.getType());
        // Apply closes the panel and brings the navigation fragment back.
        assertTrue(editor.get().getCurrentFragment() instanceof VENaviFragment);
    }
}
