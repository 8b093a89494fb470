package app.editor.audio.fragment;

import static com.syrovio.editor.editor.ui.activity.FromHome.waitFor;
import static com.syrovio.editor.editor.ui.activity.videoeditor.VideoEditing.idle;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.syrovio.editor.editor.ui.activity.FromHome;
import com.syrovio.editor.editor.ui.activity.MainActivity;
import com.syrovio.editor.editor.ui.activity.videoeditor.VideoEditing;
import com.syrovio.editor.editor.ui.activity.videoeditor.VideoEditorActivity;
import com.syrovio.editor.editor.ui.wiget.seekbar.RangeSeekBar;
import com.trailblazer.supercut.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.List;

import app.edit.event.EditorState;
import app.edit.timeline.ChooserState;
import app.edit.timeline.VideoTimelineManager;
import app.editor.base.EditBaseFragment;
import app.editor.media.AudioEventSender;
import app.video.studio.core.service.edit.player.PlayerStatus;
import app.prefs.PrefStore;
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
        FromHome.layout(decor, decor.getWidth(), decor.getHeight());
    }

    /**
     * Adds videos of the given lengths to the device's videos, starts the app from its launcher
     * intent, picks them through the home screen's video tile and opens the editor the home screen
     * starts.
     */
    protected VideoEditorActivity openEditor(long... durations) throws Exception {
        VideoEditing.addClips(tmp.getRoot(), durations);
        MainActivity home = FromHome.launch();
        editor = VideoEditing.openEditor(home, VideoEditing.pickClips(home, durations.length), durations.length);
        return editor.get();
    }

    protected long timelineDuration() {
        return VideoTimelineManager.getInstance().getPreviewTimeLine().getDuration(true);
    }

    /** Taps the function bar's tool of the given type and returns the panel it opened. */
    protected EditBaseFragment tapTool(NaviItem.NaviType type) {
        VideoEditing.tapTool(editor.get(), type);
        return editor.get().getCurrentFragment();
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
        touch(bar, x, 1, x);
    }

    /** A finger down at (x, y), moved to (toX, y) and lifted. */
    protected static void touch(View view, float x, float y, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, y, 0));
        idle();
    }

    /** Every view of the given type in the editor window, hidden panels' views included. */
    protected <T extends View> List<T> views(Class<T> type) {
        return FromHome.find(editor.get().getWindow().getDecorView(), type, new ArrayList<>());
    }

    /** Moves the preview's playhead, as dragging the strip does: a touch pauses, then it seeks. */
    protected void seek(long time) throws InterruptedException {
        EventBus.getDefault().post(new EditorState(10));
        idle();
        AudioEventSender.sendSeekEvent(time);
        waitFor("the playhead at " + time, () -> PlayerStatus.getInstance().player.getCurrentTime() == time);
    }
}
