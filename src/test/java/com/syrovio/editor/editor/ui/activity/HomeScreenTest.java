/*
 * Drives the app from its launcher intent under Robolectric. It covers start-up, the home tiles
 * and the settings button, cancelling the picker, the picker's count limits, and the video tile's
 * draft popup. Before each test, three small JPEG photos and then one 4-second MP4 video are
 * added. The picker lists newest first, so it shows the video, then photos 3, 2 and 1. Tests open
 * the picker through the local pick helper and tap cells, then cancel, apply, or hand the result
 * back to the home screen. The first test also renders the screen to a PNG.
 */
package com.syrovio.editor.editor.ui.activity;

import static com.syrovio.editor.editor.ui.activity.FromHome.apply;
import static com.syrovio.editor.editor.ui.activity.FromHome.applyButton;
import static com.syrovio.editor.editor.ui.activity.FromHome.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.draft.DraftManager;
import app.editor.util.CateIconUtils;
import app.prefs.PrefStore;

import com.syrovio.editor.editor.app.EditorApp;
import com.syrovio.editor.editor.database.DatabaseManager;
import com.syrovio.editor.editor.database.entity.VideoDraftEntity;
import com.syrovio.editor.editor.ui.activity.videoeditor.VideoEditorActivity;
import com.trailblazer.supercut.R;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start and the media picker: the launcher intent opens the home screen,
 * whose tiles pick photos or videos and open their editors. The home screen is also written to
 * target/home-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenTest extends ServerScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * URIs in insertion order, so photos.get(0) is photo 1: the oldest, listed last by the picker.
     */
    private final List<Uri> photos = new ArrayList<>();

    @Before
    public void deviceMedia() throws Exception {
        // Registers the media provider and grants storage permission before any media is added;
        // addMedia inserts through that provider.
        FromHome.deviceMedia();
        for (int i = 1; i <= 3; i++) {
            photos.add(FromHome.addMedia(write("photo" + i + ".jpg"), "image/jpeg", 0));
        }
        // Added last, so its date is the newest and it comes first in any picker that lists
        // videos.
        FromHome.addMedia(write("clip.mp4"), "video/mp4", 4000);
    }

    private File write(String name) throws Exception {
        File file = new File(app.getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The content is 64 zero bytes: the picker tests need only a file on disk with a size.
            out.write(new byte[64]);
        }
        return file;
    }

    /**
     * Taps the home tile, takes the picker it started and taps the picker's cells at the given
     * positions. The picker lists newest first: the video, then photo 3, 2, 1 (photos only: photo 3,
     * 2, 1).
     */
    private static MatisseActivity pick(MainActivity main, int tile, int requestCode, int... positions) {
        // Unlike FromHome.pick, this stops before Apply, so a test can cancel the picker or
        // inspect its state.
        return FromHome.openPicker(FromHome.tapTile(main, tile, requestCode), positions);
    }

    @Test
    public void launcherIntentOpensTheHomeScreenAndSettings() throws Exception {
        // This class's config does not override the application, so Robolectric runs the app's own
        // EditorApp.
        assertTrue(app instanceof EditorApp);
        // EditorApp.onCreate ran to its last step, the install tracking, and seeded the bundled packs.
        assertTrue(PrefStore.getBoolean("sp_app_new_install", false, "sp_app_file"));
        // The bundled stickers appear only after start-up, so the test waits until one sticker
        // icon path exists as a file.
        waitFor("bundled stickers", () -> new File(CateIconUtils.getStickerIconPath(-1, 1)).isFile());

        MainActivity main = FromHome.launch();
        for (int tile : new int[]{R.id.iv_puzzle, R.id.iv_video_edit, R.id.iv_photo_edit}) {
            assertEquals(View.VISIBLE, main.findViewById(tile).getVisibility());
        }
        // The strip fills asynchronously. The test waits for three items, with Cats in the first
        // item's language field.
        waitFor("home strip from the server", () -> main.materialAdapter.getItemCount() == 3
                && "Cats".equals(main.materialAdapter.items.get(0).language));

        View screen = main.getWindow().getDecorView();
        // Laid out by hand at 720 by 1280 before drawing. The qualifiers give 360 by 640 dp at
        // xhdpi, which is twice that in dp, so the same pixel size.
        layout(screen, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // A path relative to the working directory.
        File png = new File("target/home-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(png.length() > 0);

        main.findViewById(R.id.btn_setting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancellingThePickerStartsNothing() {
        MainActivity main = FromHome.launch();
        // Request code 110 belongs to the photo tile. Its list holds photos only, so position 2 is
        // photo 1.
        MatisseActivity picker = pick(main, R.id.iv_photo_edit, 110, 2);
        picker.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());

        // Back finishes the picker with RESULT_CANCELED; once that result is handed back, the home
        // screen must start nothing.
        shadowOf(main).receiveResult(picker.getIntent(), Activity.RESULT_CANCELED,
                shadowOf(picker).getResultIntent());

        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void pickersKeepTheirCountLimits() {
        MainActivity main = FromHome.launch();
        // A collage needs two pieces at least and takes nine at most; one photo may fill several.
        MatisseActivity collage = pick(main, R.id.iv_puzzle, 130, 0);
        // One piece is below the minimum of two, so Apply stays disabled.
        assertFalse(applyButton(collage).isEnabled());
        // Ten taps on the same cell: the tenth is refused, so a single item comes back with count
        // 9.
        collage = pick(main, R.id.iv_puzzle, 130, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        List<Item> pieces = apply(collage).getParcelableArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_ITEM);
        assertEquals(1, pieces.size());
        assertEquals(9, pieces.get(0).count);
        // The photo editor takes one photo: a second tap is refused.
        MatisseActivity photo = pick(main, R.id.iv_photo_edit, 110, 2, 1);
        List<Item> picked = apply(photo).getParcelableArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_ITEM);
        assertEquals(1, picked.size());
        assertEquals(photos.get(0), picked.get(0).uri);
    }

    @Test
    public void withDraftsTheVideoTileOffersThemFirst() throws Exception {
        VideoDraftEntity draft = new VideoDraftEntity();
        draft.name = "Trip";
        // As the draft codecs save an empty project.
        draft.clip = draft.track = draft.sticker = draft.transitions = draft.audio = draft.speed = "{}";
        DatabaseManager.getInstance().insert(draft);
        MainActivity main = FromHome.launch();
        // The draft button shows because a draft exists; the popup's list loads asynchronously,
        // hence the wait.
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_video_draft).getVisibility());
        waitFor("drafts in the popup", () -> main.draftPopup.adapter.getItemCount() == 1);

        main.findViewById(R.id.iv_video_edit).performClick();
        assertTrue(main.draftPopup.isShowing());
        // With a draft present, the video tile opens the popup instead of the picker, so no
        // activity has started.
        assertNull(shadowOf(main).getNextStartedActivity());
        RecyclerView drafts = main.draftPopup.getContentView().findViewById(R.id.recyclerview);
        // Lays the popup's list out by hand at 316 by 400, so its first row has a view holder to
        // click.
        layout(drafts, 316, 400);
        drafts.findViewHolderForAdapterPosition(0).itemView.performClick();

        assertFalse(main.draftPopup.isShowing());
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoEditorActivity.class.getName(), editor.getComponent().getClassName());
        // The boolean extra is set for a draft start, and DraftManager's current draft is the one
        // inserted above.
        assertTrue(editor.getBooleanExtra("video_editor_key", false));
        assertEquals("Trip", DraftManager.getInstance().currentDraft.name);

        // A new project from the popup goes to the video picker.
        main.findViewById(R.id.iv_video_edit).performClick();
        main.draftPopup.getContentView().findViewById(R.id.ly_add_new).performClick();
        // 120 is the video picker's request code, next to 110 for photos and 130 for collages.
        assertEquals(120, shadowOf(main).getNextStartedActivityForResult().requestCode);
    }
}
