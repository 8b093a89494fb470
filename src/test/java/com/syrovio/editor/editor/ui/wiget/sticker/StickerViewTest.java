/*
 * Robolectric tests of `StickerView` touch handling on a 1000×1000 view that carries one icon of
 * every `IconType`. A listener records each callback as a label in `calls`, and the tests compare
 * those label lists. The `touch`, `drag` and `tap` helpers send `MotionEvent`s through
 * `dispatchTouchEvent` with a clock that moves forward 10 ms per event. The tests cover moving,
 * icon zoom and rotation, flipping and deleting an image sticker, choosing among overlapping
 * stickers, clearing the selection and the locked view, and a text sticker resizing around its
 * centre.
 */
package com.syrovio.editor.editor.ui.wiget.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.ShapeDrawable;
import android.view.MotionEvent;

import app.editor.sticker2.DrawableSticker;
import app.editor.sticker2.Sticker;
import app.editor.sticker2.StickerIcon;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StickerViewTest {

    private Context context;
    private StickerView view;
    private final List<String> calls = new ArrayList<>();
    /**
     * Event time starts at 1000 ms and moves 10 ms per event, so a tap's down and up are 10 ms
     * apart.
     */
    private long time = 1000;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        view = new StickerView(context);
        // Laying the view out gives it a size, so touches at the tested coordinates fall inside
        // it.
        view.layout(0, 0, 1000, 1000);
        List<StickerIcon> icons = new ArrayList<>();
        for (StickerIcon.IconType type : StickerIcon.IconType.values()) {
            icons.add(type.createIcon(context));
        }
        view.setIcons(icons);
        view.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(Sticker sticker) {
                calls.add("added");
            }

            @Override
            public void onStickerTransformed(Sticker sticker, float angle, float scaleX, float scaleY, float dx, float dy) {
                calls.add("transformed");
            }

            @Override
            public void onStickerReplaced(Sticker sticker1, Sticker sticker2) {
                // The label shows which side is null. For example, "replaced true false" means no
                // previous sticker and a new one.
                calls.add("replaced " + (sticker1 == null) + " " + (sticker2 == null));
            }

            @Override
            public void onStickerRemoved(Sticker sticker) {
                calls.add("removed");
            }

            @Override
            public void onStickerFlipped(Sticker sticker) {
                calls.add("flipped");
            }

            @Override
            public void onStickerSelected(Sticker sticker) {
                calls.add("selected");
            }

            @Override
            public void onStickerDeselected(Sticker sticker) {
                // This callback is recorded as "double tapped", and the assertions compare that
                // label.
                calls.add("double tapped");
            }

            @Override
            public void onStickerMoved(Sticker sticker) {
                calls.add("moved");
            }

            @Override
            public void onStickerRotated(Sticker sticker) {
                // This callback is recorded as "zoomed", and the assertions compare that label.
                calls.add("zoomed");
            }

            @Override
            public void onStickerTouched(Sticker sticker) {
                calls.add("tapped");
            }

            @Override
            public void onStickerReleased(Sticker sticker) {
                calls.add("released");
            }
        });
    }

    /**
     * A 100x50 image sticker with its top-left corner at (x, y).
     */
    private Sticker imageSticker(float x, float y) {
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.setIntrinsicWidth(100);
        drawable.setIntrinsicHeight(50);
        Sticker sticker = new DrawableSticker(drawable);
        // With an identity base matrix, the translation alone places the sticker. At (100, 100) it
        // spans (100, 100) to (200, 150) with its centre at (150, 125).
        sticker.setBaseMatrix(new Matrix());
        Matrix matrix = new Matrix();
        matrix.setTranslate(x, y);
        sticker.updateMatrix(matrix);
        return sticker;
    }

    private boolean touch(int action, float x, float y) {
        // Each event uses its own time as both down time and event time, and is recycled once
        // dispatched.
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        boolean handled = view.dispatchTouchEvent(event);
        event.recycle();
        time += 10;
        return handled;
    }

    private void drag(float fromX, float fromY, float toX, float toY) {
        touch(MotionEvent.ACTION_DOWN, fromX, fromY);
        // A midpoint move comes before the final move, so the view sees movement in two steps.
        touch(MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2);
        touch(MotionEvent.ACTION_MOVE, toX, toY);
        touch(MotionEvent.ACTION_UP, toX, toY);
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    private static void assertPoint(float x, float y, PointF point) {
        // Points are compared to within 1 pixel to absorb rounding in the matrix.
        assertEquals(x, point.x, 1f);
        assertEquals(y, point.y, 1f);
    }

    @Test
    public void stickerIsMovedZoomedRotatedFlippedAndRemovedByTouch() {
        Sticker sticker = imageSticker(100, 100);
        view.addSticker(sticker);
        assertSame(sticker, view.getCurrentSticker());
        // Adding a sticker selects it: "added", then a replacement from no sticker to this one.
        assertEquals(Arrays.asList("added", "replaced true false"), calls);

        calls.clear();
        // The drag starts on the centre (150, 125) and moves by (200, 200), so the centre ends at
        // (350, 325).
        drag(150, 125, 350, 325);
        assertPoint(350, 325, sticker.getMappedCenter());
        assertEquals("selected", calls.get(0));
        assertTrue(calls.contains("moved") && calls.contains("transformed"));
        assertEquals("released", calls.get(calls.size() - 1));

        // The zoom icon sits on the bottom-right corner (400, 350); dragging it to twice the
        // distance from the centre, a quarter turn on, doubles the size and turns it 90 degrees.
        calls.clear();
        // From the centre, the corner offset (50, 25) has length about 55.9 at about 26.6°. The
        // target offset (-50, 100) has length about 111.8 at about 116.6°, giving scale 2 and a
        // 90° turn.
        drag(400, 350, 300, 425);
        assertEquals(2f, sticker.getCurrentScale(), 0.01f);
        assertEquals(90f, sticker.getRotation(), 0.5f);
        assertPoint(350, 325, sticker.getMappedCenter());
        assertTrue(calls.contains("transformed"));
        assertEquals("zoomed", calls.get(calls.size() - 1));

        // The flip icon sits on the top-right corner, which the quarter turn took to (400, 425).
        float[] corners = sticker.getMappedCorners();
        // The top-right offset (50, -25), doubled to (100, -50) and turned 90°, becomes (50, 100).
        // Added to the centre, that is (400, 425).
        assertEquals(400, corners[2], 0.5f);
        assertEquals(425, corners[3], 0.5f);
        calls.clear();
        tap(400, 425);
        assertEquals(Arrays.asList("flipped"), calls);
        assertTrue(sticker.isFlippedHorizontally());
        assertPoint(350, 325, sticker.getMappedCenter());
        // The mirrored matrix still maps each corner to where it showed before the flip.
        assertTrue(Arrays.equals(roundAll(corners), roundAll(sticker.getMappedCorners())));

        // The delete icon sits on the top-left corner.
        calls.clear();
        // The top-left corner is taken from the corners saved before the flip. The flip left all
        // four corners in place, so it still points at the delete icon.
        tap(corners[0], corners[1]);
        // Deleting reports the removal, then a replacement from this sticker to none.
        assertEquals(Arrays.asList("removed", "replaced false true"), calls);
        assertTrue(view.getStickers().isEmpty());
        assertNull(view.getCurrentSticker());
    }

    /**
     * Rounding each value lets corners that differ only by floating-point noise compare as equal.
     */
    private static float[] roundAll(float[] values) {
        float[] rounded = new float[values.length];
        for (int i = 0; i < values.length; i++) {
            rounded[i] = Math.round(values[i]);
        }
        return rounded;
    }

    @Test
    public void tapSelectsTheTopStickerAndTapBesideClearsTheSelection() {
        // `below` spans x from 100 to 200 and `above` from 150 to 250, both with y from 100 to
        // 150, so (180, 120) lies on both.
        Sticker below = imageSticker(100, 100);
        Sticker above = imageSticker(150, 100);
        view.addSticker(below);
        view.addSticker(above);
        view.setCurrentSticker(below);

        calls.clear();
        // The tap lands on both stickers and `above`, added last, wins. The selection moves from
        // `below` to `above`, then "selected" and "tapped" follow.
        tap(180, 120);
        assertSame(above, view.getCurrentSticker());
        assertEquals(Arrays.asList("replaced false false", "selected", "tapped"), calls);

        calls.clear();
        // Tapping the sticker that is already current reports "selected" and then the callback
        // recorded as "double tapped".
        tap(180, 120);
        assertEquals(Arrays.asList("selected", "double tapped"), calls);

        calls.clear();
        // A touch-down on empty space at (800, 800) is not handled, and the selection is cleared.
        assertFalse(touch(MotionEvent.ACTION_DOWN, 800, 800));
        assertNull(view.getCurrentSticker());
        assertEquals(Arrays.asList("replaced false true"), calls);

        // A locked view leaves every touch to the views below.
        view.setLocked(true);
        calls.clear();
        // Even on a sticker, the locked view returns false and reports nothing.
        assertFalse(touch(MotionEvent.ACTION_DOWN, 120, 120));
        assertTrue(calls.isEmpty());
    }

    @Test
    public void textStickerGrowsWithItsTextAndKeepsItsCentre() {
        TextSticker sticker = new TextSticker(context);
        sticker.setText("Hi");
        sticker.setTextSize(20);
        // `resizeText` sizes the sticker to the text, so width and height are positive before it
        // is placed.
        sticker.resizeText();
        int width = sticker.getWidth();
        int height = sticker.getHeight();
        assertTrue(width > 0 && height > 0);
        sticker.setBaseMatrix(new Matrix());
        Matrix matrix = new Matrix();
        matrix.setTranslate(200, 200);
        sticker.updateMatrix(matrix);
        view.addSticker(sticker);
        // The centre is captured after placing at (200, 200) and adding, and the longer text must
        // keep it.
        PointF centre = sticker.getMappedCenter();

        sticker.setText("Hi there, a longer line\nand a second one");
        // `resetSize` runs before `resizeText`, and the sticker then grows for two longer lines.
        sticker.resetSize();
        sticker.resizeText();
        assertTrue(sticker.getWidth() > width);
        assertTrue(sticker.getHeight() > height);
        assertPoint(centre.x, centre.y, sticker.getMappedCenter());
        // The sticker's bitmap is rebuilt at the new width.
        assertEquals(sticker.getWidth(), sticker.getBitmap().getWidth());
    }
}
