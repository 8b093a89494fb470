package com.syrovio.editor.editor.ui.activity.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.syrovio.editor.editor.ui.activity.FromHome;
import com.syrovio.editor.editor.ui.activity.MainActivity;
import com.syrovio.editor.editor.ui.wiget.videoeditor.thumbnail.ThumbChartletView;
import com.trailblazer.supercut.R;
import com.zhihu.matisse.ui.MatisseActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.List;

import app.edit.timeline.Mp4Files;
import app.editor.adapter2.NaviFuncAdapter;
import app.editor.effect.ClipSequencer;
import app.editor.effect.TimelineClipManager;
import app.editor.thumbnail.TrackClip;
import app.timeline.model.NaviItem;

/** The video editor as the home screen opens it, and the steps the video job tests share. */
public final class VideoEditing {

    private VideoEditing() {
    }

    /** Writes clips of the given lengths into dir as clip0.mp4, clip1.mp4, ... and adds them to the device's videos. */
    public static void addClips(File dir, long... durations) throws Exception {
        for (int i = 0; i < durations.length; i++) {
            File mp4 = Mp4Files.write(new File(dir, "clip" + i + ".mp4"), durations[i], 640, 360, 0);
            FromHome.addMedia(mp4, "video/mp4", durations[i]);
        }
    }

    /** The video tile's picker with the device's count clips ticked in the order they were added. */
    public static MatisseActivity pickClips(MainActivity home, int count) {
        int[] positions = new int[count];
        for (int i = 0; i < count; i++) {
            positions[i] = count - 1 - i;
        }
        return FromHome.openPicker(FromHome.tapTile(home, R.id.iv_video_edit, 120), positions);
    }

    /** Applies the picker: the home screen starts the editor, returned with its strip loaded. */
    public static ActivityController<VideoEditorActivity> openEditor(MainActivity home, MatisseActivity picker, int count)
            throws InterruptedException {
        Intent intent = FromHome.answer(home, picker);
        assertEquals(VideoEditorActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<VideoEditorActivity> editor = Robolectric.buildActivity(VideoEditorActivity.class, intent).setup().visible();
        FromHome.waitFor("the strip", () -> stripLoaded(count));
        return editor;
    }

    public static boolean stripLoaded(int count) {
        List<TrackClip> clips = TimelineClipManager.getInstance().getClips();
        // A clip's frames arrive off the main thread before the chain's end is posted to it.
        ClipSequencer chain = ClipSequencer.getInstance();
        if (clips.size() != count || chain.position != chain.count) {
            return false;
        }
        for (TrackClip clip : clips) {
            if (clip == null || clip.getFrameBitmaps().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /** Taps the function bar's tool of the given type, as its item click does. */
    public static void tapTool(VideoEditorActivity editor, NaviItem.NaviType type) {
        RecyclerView bar = editor.findViewById(R.id.recyclerview_func);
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
    public static void centerOn(VideoEditorActivity editor, TrackClip clip) {
        ThumbChartletView strip = editor.findViewById(R.id.navigationLineView);
        int x = (int) (clip.getBounds().left + clip.getFrameWidth() / 3 - strip.getLeftBorder());
        ((View) strip.getParent()).scrollTo(x, 0);
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
