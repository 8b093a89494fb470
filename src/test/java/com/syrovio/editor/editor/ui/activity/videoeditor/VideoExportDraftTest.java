/*
 * Robolectric tests that drive the editor from the home screen. They cover saving through the
 * quality dialog into the export screen, cancelling that dialog, keeping a project as a draft from
 * the back button and reopening it, and renaming, copying and deleting drafts in the draft box.
 * Each test starts with a launched home screen and an empty video folder. Every activity a test
 * builds is recorded in `opened`, so `closeScreens` can tear it down. Teardown then closes the
 * shared database, clears its singleton and removes the video folder again, so no test sees
 * another test's screens, rows or exports.
 */
package com.syrovio.editor.editor.ui.activity.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.syrovio.editor.editor.ui.activity.FromHome.waitFor;
import static com.syrovio.editor.editor.ui.activity.videoeditor.VideoEditing.addClips;
import static com.syrovio.editor.editor.ui.activity.videoeditor.VideoEditing.centerOn;
import static com.syrovio.editor.editor.ui.activity.videoeditor.VideoEditing.idle;
import static com.syrovio.editor.editor.ui.activity.videoeditor.VideoEditing.pickClips;
import static com.syrovio.editor.editor.ui.activity.videoeditor.VideoEditing.stripLoaded;
import static com.syrovio.editor.editor.ui.activity.videoeditor.VideoEditing.tapTool;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.syrovio.editor.editor.database.DatabaseManager;
import com.syrovio.editor.editor.database.DatabaseManagerTest;
import com.syrovio.editor.editor.database.entity.VideoDraftEntity;
import com.syrovio.editor.editor.ui.activity.FromHome;
import com.syrovio.editor.editor.ui.activity.MainActivity;
import com.syrovio.editor.editor.ui.dialog.SaveVideoDialog;
import com.syrovio.editor.editor.ui.wiget.seekbar.RangeSeekBar;
import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.bean.VEChartletBean;
import com.syrovio.editor.editor.work.photoedit.model.Ratio;
import com.trailblazer.supercut.R;
import com.zenvoria.videoeditor.timeline.clip.QHVCEditSequenceClip;

import org.json.JSONArray;
import org.json.JSONObject;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.edit.timeline.VideoTimelineManager;
import app.editor.audio.fragment.RatioFragment;
import app.editor.audio.fragment.SpeedFragment;
import app.editor.audio.fragment.SubtitleFragment;
import app.editor.audio.fragment.VENaviFragment;
import app.editor.effect.StickerEditHelper;
import app.editor.effect.TimelineClipManager;
import app.storage.StoragePaths;
import app.timeline.model.NaviItem;

/**
 * Through the editor's own screens: the save button's quality dialog and the export
 * screen, and drafts kept from the editor's back button and reopened, renamed, copied and deleted
 * in the draft box.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoExportDraftTest {

    /**
     * Holds the clip files that `addClips` writes. Later assertions expect them as clip0.mp4,
     * clip1.mp4 and so on in this folder's root.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every activity controller a test builds, in the order they were built. `closeScreens` walks
     * this list backwards.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /** The screen the editor and the draft box are started from. */
    private MainActivity home;

    /**
     * The video folder is emptied here as well as in teardown, so the `.mp4` count and the
     * "nothing exported" checks only see files this test made.
     */
    @Before
    public void freshState() throws Exception {
        FromHome.deviceMedia();
        home = FromHome.launch();
        removeVideoDir();
    }

    /** Exports go to the app's save folder (under external storage, which the FileProvider serves). */
    private static void removeVideoDir() {
        // The files are deleted before the folder because `File.delete` fails on a non-empty
        // directory. `listFiles` returns null when the folder does not exist yet, which is why
        // that case is skipped.
        File dir = new File(StoragePaths.getInstance().getVideoDir());
        File[] old = dir.listFiles();
        if (old != null) {
            for (File file : old) {
                file.delete();
            }
        }
        dir.delete();
    }

    @After
    public void closeScreens() {
        // Screens are destroyed newest first, so a screen started from another goes before the one
        // that started it. Screens that are already destroyed are skipped, which covers the draft
        // test's own teardown.
        for (int i = opened.size() - 1; i >= 0; i--) {
            ActivityController<?> controller = opened.get(i);
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        idle();
        // The database is closed and the singleton field is cleared, so the next test's
        // `getInstance` does not hand back this closed database with this test's rows.
        DatabaseManager.getInstance().getAppDatabase().close();
        DatabaseManager.mInstance = null;
        removeVideoDir();
    }

    /** Builds the activity that the given screen started last. */
    private <T extends android.app.Activity> T open(android.app.Activity from, Class<T> type) {
        // `getNextStartedActivity` removes the intent from the shadow's queue, so each started
        // screen can be opened only once. `setup().visible()` runs create, start and resume and
        // attaches a window, so the screen's views can be clicked.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup().visible();
        opened.add(controller);
        return controller.get();
    }

    private VideoEditorActivity openEditor(long... durations) throws Exception {
        // The clip files are created before the picker runs. `pickClips` then selects that many
        // items for `VideoEditing.openEditor`.
        addClips(tmp.getRoot(), durations);
        ActivityController<VideoEditorActivity> editor = VideoEditing.openEditor(home, pickClips(home, durations.length), durations.length);
        opened.add(editor);
        return editor.get();
    }

    private static List<VideoDraftEntity> drafts() throws InterruptedException {
        // Reads the current value of the recent-drafts query through `DatabaseManagerTest.latest`.
        // That call may wait, hence the `InterruptedException`.
        return DatabaseManagerTest.latest(DatabaseManager.getInstance().getRecentVideoDraftEntity());
    }

    /** Chooses a 9:16 canvas in the canvas panel, so the export size follows the quality. */
    private static void chooseCanvas(VideoEditorActivity editor) {
        // `tapTool` opens the canvas panel, so the current fragment is the `RatioFragment` the
        // cast expects.
        tapTool(editor, NaviItem.NaviType.NAVI_CANVAS);
        ((RatioFragment) editor.getCurrentFragment()).onRatioSelected(new Ratio(9, 16));
        idle();
    }

    private static SaveVideoDialog tapSave(VideoEditorActivity editor) {
        // Idling after the click lets the dialog show. The newest dialog must be a showing
        // `SaveVideoDialog`, otherwise the test fails here.
        editor.findViewById(R.id.btn_save).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SaveVideoDialog);
        assertTrue(dialog.isShowing());
        return (SaveVideoDialog) dialog;
    }

    /**
     * Two clips of 2000 and 3000 ms on a 9:16 canvas, saved at the middle quality.
     */
    @Test
    public void anExportAt720pReportsDoneWithTheFileInTheSaveFoldersVideoDirectory() throws Exception {
        VideoEditorActivity editor = openEditor(2000, 3000);
        chooseCanvas(editor);

        SaveVideoDialog dialog = tapSave(editor);
        // The middle quality button is pressed and then confirmed. The dialog must close before
        // the export screen is picked up.
        dialog.findViewById(R.id.mid_quality).performClick();
        dialog.findViewById(R.id.tv_positive).performClick();
        idle();
        assertFalse(dialog.isShowing());

        VESaveVideoActivity save = open(editor, VESaveVideoActivity.class);
        File videoDir = new File(StoragePaths.getInstance().getVideoDir());
        // Polls until the export screen shows its play icon, which is the sign that the export
        // finished.
        waitFor("the export", () -> save.findViewById(R.id.iv_play).getVisibility() == View.VISIBLE);
        File[] outputs = videoDir.listFiles((dir, name) -> name.endsWith(".mp4"));
        assertNotNull(outputs);
        assertEquals(1, outputs.length);
        // Checks that the save folder is the `video` directory under the base dir, not just any
        // folder `getVideoDir` might return.
        assertEquals(new File(StoragePaths.getInstance().getBaseDir(), "video"), outputs[0].getParentFile());

        // The exporter was asked for 720 wide at the canvas ratio, with the project's two clips.
        JSONObject request = new JSONObject(new String(Files.readAllBytes(outputs[0].toPath()), StandardCharsets.UTF_8));
        // Width 720 with the 9:16 canvas gives a height of 720 × 16 / 9 = 1280.
        assertEquals(720, request.getInt("width"));
        assertEquals(1280, request.getInt("height"));
        // The clips of the first track are listed in project order, so index 0 is clip0.mp4 and
        // index 1 is clip1.mp4.
        JSONArray clips = request.getJSONArray("tracks").getJSONObject(0).getJSONArray("clips");
        assertEquals(2, clips.length());
        assertEquals(new File(tmp.getRoot(), "clip0.mp4").getPath(), clips.getJSONObject(0).getString("path"));
        assertEquals(new File(tmp.getRoot(), "clip1.mp4").getPath(), clips.getJSONObject(1).getString("path"));

        // Done: the file is handed to the media scanner, and the result plays through the
        // FileProvider.
        boolean scanned = false;
        // `|=` keeps `scanned` true once any broadcast is a scan request whose path matches the
        // exported file. Later broadcasts cannot reset it.
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            scanned |= Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(broadcast.getAction())
                    && Uri.fromFile(outputs[0]).getPath().equals(broadcast.getData().getPath());
        }
        assertTrue(scanned);
        save.findViewById(R.id.iv_result).performClick();
        Intent play = shadowOf(save).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("content", play.getData().getScheme());
        assertEquals("com.trailblazer.supercut.fileprovider", play.getData().getAuthority());
        assertEquals("video/*", play.getType());
    }

    /**
     * No canvas is chosen here, because the dialog is cancelled before any export settings matter.
     */
    @Test
    public void cancelOnTheQualityDialogExportsNothing() throws Exception {
        VideoEditorActivity editor = openEditor(2000, 3000);

        SaveVideoDialog dialog = tapSave(editor);
        dialog.findViewById(R.id.tv_negative).performClick();
        idle();

        assertFalse(dialog.isShowing());
        // A null next intent shows that the export screen was never started.
        assertNull(shadowOf(editor).getNextStartedActivity());
        File[] outputs = new File(StoragePaths.getInstance().getVideoDir()).listFiles();
        // The folder may be missing entirely (null) or present but empty. Either counts as nothing
        // exported.
        assertTrue(outputs == null || outputs.length == 0);
    }

    /** Splits the first clip a third in, at the strip's center line. */
    private static void splitFirstClip(VideoEditorActivity editor) {
        // `centerOn` brings clip 0 under the strip's center line, and the split tool cuts there,
        // turning one clip into two.
        centerOn(editor, TimelineClipManager.getInstance().getClip(0));
        tapTool(editor, NaviItem.NaviType.NAVI_SPLIT);
    }

    /** Drags the speed panel's slider to the right end and lets go. */
    private static float speedUp(VideoEditorActivity editor) {
        tapTool(editor, NaviItem.NaviType.NAVI_SPEED);
        SpeedFragment speed = (SpeedFragment) editor.getCurrentFragment();
        RangeSeekBar bar = speed.speedSeekBar;
        long now = SystemClock.uptimeMillis();
        // Touch-down and touch-up both land at three quarters of the bar's width, with `y = 1`
        // inside the bar. The tap moves the left thumb there before apply is pressed.
        float x = bar.getWidth() * 0.75f;
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, 1, 0));
        idle();
        speed.applyButton.performClick();
        idle();
        // The left thumb's progress is returned as the chosen speed, so the caller can compare it
        // with the preview timeline.
        return bar.getLeftSeekBar().getProgress();
    }

    /** The main track's clips by their place on the timeline. */
    private static QHVCEditSequenceClip[] inTimelineOrder() {
        // The track's array is cloned before sorting, so sorting by `getIndex` does not reorder
        // the track's own array.
        QHVCEditSequenceClip[] clips = VideoTimelineManager.getInstance().getSequenceTracks().get(0).getClips().clone();
        java.util.Arrays.sort(clips, (a, b) -> Integer.compare(a.getIndex(), b.getIndex()));
        return clips;
    }

    /** Writes a text in the text panel, applies it and leaves the sticker page it opens. */
    private static void addText(VideoEditorActivity editor, String text) {
        // Applying the text opens a sticker page. Its `edit_apply` button is pressed to get back
        // to the editor, and the draft test checks that the navigation fragment is current
        // afterwards.
        tapTool(editor, NaviItem.NaviType.NAVI_TEXT);
        SubtitleFragment subtitle = (SubtitleFragment) editor.getCurrentFragment();
        ((EditText) subtitle.getView().findViewById(R.id.edit_text)).setText(text);
        subtitle.getView().findViewById(R.id.apply).performClick();
        idle();
        editor.getCurrentFragment().getView().findViewById(R.id.edit_apply).performClick();
        idle();
    }

    @Test
    public void anEditedProjectKeptAsADraftReopensFromTheDraftBoxWithTheSameClipsRangesAndText() throws Exception {
        // 6000 and 3000 ms clips, so the untouched project runs for 9000 ms.
        VideoEditorActivity editor = openEditor(6000, 3000);
        splitFirstClip(editor);
        float speed = speedUp(editor);
        // Three quarters along the slider must give more than 1.5×, and the preview timeline must
        // carry the same speed.
        assertTrue(speed > 1.5f);
        assertEquals(speed, VideoTimelineManager.getInstance().getPreviewTimeLine().getSpeed(), 0.001f);
        addText(editor, "Hello");
        assertEquals(1, StickerEditHelper.getInstance().getStickers().size());
        assertTrue(editor.getCurrentFragment() instanceof VENaviFragment);
        List<long[]> ranges = new ArrayList<>();
        for (QHVCEditSequenceClip clip : inTimelineOrder()) {
            ranges.add(new long[]{clip.getStartTime(), clip.getEndTime()});
        }
        // Splitting the first clip leaves three clips: two pieces of clip0 followed by clip1.
        assertEquals(3, ranges.size());
        // `getDuration(false)` still gives the 9000 ms sum of the two sources, give or take 2 ms,
        // after the split and the speed change.
        assertEquals(9000, VideoTimelineManager.getInstance().getPreviewTimeLine().getDuration(false), 2);

        // Back asks draft or discard; "draft" keeps the project.
        editor.findViewById(R.id.ic_back).performClick();
        idle();
        // The dialog that the back button shows. Its positive button is the "draft" choice.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotNull(ask);
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.tv_positive).performClick();
        idle();
        assertTrue(editor.isFinishing());
        // Keeping the draft must leave exactly one draft row.
        assertEquals(1, drafts().size());
        // All screens are destroyed here, and the list is cleared so teardown does not repeat
        // this. The check that follows shows the clip manager is empty, so the reopened editor can
        // only get its clips from the draft.
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        opened.clear();
        idle();
        assertTrue(TimelineClipManager.getInstance().getClips().isEmpty());

        // The draft box lists it; a tap binds it and reopens the editor on it.
        home.findViewById(R.id.iv_video_draft).performClick();
        VEDraftBoxActivity box = open(home, VEDraftBoxActivity.class);
        waitFor("the grid", () -> box.adapter.getItemCount() == 1);
        RecyclerView grid = box.findViewById(R.id.recyclerview);
        // Measuring and laying out the grid by hand creates the view holder for position 0, which
        // the click needs.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 2000);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        open(box, VideoEditorActivity.class);
        // Polls until the strip shows three clips, the count from before the draft was kept.
        waitFor("the reopened strip", () -> stripLoaded(3));

        QHVCEditSequenceClip[] restored = inTimelineOrder();
        assertEquals(3, restored.length);
        for (int i = 0; i < restored.length; i++) {
            // Each restored clip must keep the start and end times it had before the draft was
            // kept, compared in timeline order.
            assertEquals("start of clip " + i, ranges.get(i)[0], restored[i].getStartTime());
            assertEquals("end of clip " + i, ranges.get(i)[1], restored[i].getEndTime());
        }
        // The first piece comes from clip0 and the third clip from clip1, so the split pieces stay
        // in front.
        assertEquals(new File(tmp.getRoot(), "clip0.mp4").getPath(), restored[0].getPath());
        assertEquals(new File(tmp.getRoot(), "clip1.mp4").getPath(), restored[2].getPath());
        assertEquals(speed, VideoTimelineManager.getInstance().getPreviewTimeLine().getSpeed(), 0.001f);
        waitFor("the text", () -> StickerEditHelper.getInstance().getStickers().size() == 1);
        VEChartletBean text = StickerEditHelper.getInstance().getStickers().get(0);
        assertEquals("Hello", text.getText());
        assertEquals("Hello", text.getTextEntity().text);
    }

    /**
     * The draft is inserted straight into the database, without the editor. Its `transitions` text
     * is later compared verbatim on the copies.
     */
    @Test
    public void renameCopyAndDeleteChangeTheDraftBox() throws Exception {
        VideoDraftEntity draft = new VideoDraftEntity();
        draft.name = "Trip";
        draft.transitions = "{\"transitions\":[{\"trackIndex\":1,\"transitionType\":14,\"duration\":500}]}";
        DatabaseManager.getInstance().insert(draft);

        home.findViewById(R.id.iv_video_draft).performClick();
        VEDraftBoxActivity box = open(home, VEDraftBoxActivity.class);
        waitFor("the grid", () -> box.adapter.getItemCount() == 1);
        VideoDraftEntity shown = box.drafts.get(0);

        // The popup is shown for the listed draft, so its rename, copy and delete actions act on
        // that entity.
        box.popupWindow.showAt(shown, box.findViewById(R.id.recyclerview), 0, 0);
        box.popupWindow.getContentView().findViewById(R.id.rename_container).performClick();
        idle();
        assertTrue(box.renameDialog.isShowing());
        ((EditText) box.renameDialog.findViewById(R.id.edit)).setText("Holiday");
        box.renameDialog.findViewById(R.id.confirm).performClick();
        // Polls the table itself, not the grid, until the only row carries the new name.
        waitFor("the rename", () -> {
            List<VideoDraftEntity> list = DatabaseManager.getInstance().getAppDatabase().videoDraftDao().queryAll();
            return list.size() == 1 && "Holiday".equals(list.get(0).name);
        });

        // The draft is taken from `box.drafts` again because the list is reloaded after the
        // rename.
        box.popupWindow.showAt(box.drafts.get(0), box.findViewById(R.id.recyclerview), 0, 0);
        box.popupWindow.getContentView().findViewById(R.id.copy_container).performClick();
        waitFor("the copy", () -> box.adapter.getItemCount() == 2);
        // Both the original and the copy must have the new name and identical transitions text.
        for (VideoDraftEntity each : box.drafts) {
            assertEquals("Holiday", each.name);
            assertEquals(draft.transitions, each.transitions);
        }

        box.popupWindow.showAt(box.drafts.get(0), box.findViewById(R.id.recyclerview), 0, 0);
        box.popupWindow.getContentView().findViewById(R.id.delete_container).performClick();
        waitFor("the delete", () -> box.adapter.getItemCount() == 1);
        // The row count in the database must fall to one along with the grid.
        assertEquals(1, DatabaseManager.getInstance().getAppDatabase().videoDraftDao().getCount());
    }
}
