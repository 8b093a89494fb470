package com.syrovio.editor.editor.ui.wiget.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import app.editor.sticker2.AnimatedSticker;
import app.editor.sticker2.Sticker;
import app.editor.sticker2.StickerIcon;
import app.editor.sticker2.StickerState;
import app.editor.sticker2.StickerTouchListener;

import com.syrovio.editor.editor.database.entity.TextStickerEntity;
import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.bean.VEChartletBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Layer of stickers over an editor's picture. Draws every sticker with its matrix, frames the
 * current one with its corner icons, and on touch selects, moves, scales, rotates, flips and
 * removes stickers, telling the listener of each operation. A touch on an icon is handed to that
 * icon's StickerTouchListener methods.
 */
public class StickerView extends View {

    public enum FlipDirection {
        Horizontal, Vertical
    }

    /**
     * Every method has an empty default, so an implementor overrides only what it needs.
     */
    public interface OnStickerOperationListener {
        // A sticker was added and became the current one.
        default void onStickerAdded(Sticker sticker) {
        }

        // One step of a drag or zoom: the rotation and scale of the step and its move in pixels.
        default void onStickerTransformed(Sticker sticker, float angle, float scaleX, float scaleY, float dx, float dy) {
        }

        // The current sticker changed from sticker1 to sticker2; either may be null.
        default void onStickerReplaced(Sticker sticker1, Sticker sticker2) {
        }

        default void onStickerRemoved(Sticker sticker) {
        }

        default void onStickerFlipped(Sticker sticker) {
        }

        // A touch went down on the sticker, which is now the current one.
        default void onStickerSelected(Sticker sticker) {
        }

        // The current sticker was tapped twice in quick succession.
        default void onStickerDeselected(Sticker sticker) {
        }

        // One step of a drag.
        default void onStickerMoved(Sticker sticker) {
        }

        // A scale and rotate gesture on the zoom icon ended.
        default void onStickerRotated(Sticker sticker) {
        }

        // The sticker was tapped: the touch went up without moving.
        default void onStickerTouched(Sticker sticker) {
        }

        // A drag or a two-finger zoom ended.
        default void onStickerReleased(Sticker sticker) {
        }
    }

    public static final int MODE_NONE = 0;
    public static final int MODE_DRAG = 1;
    public static final int MODE_ZOOM = 2;
    public static final int MODE_ICON = 3;

    /**
     * The view hands this list out (getStickers), so it stays the same instance.
     */
    public final List<Sticker> stickers = new ArrayList<>();
    public final List<StickerIcon> icons = new ArrayList<>();
    public Sticker currentSticker;
    public StickerIcon currentIcon;
    public OnStickerOperationListener listener;
    public boolean locked;
    public boolean inSetting;
    public boolean focused = true;

    public Paint borderPaint;
    public int touchSlop;
    public int mode = MODE_NONE;
    public boolean moved;
    public float downX;
    public float downY;
    public Matrix downMatrix = new Matrix();
    public Matrix moveMatrix = new Matrix();
    public PointF midPoint = new PointF();
    public float oldDistance;
    public float oldRotation;
    public Sticker lastTapSticker;
    public long lastTapTime;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    public void setIcons(List<StickerIcon> icons) {
        this.icons.clear();
        this.icons.addAll(icons);
        invalidate();
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    public Sticker getCurrentSticker() {
        return currentSticker;
    }

    public void addSticker(Sticker sticker) {
        stickers.add(sticker);
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
        setCurrentSticker(sticker);
        invalidate();
    }

    /**
     * Makes the sticker the current one and reports the change; null clears the selection.
     */
    public void setCurrentSticker(Sticker sticker) {
        Sticker old = currentSticker;
        if (old == sticker) {
            return;
        }
        currentSticker = sticker;
        if (listener != null) {
            listener.onStickerReplaced(old, sticker);
        }
        invalidate();
    }

    /**
     * The new sticker takes the old one's place in the drawing order and, when the old one was
     * current, its selection.
     */
    public void replaceSticker(Sticker oldSticker, Sticker newSticker) {
        int index = stickers.indexOf(oldSticker);
        if (index < 0) {
            return;
        }
        stickers.set(index, newSticker);
        if (currentSticker == oldSticker) {
            setCurrentSticker(newSticker);
        }
        invalidate();
    }

    public void removeCurrentSticker() {
        Sticker sticker = currentSticker;
        if (sticker == null) {
            return;
        }
        stickers.remove(sticker);
        if (listener != null) {
            listener.onStickerRemoved(sticker);
        }
        setCurrentSticker(null);
        invalidate();
    }

    /**
     * Removes the stickers whose timestamp carries this id, without telling the listener.
     */
    public void removeStickerById(long id) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).timestamp == id) {
                Sticker removed = stickers.remove(i);
                if (removed == currentSticker) {
                    currentSticker = null;
                }
            }
        }
        invalidate();
    }

    public void removeAll() {
        stickers.clear();
        currentSticker = null;
        invalidate();
    }

    public void deselectAll() {
        setCurrentSticker(null);
    }

    public void setFocusStickerAlpha(int alpha) {
        if (currentSticker != null) {
            currentSticker.setAlpha(alpha);
            invalidate();
        }
    }

    /**
     * Whether the current sticker's frame and icons show.
     */
    public void setFocused(boolean focused) {
        this.focused = focused;
        invalidate();
    }

    /**
     * A locked view ignores touches.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * While a sticker setting (such as its opacity) is being edited, touches are ignored and the
     * current sticker shows its frame without icons.
     */
    public void setInSetting(boolean inSetting) {
        this.inSetting = inSetting;
        invalidate();
    }

    /**
     * Makes the sticker whose timestamp equals the given one the current sticker.
     */
    public void setTime(long timestamp) {
        Sticker sticker = findSticker(timestamp);
        if (sticker != null) {
            setCurrentSticker(sticker);
        }
    }

    /**
     * Shows only the stickers of the given chartlets (those active at the playback time) and
     * moves each animated sticker to its chartlet's frame.
     */
    public void setStickerItems(List<VEChartletBean> items) {
        for (Sticker sticker : stickers) {
            VEChartletBean item = null;
            for (VEChartletBean bean : items) {
                if (bean.getStickerId() == sticker.timestamp) {
                    item = bean;
                    break;
                }
            }
            sticker.visible = item != null;
            if (item != null && sticker instanceof AnimatedSticker) {
                ((AnimatedSticker) sticker).setBitmapIndexByPercent(item.getGifPercent());
            }
        }
        if (currentSticker != null && !currentSticker.visible) {
            setCurrentSticker(null);
        }
        invalidate();
    }

    public Sticker findSticker(long id) {
        for (Sticker sticker : stickers) {
            if (sticker.timestamp == id) {
                return sticker;
            }
        }
        return null;
    }

    /**
     * The state of the sticker with this id, in output pixels: view sizes and positions are
     * divided by ratio (on-screen size over output size). Null when no sticker has the id.
     */
    public StickerState createStickerView(float ratio, long id, TextStickerEntity entity) {
        Sticker sticker = findSticker(id);
        if (sticker == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        StickerState state = new StickerState(0, 0, 0, 0, 0, sticker.stickerName, now, now,
                sticker.model, id, entity, sticker.getAlpha() / 255f);
        writeState(sticker, state, ratio);
        return state;
    }

    /**
     * Writes the current geometry of the state's sticker into the state, the chartlet's time
     * range, and the chartlet's text style when it has one.
     */
    public void updateChartlet(StickerState state, VEChartletBean bean, float ratio) {
        Sticker sticker = findSticker(state.stickerId);
        if (sticker == null) {
            return;
        }
        writeState(sticker, state, ratio);
        if (bean != null) {
            // The chartlet's time range on the timeline is the sticker effect's start and end.
            state.createTime = bean.getStartTime();
            state.updateTime = bean.getEndTime();
        }
        if (bean != null && bean.getTextEntity() != null) {
            state.textEntity = bean.getTextEntity();
        }
    }

    public final void writeState(Sticker sticker, StickerState state, float ratio) {
        PointF center = sticker.getMappedCenter();
        state.angle = sticker.getRotation();
        state.width = sticker.getCurrentWidth() / ratio;
        state.height = sticker.getCurrentHeight() / ratio;
        state.stickerX = center.x / ratio;
        state.stickerY = center.y / ratio;
        state.pivotX = state.stickerX;
        state.pivotY = state.stickerY;
        state.flipped = sticker.isFlippedHorizontally();
        state.opacity = sticker.getAlpha() / 255f;
        sticker.getMatrix().getValues(state.matrixValues);
    }

    // ---------------------------------------------------------------- operations

    public void flipCurrentSticker(FlipDirection direction) {
        Sticker sticker = currentSticker;
        if (sticker == null) {
            return;
        }
        Matrix matrix = sticker.getMatrixCopy();
        float cx = sticker.getWidth() / 2f;
        float cy = sticker.getHeight() / 2f;
        if (direction == FlipDirection.Horizontal) {
            matrix.preScale(-1, 1, cx, cy);
            sticker.setFlippedHorizontally(!sticker.isFlippedHorizontally());
        } else {
            matrix.preScale(1, -1, cx, cy);
            sticker.setFlippedVertically(!sticker.flippedVertically);
        }
        sticker.updateMatrix(matrix);
        sticker.flip(direction);
        invalidate();
        if (listener != null) {
            listener.onStickerFlipped(sticker);
        }
    }

    /**
     * Scales and rotates the current sticker about its centre by the change in distance and angle
     * from the centre to the touch since the touch went down.
     */
    public void zoomAndRotateCurrentSticker(MotionEvent event) {
        Sticker sticker = currentSticker;
        if (sticker == null) {
            return;
        }
        float distance = distance(midPoint.x, midPoint.y, event.getX(), event.getY());
        float rotation = rotation(midPoint.x, midPoint.y, event.getX(), event.getY());
        transform(sticker, distance, rotation);
    }

    public final void transform(Sticker sticker, float distance, float rotation) {
        float scale = oldDistance == 0 ? 1f : distance / oldDistance;
        float angle = rotation - oldRotation;
        moveMatrix.set(downMatrix);
        moveMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
        moveMatrix.postRotate(angle, midPoint.x, midPoint.y);
        sticker.updateMatrix(moveMatrix);
        invalidate();
        if (listener != null) {
            listener.onStickerTransformed(sticker, angle, scale, scale, 0, 0);
        }
    }

    /**
     * Called by the zoom icon when its gesture ends.
     */
    public void onZoomFinished() {
        if (currentSticker != null && listener != null) {
            listener.onStickerRotated(currentSticker);
        }
    }

    // ---------------------------------------------------------------- drawing

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Sticker sticker : stickers) {
            if (sticker.visible) {
                sticker.draw(canvas);
            }
        }
        Sticker sticker = currentSticker;
        if (sticker == null || !focused || !sticker.visible) {
            return;
        }
        float[] c = sticker.getMappedCorners();
        // Corners come as top-left, top-right, bottom-left, bottom-right.
        canvas.drawLine(c[0], c[1], c[2], c[3], borderPaint);
        canvas.drawLine(c[2], c[3], c[6], c[7], borderPaint);
        canvas.drawLine(c[6], c[7], c[4], c[5], borderPaint);
        canvas.drawLine(c[4], c[5], c[0], c[1], borderPaint);
        if (inSetting) {
            return;
        }
        for (StickerIcon icon : icons) {
            int corner = icon.type.corner;
            icon.setPosition(c[corner * 2], c[corner * 2 + 1]);
            icon.draw(canvas);
        }
    }

    // ---------------------------------------------------------------- touch

    public StickerIcon findIcon(float x, float y) {
        if (currentSticker == null || !focused || !currentSticker.visible) {
            return null;
        }
        float[] c = currentSticker.getMappedCorners();
        for (StickerIcon icon : icons) {
            int corner = icon.type.corner;
            icon.setPosition(c[corner * 2], c[corner * 2 + 1]);
            if (icon.hits(x, y)) {
                return icon;
            }
        }
        return null;
    }

    /**
     * The top-most visible sticker under the point.
     */
    public Sticker findHandlingSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            Sticker sticker = stickers.get(i);
            if (sticker.visible && sticker.selectable && sticker.contains(x, y)) {
                return sticker;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked || inSetting) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return onTouchDown(event);
            case MotionEvent.ACTION_POINTER_DOWN:
                if (currentSticker != null && mode == MODE_DRAG && event.getPointerCount() >= 2) {
                    mode = MODE_ZOOM;
                    downMatrix.set(currentSticker.getMatrix());
                    midPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    oldDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    oldRotation = rotation(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (mode == MODE_ZOOM) {
                    mode = MODE_NONE;
                    if (listener != null && currentSticker != null) {
                        listener.onStickerReleased(currentSticker);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                currentIcon = null;
                break;
        }
        return true;
    }

    public final boolean onTouchDown(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        moved = false;
        StickerIcon icon = findIcon(downX, downY);
        if (icon != null) {
            mode = MODE_ICON;
            currentIcon = icon;
            downMatrix.set(currentSticker.getMatrix());
            midPoint = currentSticker.getMappedCenter();
            oldDistance = distance(midPoint.x, midPoint.y, downX, downY);
            oldRotation = rotation(midPoint.x, midPoint.y, downX, downY);
            icon.handleTouchDown(this, event);
            return true;
        }
        Sticker sticker = findHandlingSticker(downX, downY);
        if (sticker == null) {
            mode = MODE_NONE;
            // A touch beside every sticker clears the selection and goes on to the views below.
            deselectAll();
            return false;
        }
        mode = MODE_DRAG;
        setCurrentSticker(sticker);
        downMatrix.set(sticker.getMatrix());
        if (listener != null) {
            listener.onStickerSelected(sticker);
        }
        return true;
    }

    public final void onTouchMove(MotionEvent event) {
        Sticker sticker = currentSticker;
        if (sticker == null) {
            return;
        }
        if (!moved && distance(downX, downY, event.getX(), event.getY()) > touchSlop) {
            moved = true;
        }
        switch (mode) {
            case MODE_ICON:
                currentIcon.handleTouchMove(this, event);
                break;
            case MODE_DRAG:
                if (moved) {
                    float dx = event.getX() - downX;
                    float dy = event.getY() - downY;
                    moveMatrix.set(downMatrix);
                    moveMatrix.postTranslate(dx, dy);
                    sticker.updateMatrix(moveMatrix);
                    invalidate();
                    if (listener != null) {
                        listener.onStickerMoved(sticker);
                        listener.onStickerTransformed(sticker, 0, 1, 1, dx, dy);
                    }
                }
                break;
            case MODE_ZOOM:
                if (event.getPointerCount() >= 2) {
                    transform(sticker, distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1)),
                            rotation(event.getX(0), event.getY(0), event.getX(1), event.getY(1)));
                }
                break;
        }
    }

    public final void onTouchUp(MotionEvent event) {
        Sticker sticker = currentSticker;
        if (mode == MODE_ICON && currentIcon != null) {
            StickerTouchListener icon = currentIcon;
            currentIcon = null;
            icon.handleTouchUp(this, event);
        } else if (mode == MODE_DRAG && sticker != null && listener != null) {
            if (moved) {
                listener.onStickerReleased(sticker);
            } else {
                long now = event.getEventTime();
                if (sticker == lastTapSticker && now - lastTapTime < ViewConfiguration.getDoubleTapTimeout()) {
                    lastTapSticker = null;
                    listener.onStickerDeselected(sticker);
                } else {
                    lastTapSticker = sticker;
                    lastTapTime = now;
                    listener.onStickerTouched(sticker);
                }
            }
        }
        mode = MODE_NONE;
    }

    public static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    public static float rotation(float x1, float y1, float x2, float y2) {
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }
}
