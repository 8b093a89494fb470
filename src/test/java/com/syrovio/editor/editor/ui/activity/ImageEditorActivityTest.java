/*
 * Runs the photo editor under Robolectric with native graphics, from a home-screen pick through to
 * the saved PNG and the result screen. setUp adds one 400 by 200 red PNG and picks it through the
 * photo tile with request code 110. It then builds the editor from the intent the home screen
 * started and waits for the photo's bitmap. Each test works one menu (rotate, crop, canvas ratio,
 * text or frame) and saves through the toolbar button. It then decodes the file named in the
 * result intent and checks its shape, its colours and where drawn content landed.
 */
package com.syrovio.editor.editor.ui.activity;

import static com.syrovio.editor.editor.ui.activity.FromHome.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.text.Layout;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.adapter.FontAdapter;
import app.editor.fragment.FrameFragment;
import app.editor.fragment.TextInputFragment;
import app.storage.StoragePaths;

import com.syrovio.editor.editor.database.DatabaseManager;
import com.syrovio.editor.editor.database.entity.TextStickerEntity;
import com.syrovio.editor.editor.database.entity.resource.FontEntity;
import com.syrovio.editor.editor.model.FrameModel;
import com.syrovio.editor.editor.ui.wiget.RatioView;
import com.syrovio.editor.editor.ui.wiget.photoedit.CanvasSelectView;
import com.syrovio.editor.editor.ui.wiget.sticker.TextSticker;
import com.trailblazer.supercut.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J2/J3: the photo editor from the home tile's pick to the saved PNG and the result screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ImageEditorActivityTest {

    /**
     * Built fresh in setUp for every test.
     */
    private ImageEditorActivity editor;

    @Before
    public void setUp() throws Exception {
        FromHome.deviceMedia();
        addPhoto("photo.png", 400, 200, Color.RED);
        // The photo is the only media, so it sits at position 0. pick applies the picker and
        // returns the editor intent the home screen started.
        editor = Robolectric.buildActivity(ImageEditorActivity.class, FromHome.pick(FromHome.launch(), R.id.iv_photo_edit, 110, 0))
                .setup().get();
        // The bitmap loads asynchronously; a test can only start once currentItem holds it.
        waitFor("the photo", () -> editor.getEditorController().currentItem.bitmap != null);
    }

    /** A photo on the device: a width x height PNG of one colour, the newest in the picker. */
    static Uri addPhoto(String name, int width, int height, int color) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        writePng(file, width, height, color);
        // Each addMedia call dates the file later than the one before, so this photo is the newest
        // in the picker.
        return FromHome.addMedia(file, "image/png", 0);
    }

    static void writePng(File file, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A single colour, so later pixel checks can compare exact values such as Color.RED.
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The next activity started of the given class; others started before it are passed over. */
    static Intent nextStarted(Activity activity, Class<?> type) throws InterruptedException {
        // A one-slot array carries the match out of the lambda, which can capture only effectively
        // final locals.
        Intent[] started = new Intent[1];
        waitFor("a " + type.getSimpleName(), () -> {
            Intent intent;
            // Each poll drains every intent started so far and discards those of other classes. It
            // returns on the first match, leaving any intent started after it queued.
            while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
                // Intents without a component are skipped rather than failing on null.
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                    started[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return started[0];
    }

    /** Saves through the toolbar button and returns the intent of the result screen it opens. */
    static Intent save(Activity activity) throws InterruptedException {
        // Saving may start other activities before the result screen; nextStarted passes over
        // them.
        activity.findViewById(R.id.toolbar_setting_button).performClick();
        return nextStarted(activity, ImageResultActivity.class);
    }

    static Bitmap savedBitmap(Intent result) throws Exception {
        String path = result.getStringExtra("key_image_result");
        // The saved file must lie inside the app's image directory; the stream is closed once the
        // file is decoded.
        assertTrue(path.startsWith(StoragePaths.getInstance().getImageDir()));
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    static void clickRatio(CanvasSelectView view, int width, int height) {
        // Matches the ratio on both width and height. 0:0 is the option the canvas test expects to
        // restore the photo's own shape.
        for (RatioView ratioView : view.ratioViews) {
            if (ratioView.getRatio().width == width && ratioView.getRatio().height == height) {
                ratioView.performClick();
                return;
            }
        }
        throw new AssertionError("no ratio " + width + ":" + height);
    }

    @Test
    public void photoOpensAndSavesAtItsShape() throws Exception {
        // The loaded bitmap keeps the photo's full 400-pixel width.
        assertEquals(400, editor.getEditorController().currentItem.bitmap.getWidth());
        Bitmap saved = savedBitmap(save(editor));
        // 400 by 200 gives 2.0; the 0.02 tolerance allows for rounding of the output size.
        assertEquals(2.0, saved.getWidth() / (double) saved.getHeight(), 0.02);
        assertEquals(Color.RED, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
    }

    @Test
    public void rotatingTurnsTheSavedPicture() throws Exception {
        editor.findViewById(R.id.tv_menu_rotate).performClick();
        // Idling lets the rotate panel appear before its buttons are tapped.
        shadowOf(Looper.getMainLooper()).idle();
        editor.findViewById(R.id.tv_rotate).performClick();
        editor.findViewById(R.id.rotate_apply).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap saved = savedBitmap(save(editor));
        // One rotate tap turns the 2:1 photo so the saved picture is taller than it is wide.
        assertTrue(saved.getHeight() > saved.getWidth());
    }

    @Test
    public void cropResultBecomesThePicture() throws Exception {
        editor.findViewById(R.id.tv_menu_crop).performClick();
        // The crop runs as its own activity. The test builds it from the started intent and hands
        // its result back by hand through receiveResult.
        Intent cropIntent = nextStarted(editor, ImageCropActivity.class);
        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class, cropIntent).setup().get();
        // Choosing a ratio waits until the crop rect is non-empty, which happens only after the
        // crop view is ready.
        waitFor("the crop frame", () -> !crop.cropImageView.getCropRect().isEmpty());
        clickRatio(crop.findViewById(R.id.canvas_select_view), 1, 1);
        crop.findViewById(R.id.bg_apply).performClick();
        waitFor("the crop to finish", crop::isFinishing);
        shadowOf(editor).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap picture = editor.getEditorController().currentItem.bitmap;
        // After the 1:1 crop the editor's bitmap is square; the saved file may differ by one
        // pixel, hence the delta of 1.
        assertEquals(picture.getWidth(), picture.getHeight());
        Bitmap saved = savedBitmap(save(editor));
        assertEquals(saved.getWidth(), saved.getHeight(), 1);
    }

    @Test
    public void canvasRatioShapesThePictureAndOriginGivesBackThePhotosShape() throws Exception {
        // Two passes on the same editor. 1:1 first expects 1.0; then 0:0 expects 2.0 for the 400
        // by 200 photo, so the second pass undoes the first.
        for (int[] ratio : new int[][]{{1, 1}, {0, 0}}) {
            editor.findViewById(R.id.tv_menu_canvas).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The canvas menu's fragment view is itself the ratio selector.
            CanvasSelectView ratios = (CanvasSelectView) editor.currentFragment.getView();
            clickRatio(ratios, ratio[0], ratio[1]);
            ratios.findViewById(R.id.bg_apply).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Bitmap saved = savedBitmap(save(editor));
            assertEquals(ratio[0] == 0 ? 2.0 : 1.0, saved.getWidth() / (double) saved.getHeight(), 0.02);
        }
    }

    @Test
    public void textIsKeptInRecentTextsAndDrawnIntoThePicture() throws Exception {
        editor.findViewById(R.id.tv_menu_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditText input = editor.findViewById(R.id.edt_input);
        input.setText("Hello");
        editor.findViewById(R.id.apply).performClick();
        List<TextStickerEntity> recent = new ArrayList<>();
        // The recent text reaches the database asynchronously, so the table is re-read until a row
        // appears.
        waitFor("the recent text", () -> {
            recent.clear();
            recent.addAll(DatabaseManager.getInstance().getAppDatabase().textStickerDao().queryAll());
            return !recent.isEmpty();
        });
        assertEquals("Hello", recent.get(0).text);
        Bitmap saved = savedBitmap(save(editor));
        // Counts pixels that are not pure red; more than 1000 shows the text was drawn into the
        // saved picture.
        int notRed = 0;
        for (int x = 0; x < saved.getWidth(); x++) {
            for (int y = 0; y < saved.getHeight(); y++) {
                if (saved.getPixel(x, y) != Color.RED) {
                    notRed++;
                }
            }
        }
        assertTrue(notRed > 1000);
    }

    /** Taps a tab of the open text panel; the keyboard panel shows the tab's page. */
    private static void tapTextTab(TextInputFragment text, int tab, int page) {
        text.getView().findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // All tabs share one keyboard panel and only switch its pager: colour is page 0, font 1,
        // alignment 2.
        assertTrue(text.keyboardPanel.isShown());
        assertEquals(page, text.pager.getCurrentItem());
    }

    @Test
    public void textPanelPagesShowAndTheirColourFontAndAlignmentReachTheStickerAndThePicture() throws Exception {
        editor.findViewById(R.id.tv_menu_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextInputFragment text = (TextInputFragment) editor.currentFragment;
        text.inputEditText.setText("Hello\nHi");

        tapTextTab(text, R.id.iv_text_color, 0);
        // Opening the Colour page keeps the text fully opaque, and the opacity slider's end is 255.
        TextSticker sticker = (TextSticker) editor.getEditorController().editController.photoEditView.stickerView.getCurrentSticker();
        assertEquals(255, sticker.textOpacity);
        SeekBar opacity = text.getView().findViewById(R.id.seekbar_opacity);
        // The slider's maximum must map to 255, fully opaque.
        opacity.setProgress(opacity.getMax());
        assertEquals(255, sticker.textOpacity);
        // The text colour palette's second tile: black.
        RecyclerView tiles = text.getView().findViewById(R.id.palette_text_color).findViewById(R.id.rv_color_platte);
        tiles.getChildAt(1).performClick();

        tapTextTab(text, R.id.iv_text_font, 1);
        RecyclerView fonts = text.getView().findViewById(R.id.rv_font);
        // The font list fills asynchronously; more than one child means its rows are bound.
        waitFor("the fonts", () -> fonts.isShown() && fonts.getChildCount() > 1);
        List<FontEntity> list = ((FontAdapter) fonts.getAdapter()).fonts;
        int bold = 0;
        // The index found in the adapter's list is also used as the child index of the row clicked
        // below.
        while (!list.get(bold).title.equals("Bold")) {
            bold++;
        }
        fonts.getChildAt(bold).findViewById(R.id.tv_font).performClick();

        tapTextTab(text, R.id.iv_text_align, 2);
        text.getView().findViewById(R.id.alignment_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Color.BLACK, sticker.textColor);
        assertEquals(list.get(bold).getTypeface(), sticker.textPaint.getTypeface());
        // Right alignment appears in the sticker's text layout as ALIGN_OPPOSITE.
        assertEquals(Layout.Alignment.ALIGN_OPPOSITE, sticker.layout.getAlignment());
        editor.findViewById(R.id.apply).performClick();

        // The text in the saved picture is black over the red photo (the default white would
        // lighten green and blue too), fully opaque, and its two lines end at the same right edge.
        Bitmap saved = savedBitmap(save(editor));
        // A text pixel is any non-red pixel with zero green and blue: black, or black blended into
        // red at glyph edges. right[y] keeps the last such x in each row, or -1 if there is none.
        boolean opaque = false;
        int top = -1, bottom = -1;
        int[] right = new int[saved.getHeight()];
        for (int y = 0; y < saved.getHeight(); y++) {
            right[y] = -1;
            for (int x = 0; x < saved.getWidth(); x++) {
                int pixel = saved.getPixel(x, y);
                if (pixel != Color.RED && Color.green(pixel) == 0 && Color.blue(pixel) == 0) {
                    right[y] = x;
                    opaque |= pixel == Color.BLACK;
                }
            }
            // top and bottom end up as the first and last rows that hold text.
            if (right[y] >= 0) {
                top = top < 0 ? y : top;
                bottom = y;
            }
        }
        // The text spans more than 20 rows and holds at least one pure black pixel.
        assertTrue(bottom - top > 20);
        assertTrue(opaque);
        // Rows above the midpoint of top and bottom count as the first line and the rest as the
        // second. Each line's right edge is the largest x among its rows.
        int firstLine = -1, secondLine = -1;
        for (int y = top; y <= bottom; y++) {
            if (y < (top + bottom) / 2) {
                firstLine = Math.max(firstLine, right[y]);
            } else {
                secondLine = Math.max(secondLine, right[y]);
            }
        }
        // "Hello" and "Hi" differ in width, yet right-aligned they must end within 6 pixels of
        // each other; left alignment would fail this.
        assertEquals(firstLine, secondLine, 6);
    }

    @Test
    public void frameListsTheFourFramesAndTheHeartMasksTheSavedPicture() throws Exception {
        editor.findViewById(R.id.tv_menu_frame).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FrameFragment frames = (FrameFragment) editor.currentFragment;
        List<String> names = new ArrayList<>();
        for (FrameModel frame : frames.frameAdapter.models) {
            names.add(frame.mName);
        }
        // The frame list, in this exact order.
        assertEquals(Arrays.asList("circle", "heart", "rounded", "star"), names);
        // Child 1 is the heart, the second name above.
        frames.recyclerView.getChildAt(1).performClick();
        frames.getView().findViewById(R.id.iv_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Inside the heart the red photo, outside it (the corners) the white background.
        Bitmap saved = savedBitmap(save(editor));
        assertEquals(Color.RED, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
        // The corner points sit one or two pixels in from the edges.
        assertEquals(Color.WHITE, saved.getPixel(1, 1));
        assertEquals(Color.WHITE, saved.getPixel(saved.getWidth() - 2, saved.getHeight() - 2));
    }

    @Test
    public void discardingLeavesNoFile() {
        File imageDir = new File(StoragePaths.getInstance().getImageDir());
        // Counts the files first. Back asks for confirmation in a dialog, and tv_positive confirms
        // the discard.
        int before = imageDir.list().length;
        editor.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        assertTrue(editor.isFinishing());
        // Idling lets anything posted while finishing run before the second count.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, imageDir.list().length);
    }

    @Test
    public void resultScreenSharesTheFileThroughAContentUri() throws Exception {
        Intent result = save(editor);
        ImageResultActivity screen = Robolectric.buildActivity(ImageResultActivity.class, result).setup().get();
        androidx.recyclerview.widget.RecyclerView row = screen.findViewById(R.id.rv_share);
        // measure(0, 0) passes UNSPECIFIED specs, and the fixed 2000-pixel-wide layout then gives
        // every share target, including the last, a child view.
        row.measure(0, 0);
        row.layout(0, 0, 2000, 200);
        // The last target is "more": the system chooser.
        row.getChildAt(row.getChildCount() - 1).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertNotNull(chooser);
        // The chooser carries the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertNotEquals(0, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        assertFalse(stream.toString().contains("file://"));
    }
}
