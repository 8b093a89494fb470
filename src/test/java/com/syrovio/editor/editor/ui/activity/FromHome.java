package com.syrovio.editor.editor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zhihu.matisse.ui.MatisseActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.media.MediaStoreProvider;

/**
 * Screens started as the app starts them: the launcher intent opens the home screen, a tile opens
 * the media picker, taps on its cells and Apply answer it, and the screen that asked starts the
 * editor. The device's photos and videos are rows of the media store stand-in.
 */
public final class FromHome {
    /** Orders the media by when they were added: the picker lists the newest first. */
    private static long added;

    private FromHome() {
    }

    /** The device's media store (empty) and the storage permission granted to the app. */
    public static void deviceMedia() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /** Adds the file to the device's media, as a video for a video mime type, else as a photo. */
    public static Uri addMedia(File file, String mimeType, long durationMs) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.MediaColumns.DATE_ADDED, 1600000000L + ++added);
        values.put(MediaStore.MediaColumns.BUCKET_ID, "camera");
        values.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, "Camera");
        values.put(MediaStore.MediaColumns.DURATION, durationMs);
        return RuntimeEnvironment.getApplication().getContentResolver().insert(mimeType.startsWith("video/")
                ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** The home screen, opened by the launcher intent. */
    public static MainActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    /** Taps the home tile and returns the picker intent it started for the given request code. */
    public static Intent tapTile(MainActivity main, int tile, int requestCode) {
        main.findViewById(tile).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MatisseActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(requestCode, request.requestCode);
        shadowOf(main).getNextStartedActivity();
        return request.intent;
    }

    /** Opens the picker of the request and taps its cells at the given positions (newest first). */
    public static MatisseActivity openPicker(Intent request, int... positions) {
        MatisseActivity picker = Robolectric.buildActivity(MatisseActivity.class, request).setup().get();
        View root = picker.findViewById(android.R.id.content);
        layout(root, 1080, 1920);
        RecyclerView grid = find(root, RecyclerView.class, new ArrayList<>()).get(0);
        for (int position : positions) {
            // A tap rebinds the cells: lay them out again before the next.
            layout(root, 1080, 1920);
            grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        }
        layout(root, 1080, 1920);
        return picker;
    }

    public static TextView applyButton(MatisseActivity picker) {
        for (TextView text : find(picker.findViewById(android.R.id.content), TextView.class, new ArrayList<>())) {
            if (text.getText().toString().startsWith("Apply")) {
                return text;
            }
        }
        throw new AssertionError("no apply button");
    }

    /** Taps Apply and returns the picker's result. */
    public static Intent apply(MatisseActivity picker) {
        applyButton(picker).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        return shadowOf(picker).getResultIntent();
    }

    /** Applies the picker, hands its result to the screen that asked and returns what that screen starts. */
    public static Intent answer(Activity asker, MatisseActivity picker) {
        shadowOf(asker).receiveResult(picker.getIntent(), Activity.RESULT_OK, apply(picker));
        return shadowOf(asker).getNextStartedActivity();
    }

    /** The home tile's whole pick: the editor intent the home screen starts. */
    public static Intent pick(MainActivity main, int tile, int requestCode, int... positions) {
        return answer(main, openPicker(tapTile(main, tile, requestCode), positions));
    }

    public static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    public static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /** Runs the main looper, 10 ms at a time, until done holds; pool threads, Glide and AsyncTasks work meanwhile. */
    public static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting for " + what);
    }
}
