/*
 * Drives the collage screen under Robolectric with native graphics, from the home screen's pick
 * through to the saved PNG. setUp seeds three 300 by 300 solid red, green and blue photos, opens
 * the puzzle activity from the pick, and waits until every piece has a bitmap. Each test then acts
 * through the real views (layout list, bottom menu, floating piece menu, canvas panel). It checks
 * the result by rendering the PuzzleView into a bitmap and sampling the pixel at the centre of
 * each layout area. Layout areas are fractions of the view, so render sampling and taps both scale
 * them by a view's pixel size. Most tests close the layout panel that opens with the screen before
 * tapping pieces.
 */
package com.syrovio.editor.editor.ui.activity;

import static com.syrovio.editor.editor.ui.activity.FromHome.waitFor;
import static com.syrovio.editor.editor.ui.activity.ImageEditorActivityTest.addPhoto;
import static com.syrovio.editor.editor.ui.activity.ImageEditorActivityTest.clickRatio;
import static com.syrovio.editor.editor.ui.activity.ImageEditorActivityTest.nextStarted;
import static com.syrovio.editor.editor.ui.activity.ImageEditorActivityTest.save;
import static com.syrovio.editor.editor.ui.activity.ImageEditorActivityTest.savedBitmap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.util.PuzzleLayoutFactory;

import com.syrovio.editor.editor.ui.wiget.photoedit.CanvasSelectView;
import com.syrovio.editor.editor.ui.wiget.photoedit.PuzzleEditView;
import com.syrovio.editor.editor.ui.wiget.puzzle.PuzzleLayout;
import com.syrovio.editor.editor.ui.wiget.puzzle.PuzzleView;
import com.trailblazer.supercut.R;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** J1: the collage from the home tile's pick to the saved PNG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PuzzleActivityTest {

    /**
     * The photo colours in pick order, which is also the expected order of pictures in areas 0, 1
     * and 2. Tests compare sampled colours against entries of this array.
     */
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};

    private PuzzleActivity puzzle;
    private PuzzleEditView editView;

    @Before
    public void setUp() throws Exception {
        FromHome.deviceMedia();
        for (int i = 0; i < COLORS.length; i++) {
            // Each photo is one solid colour, so any pixel inside a piece tells which photo that
            // piece shows, whatever part of it is cropped.
            addPhoto("photo" + i + ".png", 300, 300, COLORS[i]);
        }
        // Newest first: the picks go red, green, blue.
        puzzle = Robolectric.buildActivity(PuzzleActivity.class, FromHome.pick(FromHome.launch(), R.id.iv_puzzle, 130, 2, 1, 0))
                .setup().get();
        editView = puzzle.findViewById(R.id.puzzle_edit_view);
        // The edit view becomes visible and the bitmaps arrive only after setup returns, so both
        // are polled. The extra idle then runs main-looper work queued by the last arrival before
        // any test samples pixels.
        waitFor("the pieces", () -> editView.getVisibility() == View.VISIBLE
                && puzzle.getEditor().pieces.stream().allMatch(p -> p.bitmap != null));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Draws the PuzzleView at its laid-out size into a new ARGB bitmap. createBitmap throws on a
     * zero width or height, so this relies on the view having been laid out during setUp.
     */
    private Bitmap render() {
        PuzzleView view = editView.puzzleView;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The colour at the centre of each area of the layout. */
    private int[] areaColors(PuzzleLayout layout) {
        Bitmap bitmap = render();
        int[] colors = new int[layout.getAreaCount()];
        for (int i = 0; i < colors.length; i++) {
            RectF area = layout.getArea(i);
            // Area centres are fractions, so for a 720-pixel-wide render an area centred at x 0.25
            // is sampled at pixel column 180.
            colors[i] = bitmap.getPixel((int) (area.centerX() * bitmap.getWidth()), (int) (area.centerY() * bitmap.getHeight()));
        }
        return colors;
    }

    /**
     * DOWN and UP at the same point 50 ms apart make a click rather than a long press. The click
     * runs from a posted message, so the looper is idled afterwards.
     */
    private void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tapArea(PuzzleLayout layout, int index) {
        RectF area = layout.getArea(index);
        // The area centre is scaled by the size of editView, the view that receives the touch, not
        // the inner puzzleView.
        tap(editView, area.centerX() * editView.getWidth(), area.centerY() * editView.getHeight());
    }

    /** Closes the layout panel that opens with the screen. */
    private void closePanel() {
        // The apply button closes the panel, and the idle lets the close finish before the next
        // tap.
        puzzle.findViewById(R.id.apply).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void threePhotosOpenInTheFirstThreePieceLayout() {
        // The first three-piece layout from the factory is the one the screen opens with. The
        // three photos fill its areas in pick order.
        assertArrayEquals(COLORS, areaColors(PuzzleLayoutFactory.getPuzzleLayouts(3).get(0)));
    }

    @Test
    public void choosingAnotherLayoutRelaysThePhotos() {
        RecyclerView layouts = puzzle.findViewById(R.id.rv_layout);
        // Clicking position 1 in the layout list switches to the second three-piece layout.
        layouts.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(COLORS, areaColors(PuzzleLayoutFactory.getPuzzleLayouts(3).get(1)));
        // Red must be gone from the centre of the old layout's first area, which shows the
        // pictures were really moved to the new geometry and not left in place.
        assertNotEquals(COLORS[0], areaColors(PuzzleLayoutFactory.getPuzzleLayouts(3).get(0))[0]);
    }

    @Test
    public void borderChangeReachesTheView() {
        // With no border, pixel (1, 1) near the top-left corner lies inside the red first piece.
        assertEquals(Color.RED, render().getPixel(1, 1));
        puzzle.findViewById(R.id.tv_menu_border).performClick();
        closePanel();
        puzzle.findViewById(R.id.tv_menu_border).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SeekBar inner = puzzle.findViewById(R.id.seekbar_border_inner);
        // After the inner border seekbar is raised to 100, the same corner pixel is transparent,
        // so the border change reached the rendered view.
        inner.setProgress(100);
        assertEquals(Color.TRANSPARENT, render().getPixel(1, 1));
    }

    @Test
    public void swappingTwoPiecesSwapsTheirPictures() {
        PuzzleLayout layout = PuzzleLayoutFactory.getPuzzleLayouts(3).get(0);
        closePanel();
        tapArea(layout, 0);
        // Tapping a piece opens the floating piece menu.
        assertEquals(View.VISIBLE, puzzle.findViewById(R.id.puzzle_float_menu).getVisibility());
        puzzle.findViewById(R.id.tv_menu_swap).performClick();
        tapArea(layout, 1);
        // Swap mode is armed by the menu, and the second tap picks the partner. Areas 0 and 1
        // exchange pictures while area 2 keeps blue, and the menu hides afterwards.
        assertArrayEquals(new int[]{COLORS[1], COLORS[0], COLORS[2]}, areaColors(layout));
        assertEquals(View.GONE, puzzle.findViewById(R.id.puzzle_float_menu).getVisibility());
    }

    @Test
    public void replacingAPieceShowsThePickedPhotoInItsPlace() throws Exception {
        PuzzleLayout layout = PuzzleLayoutFactory.getPuzzleLayouts(3).get(0);
        closePanel();
        tapArea(layout, 0);
        puzzle.findViewById(R.id.tv_menu_replace).performClick();
        Intent picker = nextStarted(puzzle, MatisseActivity.class);
        // The photo is added after the picker intent is captured, so as the newest photo it is the
        // one taken at index 0. Its 200 by 100 shape still paints yellow at the area's centre.
        addPhoto("photo9.png", 200, 100, Color.YELLOW);
        FromHome.answer(puzzle, FromHome.openPicker(picker, 0));
        waitFor("the new picture", () -> areaColors(layout)[0] == Color.YELLOW);
        assertArrayEquals(new int[]{Color.YELLOW, COLORS[1], COLORS[2]}, areaColors(layout));
        // Replacing leaves the selection at three items: the new photo takes the old one's slot
        // instead of adding one.
        assertEquals(3, puzzle.selectedItems.size());
        assertEquals(View.GONE, puzzle.findViewById(R.id.puzzle_float_menu).getVisibility());
    }

    @Test
    public void deletingAPieceLaysTheRestIntoATwoPieceLayout() throws Exception {
        closePanel();
        tapArea(PuzzleLayoutFactory.getPuzzleLayouts(3).get(0), 1);
        puzzle.findViewById(R.id.tv_menu_delete).performClick();
        // Deleting area 1 (green) relays the remaining two pieces. The view is hidden while that
        // happens, so the wait covers both visibility and the piece count.
        waitFor("two pieces", () -> editView.getVisibility() == View.VISIBLE && puzzle.getEditor().getPieceCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new int[]{COLORS[0], COLORS[2]}, areaColors(PuzzleLayoutFactory.getPuzzleLayouts(2).get(0)));
        tapArea(PuzzleLayoutFactory.getPuzzleLayouts(2).get(0), 0);
        // With two pieces left, the floating menu offers no delete option.
        assertEquals(View.GONE, puzzle.findViewById(R.id.tv_menu_delete).getVisibility());
    }

    @Test
    public void savedPngHasTheCanvasRatio() throws Exception {
        closePanel();
        puzzle.findViewById(R.id.tv_menu_canvas).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The canvas tab's fragment view is the ratio picker itself.
        CanvasSelectView ratios = (CanvasSelectView) puzzle.currentFragment.getView();
        clickRatio(ratios, 16, 9);
        ratios.findViewById(R.id.bg_apply).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap saved = savedBitmap(save(puzzle));
        // A 16:9 save such as 1920 by 1080 gives a ratio of about 1.778, within 0.01 of 16/9.
        assertEquals(16 / 9.0, saved.getWidth() / (double) saved.getHeight(), 0.01);
    }

    /**
     * Colours are compared as hex strings, so a failure shows ARGB values such as ffff0000 instead
     * of negative ints like -65536.
     */
    private static void assertArrayEquals(int[] expected, int[] actual) {
        org.junit.Assert.assertArrayEquals(hex(expected), hex(actual));
    }

    private static String[] hex(int[] colors) {
        String[] out = new String[colors.length];
        for (int i = 0; i < colors.length; i++) {
            out[i] = Integer.toHexString(colors[i]);
        }
        return out;
    }
}
