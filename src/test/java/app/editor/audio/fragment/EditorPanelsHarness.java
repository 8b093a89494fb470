package app.editor.audio.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.syrovio.editor.editor.ui.activity.FromHome;
import com.syrovio.editor.editor.ui.activity.MainActivity;
import com.syrovio.editor.editor.ui.activity.videoeditor.VideoEditorActivity;
import com.syrovio.editor.editor.ui.wiget.seekbar.RangeSeekBar;
import com.trailblazer.supercut.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.edit.event.EditorState;
import app.edit.timeline.ChooserState;
import app.edit.timeline.Mp4Files;
import app.edit.timeline.VideoTimelineManager;
import app.editor.adapter2.NaviFuncAdapter;
import app.editor.base.EditBaseFragment;
import app.editor.media.AudioEventSender;
import app.editor.media.PlayerStatus;
import app.prefs.PrefStore;
import app.editor.effect.TimelineClipManager;
import app.timeline.model.NaviItem;

/**
 * Opens the video editor from the app's start on clips picked through the home screen, and reaches
 * its panels the way a user does: through the function bar of the navigation page.
 */
public abstract class EditorPanelsHarness {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    protected final Application app = RuntimeEnvironment.getApplication();
    protected ActivityController<VideoEditorActivity> editor;

    @Before
    public void freshChooser() {
        FromHome.deviceMedia();
        ChooserState.getInstance().reset();
        ChooserState.getInstance().clearPendingFiles();
        // A user who has seen the editor's first-use guides.
        for (String guide : new String[]{"scroll", "add", "recut", "long_press", "transition", "apply_all"}) {
            PrefStore.putInt("sp_rookie_guide_" + guide, 4, "sp_app_file");
        }
    }

    @After
    public void closeEditor() {
        if (editor != null) {
            editor.pause().stop().destroy();
            idle();
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Stops the display frames, so a panel that animates for as long as it shows (the audio cut
     * page's pointer loops over the selection) lets the main looper come to rest; the window is
     * then laid out by hand, as a frame would.
     */
    protected void stopFrames() {
        ShadowChoreographer.setPaused(true);
    }

    protected void layOut() {
        View decor = editor.get().getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
        decor.layout(decor.getLeft(), decor.getTop(), decor.getRight(), decor.getBottom());
    }

    /** Waits for workers (thumbnails, downloads) and the main looper until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Adds a video of the given length to the device's videos. */
    protected File pick(String name, long durationMs) throws Exception {
        File mp4 = Mp4Files.write(tmp.newFile(name), durationMs, 640, 360, 0);
        FromHome.addMedia(mp4, "video/mp4", durationMs);
        return mp4;
    }

    /**
     * Starts the app from its launcher intent, picks the videos through the home screen's video
     * tile and opens the editor the home screen starts.
     */
    protected VideoEditorActivity openEditor(File... files) throws Exception {
        MainActivity home = FromHome.launch();
        int[] positions = new int[files.length];
        for (int i = 0; i < files.length; i++) {
            // The picker lists the newest first.
            positions[i] = files.length - 1 - i;
        }
        Intent intent = FromHome.pick(home, R.id.iv_video_edit, 120, positions);
        assertEquals(VideoEditorActivity.class.getName(), intent.getComponent().getClassName());
        editor = Robolectric.buildActivity(VideoEditorActivity.class, intent).setup().visible();
        waitFor("the strip", () -> TimelineClipManager.getInstance().getClips().size() == files.length
                && !TimelineClipManager.getInstance().getClip(files.length - 1).getFrameBitmaps().isEmpty());
        return editor.get();
    }

    protected long timelineDuration() {
        return VideoTimelineManager.getInstance().getPreviewTimeLine().getDuration(true);
    }

    /** Taps the function bar's tool of the given type and returns the panel it opened. */
    protected EditBaseFragment tapTool(NaviItem.NaviType type) {
        RecyclerView bar = editor.get().findViewById(R.id.recyclerview_func);
        NaviFuncAdapter adapter = (NaviFuncAdapter) bar.getAdapter();
        for (NaviItem item : adapter.items) {
            if (item.type == type) {
                adapter.itemClickListener.onItemClick(item);
                idle();
                return editor.get().getCurrentFragment();
            }
        }
        throw new AssertionError("no tool " + type);
    }

    protected void tapUndo() {
        editor.get().findViewById(R.id.iv_ve_undo).performClick();
        idle();
    }

    /** Clicks a view of the panel that is showing. */
    protected void click(int id) {
        editor.get().getCurrentFragment().getView().findViewById(id).performClick();
        idle();
    }

    /**
     * Drags a seek bar's thumb to value, as a finger does: the track runs between the thumb's
     * centers at both ends, from min to the bar's maximum.
     */
    protected static void drag(RangeSeekBar bar, float min, float value, int thumbWidth) {
        float x = thumbWidth / 2f + (value - min) / (bar.getMaxProgress() - min) * (bar.getWidth() - thumbWidth);
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, 1, 0));
        idle();
    }

    /** Every view of the given type in the editor window, hidden panels' views included. */
    protected <T extends View> List<T> views(Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(editor.get().getWindow().getDecorView(), type, found);
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), type, found);
            }
        }
    }

    /** Moves the preview's playhead, as dragging the strip does: a touch pauses, then it seeks. */
    protected void seek(long time) throws InterruptedException {
        EventBus.getDefault().post(new EditorState(10));
        idle();
        AudioEventSender.sendSeekEvent(time);
        waitFor("the playhead at " + time, () -> PlayerStatus.getInstance().player.getCurrentTime() == time);
    }
}
