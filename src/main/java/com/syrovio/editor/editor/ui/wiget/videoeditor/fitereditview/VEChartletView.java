/*
 * Bars live in mData, one list per row. initializeData points mData at a list shared with
 * StickerEditHelper or ChartletCache and empties it. The data methods place bars with putInRow and
 * layoutBean, which turn start and end times into rectangles through timeToX. After each change,
 * notifyChanged reports the rows, re-measures and redraws. Touch runs a small state machine in
 * touchMode. A pressed bar may become a tap, a long-press drag or an edge stretch. syncTimes
 * writes every moved sticker rectangle back into the bar's times, and the listener is called at
 * each stage.
 */
package com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import app.edit.OverlayAudioClip;
import app.edit.timeline.CacheManager;
import app.edit.timeline.VideoTimelineManager;
import app.editor.effect.StickerEditHelper;
import app.editor.media.ChartletCache;
import app.editor.util.DimenUtils;

import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.bean.VEChartletBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Sticker and audio track: the bars of the stickers and texts (or of the audio clips) over the thumbnail
 * strip, one row per layer. It scrolls with the strip, so x is in the strip's content coordinates:
 * time 0 sits at half the screen width and the timeline's end mRealWidth further right. The rows
 * are those of StickerEditHelper (stickers) or ChartletCache (audio), so the preview, drafts and
 * this view share them. A tap selects a bar, a long press drags it (also to another row), and the
 * handles of the selected sticker bar stretch its time range.
 */
public class VEChartletView extends View {

    /**
     * Type picks which shared row list initializeData binds. It also decides whether drags are
     * held back at the timeline's end and whether sticker time changes are reported.
     */
    public enum Type {
        AUDIO, STICKER
    }

    /**
     * Stretch events come from the touch code in this order: onStretchClick on the down press,
     * onStretchProcess on each move, then onStretchFinish on release. onLongClick fires when a
     * drag starts, and onDragFinish reports the row where the bar ended up. onStickerTimeChange
     * fires while a sticker is dragged and when a drag is cancelled.
     */
    public interface OnLongDragListener {
        void onChartletLostFocus(VEChartletBean bean);

        void onClick(VEChartletBean bean, boolean isCurrent);

        void onStickerTimeChange(VEChartletBean bean);

        void onStretchClick(VEChartletBean bean);

        void onStretchProcess(VEChartletBean bean, float x, float left, float right);

        void onStretchFinish(VEChartletBean bean, float x, float left, float right);

        void onLongClick(VEChartletBean bean, int x, int y);

        void onDragFinish(VEChartletBean bean, int row);
    }

    /**
     * The argument is mData itself, the same list the view keeps changing, not a copy.
     */
    public interface OnChartletChangeListener {
        void onChartletChange(List<List<VEChartletBean>> data);
    }

    public Type type = Type.STICKER;
    /**
     * initializeData replaces this with the shared list. Until then, bars go into this private
     * empty list.
     */
    public List<List<VEChartletBean>> mData = new ArrayList<>();
    public VEChartletBean mCurrentBean;
    /**
     * This is the width in pixels of the whole timeline duration, and it scales every time-to-x
     * conversion.
     */
    public int mRealWidth;
    public int mBitmapCount;
    /**
     * A positive value here overrides the preview timeline's duration in getTimelineDuration.
     */
    public long mDuration;
    public boolean forceForbidStretch;
    public OnLongDragListener longDragListener;
    public OnChartletChangeListener chartletChangeListener;
    /**
     * select notifies this with every new selection, null included.
     */
    public ChartletBeanObserver beanObserver;

    public final int rowHeight;
    public final int rowGap;
    /**
     * This is the touch tolerance around each edge of the selected bar. The drawn handle is a
     * third of it, and a stretched bar is at least twice it wide.
     */
    public final int handleWidth;
    public final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** Touch state: 0 none, 1 pressed, 2 dragging after a long press, 3 stretching left, 4 right. */
    private int touchMode;
    private VEChartletBean touchBean;
    /**
     * lastX is the x of the previous event, so drags and stretches move by per-event steps rather
     * than by the total distance from downX.
     */
    private float downX, downY, lastX;
    /**
     * dragStartRect and dragStartRow hold a copy of where the drag began. The bar returns there
     * when the drop overlaps another bar or the gesture is cancelled.
     */
    private RectF dragStartRect;
    private int dragStartRow;
    /**
     * Horizontal movement beyond this many pixels ends a press, so it can no longer become a tap
     * or a long-press drag.
     */
    private final int touchSlop;
    /**
     * This task is posted on the down press over a bar. It does nothing unless the press is still
     * in mode 1 when the long-press timeout runs out.
     */
    private final Runnable longPressTask = this::startDrag;

    public VEChartletView(Context context) {
        this(context, null);
    }

    public VEChartletView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rowHeight = DimenUtils.dpToPx(context, 24);
        rowGap = DimenUtils.dpToPx(context, 4);
        handleWidth = DimenUtils.dpToPx(context, 12);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(DimenUtils.dpToPx(context, 10));
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(DimenUtils.dpToPx(context, 2));
        framePaint.setColor(Color.WHITE);
    }

    /**
     * Binds the view to the rows of its type and empties them; the callers then add every bar.
     */
    public void initializeData(Type type) {
        this.type = type;
        // mData becomes the singleton's own list, so clear() below also empties the rows that the
        // preview and drafts read.
        mData = type == Type.AUDIO ? ChartletCache.getInstance().getGroups()
                : StickerEditHelper.getInstance().getStickerRows();
        mData.clear();
        mCurrentBean = null;
        notifyChanged();
    }

    // ---- geometry

    public int getLeftBorder() {
        // Time 0 sits at half of CacheManager's index. onMeasure adds the same amount again after
        // the timeline's end.
        return CacheManager.getInstance().getIndex() / 2;
    }

    public long getTimelineDuration() {
        return mDuration > 0 ? mDuration : VideoTimelineManager.getInstance().getPreviewTimeLine().getDuration(true);
    }

    /**
     * For example, with a left border of 540, a duration of 10000 ms and mRealWidth 2000, time
     * 2500 maps to 540 + 0.25 * 2000 = 1040. A zero duration maps every time to the left border.
     */
    public float timeToX(long time) {
        long duration = getTimelineDuration();
        return getLeftBorder() + (duration > 0 ? time / (float) duration * mRealWidth : 0);
    }

    /**
     * This is the inverse of timeToX: x 1040 gives (500 / 2000) * 10000 = 2500 ms. It is not
     * clamped, so x left of the border gives a negative time, and syncTimes clamps that.
     */
    public long xToTime(float x) {
        if (mRealWidth <= 0) {
            return 0;
        }
        return (long) ((x - getLeftBorder()) / mRealWidth * getTimelineDuration());
    }

    /**
     * For example, row 2 starts 2 * (24 + 4) = 56 dp below the top padding.
     */
    public float rowTop(int row) {
        return getPaddingTop() + row * (rowHeight + rowGap);
    }

    /**
     * Sticker bars follow their time range; audio bars keep their left edge (the insert point, or
     * the playhead when they have none yet) and their drawn width.
     */
    public void layoutBean(VEChartletBean bean, int row) {
        float left;
        float right;
        // An audio bar's left edge comes from the first source available: its existing rectangle,
        // then rectLeft when not negative, then its overlay clip's time, and finally the
        // timeline's end when no clip is found.
        if (bean.getType() == VEChartletBean.ChartletType.AUDIO) {
            if (bean.getBackRectF() != null) {
                left = bean.getBackRectF().left;
            } else if (bean.rectLeft >= 0) {
                left = bean.rectLeft;
            } else {
                OverlayAudioClip clip = VideoTimelineManager.getInstance().getOverlayClip(bean);
                left = timeToX(clip != null ? clip.getTime() : VideoTimelineManager.getInstance().getDuration());
            }
            right = left + bean.getChartleWidth();
        } else {
            left = timeToX(bean.getStartTime());
            right = timeToX(bean.getEndTime());
        }
        // The bar gets a new RectF each time, and groupPosition is kept equal to its row index.
        bean.setBackRectF(new RectF(left, rowTop(row), right, rowTop(row) + rowHeight));
        bean.groupPosition = row;
    }

    public void ensureRows(int row) {
        while (mData.size() <= row) {
            mData.add(new ArrayList<>());
        }
    }

    /**
     * List.indexOf compares with equals, so an equal copy of a bar finds that bar. The result is
     * {row, index}, or null when the bar is absent.
     */
    public int[] indexOf(VEChartletBean bean) {
        for (int i = 0; i < mData.size(); i++) {
            int j = mData.get(i).indexOf(bean);
            if (j >= 0) {
                return new int[]{i, j};
            }
        }
        return null;
    }

    /**
     * Ranges are tested as half-open, so bars that only touch fit. For example, [100, 200] fits
     * next to [200, 300] but not next to [150, 250]. A row past the end counts as empty.
     */
    private boolean fitsInRow(int row, float left, float right, VEChartletBean self) {
        if (row >= mData.size()) {
            return true;
        }
        for (VEChartletBean other : mData.get(row)) {
            RectF r = other.getBackRectF();
            if (other != self && r != null && left < r.right && right > r.left) {
                return false;
            }
        }
        return true;
    }

    /**
     * The first row where the bar overlaps no other bar; a new row when every row is taken.
     */
    private int findFreeRow(VEChartletBean bean) {
        // Laying the bar out on row 0 only gives its horizontal extent. The loop ends at the
        // latest at mData.size(), where fitsInRow returns true.
        layoutBean(bean, 0);
        RectF r = bean.getBackRectF();
        int row = 0;
        while (!fitsInRow(row, r.left, r.right, bean)) {
            row++;
        }
        return row;
    }

    private void putInRow(VEChartletBean bean, int row) {
        // Removing the old entry first keeps a bar in one row only. ensureRows may leave empty
        // rows between.
        int[] old = indexOf(bean);
        if (old != null) {
            mData.get(old[0]).remove(old[1]);
        }
        ensureRows(row);
        layoutBean(bean, row);
        mData.get(row).add(bean);
    }

    /**
     * select does not redraw, so each caller invalidates or calls notifyChanged itself.
     */
    private void select(VEChartletBean bean) {
        mCurrentBean = bean;
        if (beanObserver != null) {
            beanObserver.update(bean);
        }
    }

    private void notifyChanged() {
        if (chartletChangeListener != null) {
            chartletChangeListener.onChartletChange(mData);
        }
        // The row count sets the measured height, so each change asks for a new layout.
        requestLayout();
        invalidate();
    }

    // ---- data

    /**
     * A new bar at the playhead (its start time for stickers), lasting at most duration ms for
     * stickers, in the first free row; it becomes the selected bar.
     */
    public void addData(VEChartletBean bean, long duration) {
        if (bean.getType() != VEChartletBean.ChartletType.AUDIO) {
            // The end is capped at the timeline's end and never falls before the start. For
            // example, start 8000, duration 3000 and a timeline of 10000 give an end of 10000. A
            // start past the end gives a zero-length bar.
            long end = Math.min(bean.getStartTime() + duration, getTimelineDuration());
            bean.setEndTime(Math.max(end, bean.getStartTime()));
        }
        putInRow(bean, findFreeRow(bean));
        select(bean);
        notifyChanged();
    }

    /**
     * A bar restored on its row.
     */
    public void addData(VEChartletBean bean, int row) {
        // A negative row becomes 0. Restored bars are not checked for overlap.
        putInRow(bean, Math.max(row, 0));
        notifyChanged();
    }

    /**
     * The copy goes right after its source, in the first free row, and becomes the selected bar.
     */
    public void copyData(VEChartletBean copy, VEChartletBean source) {
        RectF src = source.getBackRectF();
        if (copy.getType() == VEChartletBean.ChartletType.AUDIO) {
            if (src != null) {
                // The audio copy starts at the source's right edge with its own width. findFreeRow
                // then keeps this rectangle, because layoutBean prefers it.
                copy.setBackRectF(new RectF(src.right, src.top, src.right + copy.getChartleWidth(), src.bottom));
            }
        } else {
            long length = source.getEndTime() - source.getStartTime();
            // For example, a source at 2000–5000 on a 10000 ms timeline gives a copy at 5000–8000.
            // A source that ends at the timeline's end gets the same range, so the copy lands in
            // another row.
            if (source.getEndTime() < getTimelineDuration()) {
                copy.updateTime(source.getEndTime(), Math.min(source.getEndTime() + length, getTimelineDuration()));
            } else {
                copy.updateTime(source.getStartTime(), source.getEndTime());
            }
        }
        putInRow(copy, findFreeRow(copy));
        select(copy);
        notifyChanged();
    }

    /**
     * The selected bar is replaced, in its row, by the pieces of its split; the right piece is
     * selected.
     */
    public void splitData(VEChartletBean[] beans) {
        int[] pos = mCurrentBean != null ? indexOf(mCurrentBean) : null;
        // Nothing happens unless the selected bar is in the rows and at least one piece was given.
        if (pos == null || beans == null || beans.length == 0) {
            return;
        }
        List<VEChartletBean> row = mData.get(pos[0]);
        row.remove(pos[1]);
        for (int i = 0; i < beans.length; i++) {
            row.add(pos[1] + i, beans[i]);
            // Audio pieces that already have a rectangle keep it, and only their row index is
            // updated. All others are laid out from their times.
            if (beans[i].getType() != VEChartletBean.ChartletType.AUDIO || beans[i].getBackRectF() == null) {
                layoutBean(beans[i], pos[0]);
            } else {
                beans[i].groupPosition = pos[0];
            }
        }
        select(beans[beans.length - 1]);
        notifyChanged();
    }

    public void changeBean(VEChartletBean oldBean, VEChartletBean newBean) {
        int[] pos = indexOf(oldBean);
        if (pos == null) {
            return;
        }
        mData.get(pos[0]).set(pos[1], newBean);
        // An audio replacement without a rectangle borrows a copy of the old one, so layoutBean
        // keeps its left edge in place.
        if (newBean.getBackRectF() == null && oldBean.getBackRectF() != null) {
            newBean.setBackRectF(new RectF(oldBean.getBackRectF()));
        }
        layoutBean(newBean, pos[0]);
        if (mCurrentBean != null && mCurrentBean.equals(oldBean)) {
            // The selection moves to the new bar directly, without notifying beanObserver.
            mCurrentBean = newBean;
        }
        notifyChanged();
    }

    /**
     * Removes the selected bar.
     */
    public void delete() {
        if (mCurrentBean != null) {
            delete(mCurrentBean);
        }
    }

    public void delete(VEChartletBean bean) {
        int[] pos = indexOf(bean);
        if (pos != null) {
            mData.get(pos[0]).remove(pos[1]);
        }
        // Deleting the selected bar clears the selection through select, so the observer hears
        // null. Deleting a bar not in the rows still triggers notifyChanged.
        if (mCurrentBean != null && mCurrentBean.equals(bean)) {
            select(null);
        }
        notifyChanged();
    }

    public VEChartletBean getCurrentSelectedBean() {
        return mCurrentBean;
    }

    /**
     * Selects the bar equal to bean (an undo record holds a copy of it).
     */
    public void setCurrentSelectedBean(VEChartletBean bean) {
        int[] pos = bean != null ? indexOf(bean) : null;
        // The selected object is the instance stored in the rows when an equal one exists.
        // Otherwise it is the given bean, even if it is not in any row.
        select(pos != null ? mData.get(pos[0]).get(pos[1]) : bean);
        invalidate();
    }

    /**
     * Selects the sticker bar of the given sticker id (a sticker picked on the preview).
     */
    public void selectNewBean(long stickerId) {
        for (List<VEChartletBean> row : mData) {
            for (VEChartletBean bean : row) {
                // Only the first bar with this sticker id is selected.
                if (bean.getStickerId() == stickerId) {
                    select(bean);
                    invalidate();
                    return;
                }
            }
        }
    }

    public void unSelectChartlet() {
        if (mCurrentBean != null) {
            select(null);
            invalidate();
        }
    }

    /**
     * Lays the sticker bars out again from their times (after the duration or the strip changed).
     */
    public void updateChartlet() {
        // This has to run after setDuration or setRealWidth, which do not move the bars
        // themselves.
        for (int i = 0; i < mData.size(); i++) {
            for (VEChartletBean bean : mData.get(i)) {
                layoutBean(bean, i);
            }
        }
        notifyChanged();
    }

    public void updateChartlet(long stickerId, String text) {
        for (List<VEChartletBean> row : mData) {
            for (VEChartletBean bean : row) {
                if (bean.getStickerId() == stickerId) {
                    // Only the label changes, and positions are left as they are, so a redraw is
                    // enough.
                    bean.setText(text);
                }
            }
        }
        invalidate();
    }

    /**
     * Puts the updated bar (a trimmed audio clip) in place of the one equal to it.
     */
    public void updateClipChartletView(VEChartletBean bean) {
        int[] pos = indexOf(bean);
        if (pos != null) {
            // The slot found through equals gets the new instance, so drawing and hit tests use
            // its current data.
            mData.get(pos[0]).set(pos[1], bean);
            layoutBean(bean, pos[0]);
            if (mCurrentBean != null && mCurrentBean.equals(bean)) {
                mCurrentBean = bean;
            }
        }
        notifyChanged();
    }

    public void attachObserver(ChartletBeanObserver observer) {
        beanObserver = observer;
    }

    /**
     * Whether the selected bar lies under the play line x, so it can be split there.
     */
    public boolean canEditChartlet(float x) {
        RectF r = mCurrentBean != null ? mCurrentBean.getBackRectF() : null;
        // The inequalities are strict, so a play line on either edge returns false and a split
        // there is refused.
        return r != null && x > r.left && x < r.right;
    }

    public boolean isStretchBeanImage() {
        return mCurrentBean != null && mCurrentBean.getType() == VEChartletBean.ChartletType.IMAGE;
    }

    public void setBitmapCount(int count) {
        mBitmapCount = count;
    }

    public void setRealWidth(int realWidth) {
        mRealWidth = realWidth;
        // The measured width depends on mRealWidth.
        requestLayout();
    }

    public int getThumbWidth() {
        return mRealWidth;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public void setForceForbidActionStretchLeftRight(boolean forbid) {
        forceForbidStretch = forbid;
    }

    public void setOnLongDragListener(OnLongDragListener listener) {
        longDragListener = listener;
    }

    public void setOnChartletChangeListener(OnChartletChangeListener listener) {
        chartletChangeListener = listener;
    }

    // ---- measure and draw

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, mRealWidth 2000 and a left border of 540 measure 3080 wide. The width
        // ignores the measure spec. The height counts at least one row and then goes through
        // resolveSize.
        int width = Math.max(getSuggestedMinimumWidth(), mRealWidth + 2 * getLeftBorder());
        int rows = Math.max(mData.size(), 1);
        int height = getPaddingTop() + getPaddingBottom() + rows * (rowHeight + rowGap);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = rowHeight / 6f;
        for (List<VEChartletBean> row : mData) {
            for (VEChartletBean bean : row) {
                RectF r = bean.getBackRectF();
                if (r == null) {
                    continue;
                }
                barPaint.setColor(bean.getBackColor());
                canvas.drawRoundRect(r, radius, radius, barPaint);
                float textLeft = r.left + radius;
                // An image bar shows its bitmap as a square of the bar's height at the left, and
                // its label starts after it.
                if (bean.getType() == VEChartletBean.ChartletType.IMAGE && bean.getBitmap() != null) {
                    RectF icon = new RectF(r.left, r.top, r.left + r.height(), r.bottom);
                    canvas.drawBitmap(bean.getBitmap(), null, icon, null);
                    textLeft = icon.right + radius;
                } else if (bean.getType() == VEChartletBean.ChartletType.AUDIO && bean.mWaveArray != null) {
                    // Each wave sample gets an equal slot, and a line is drawn at the slot's
                    // centre. For example, a 100 px bar with 4 samples draws at 12.5, 37.5, 62.5
                    // and 87.5. A sample of 1 spans the full bar height.
                    float step = bean.mWaveArray.length > 0 ? r.width() / bean.mWaveArray.length : 0;
                    for (int i = 0; i < bean.mWaveArray.length; i++) {
                        float h = r.height() / 2 * bean.mWaveArray[i];
                        float x = r.left + step * (i + 0.5f);
                        canvas.drawLine(x, r.centerY() - h, x, r.centerY() + h, textPaint);
                    }
                }
                if (bean.getText() != null) {
                    canvas.save();
                    canvas.clipRect(r);
                    Rect bounds = new Rect();
                    // The label is centred vertically with the height of "A" and clipped to its
                    // bar.
                    textPaint.getTextBounds("A", 0, 1, bounds);
                    canvas.drawText(bean.getText(), textLeft, r.centerY() + bounds.height() / 2f, textPaint);
                    canvas.restore();
                }
                if (bean == mCurrentBean) {
                    canvas.drawRoundRect(r, radius, radius, framePaint);
                    if (canStretch(bean)) {
                        // The drawn handles are a third of handleWidth wide, while the touch area
                        // is handleWidth on each side of the edge.
                        canvas.drawRect(r.left, r.top, r.left + handleWidth / 3f, r.bottom, framePaint);
                        canvas.drawRect(r.right - handleWidth / 3f, r.top, r.right, r.bottom, framePaint);
                    }
                }
            }
        }
    }

    // ---- touch

    private boolean canStretch(VEChartletBean bean) {
        // Audio bars cannot be stretched, and forceForbidStretch turns stretching off for every
        // type.
        return !forceForbidStretch && bean.getType() != VEChartletBean.ChartletType.AUDIO;
    }

    /**
     * Rows are searched from the top, and the first bar containing the point wins.
     */
    private VEChartletBean beanAt(float x, float y) {
        for (List<VEChartletBean> row : mData) {
            for (VEChartletBean bean : row) {
                RectF r = bean.getBackRectF();
                if (r != null && r.contains(x, y)) {
                    return bean;
                }
            }
        }
        return null;
    }

    private void startDrag() {
        if (touchMode != 1 || touchBean == null) {
            return;
        }
        // The parent is told not to intercept, so the scrolling container does not take over the
        // rest of the drag.
        touchMode = 2;
        dragStartRect = new RectF(touchBean.getBackRectF());
        dragStartRow = touchBean.groupPosition;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (longDragListener != null) {
            longDragListener.onLongClick(touchBean, (int) downX, (int) downY);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                lastX = x;
                touchBean = beanAt(x, y);
                touchMode = 0;
                RectF sel = mCurrentBean != null ? mCurrentBean.getBackRectF() : null;
                // A press counts as a stretch only on the selected bar, inside its height and
                // within handleWidth of an edge. When both edges are in range, the nearer one
                // wins. For example, a bar from 100 to 130 with handleWidth 36 and x at 120 picks
                // the right edge.
                if (sel != null && canStretch(mCurrentBean) && y >= sel.top && y <= sel.bottom
                        && (Math.abs(x - sel.left) <= handleWidth || Math.abs(x - sel.right) <= handleWidth)) {
                    touchBean = mCurrentBean;
                    touchMode = Math.abs(x - sel.left) <= Math.abs(x - sel.right) ? 3 : 4;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    if (longDragListener != null) {
                        longDragListener.onStretchClick(touchBean);
                    }
                } else {
                    // Presses on empty space also enter mode 1, so a tap there can clear the
                    // selection. Only presses over a bar start the long-press timer.
                    touchMode = 1;
                    if (touchBean != null) {
                        postDelayed(longPressTask, ViewConfiguration.getLongPressTimeout());
                    }
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal movement cancels a press. Mode 0 then makes the release do
                // nothing.
                if (touchMode == 1 && Math.abs(x - downX) > touchSlop) {
                    removeCallbacks(longPressTask);
                    touchMode = 0;
                } else if (touchMode == 2) {
                    moveDragged(x, y);
                } else if (touchMode == 3 || touchMode == 4) {
                    stretch(x);
                }
                lastX = x;
                return true;
            case MotionEvent.ACTION_UP:
                removeCallbacks(longPressTask);
                if (touchMode == 1) {
                    onTap();
                } else if (touchMode == 2) {
                    finishDrag();
                } else if ((touchMode == 3 || touchMode == 4) && longDragListener != null) {
                    // touchBean is the bar that was selected when the stretch began, so it is not
                    // null here.
                    RectF r = touchBean.getBackRectF();
                    longDragListener.onStretchFinish(touchBean, x, r.left, r.right);
                }
                touchMode = 0;
                return true;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPressTask);
                if (touchMode == 2) {
                    // putInRow puts the bar back in its start row, and the saved rectangle then
                    // replaces the one it laid out. The sticker times follow that rectangle.
                    putInRow(touchBean, dragStartRow);
                    touchBean.setBackRectF(dragStartRect);
                    syncTimes(touchBean);
                    if (type == Type.STICKER && longDragListener != null) {
                        longDragListener.onStickerTimeChange(touchBean);
                    }
                    notifyChanged();
                }
                touchMode = 0;
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * A tap on empty space clears the selection. A tap on the selected bar deselects it and
     * reports false. A tap on any other bar selects it and reports true.
     */
    private void onTap() {
        if (touchBean == null) {
            VEChartletBean old = mCurrentBean;
            if (old != null) {
                select(null);
                if (longDragListener != null) {
                    longDragListener.onChartletLostFocus(old);
                }
            }
        } else if (touchBean.equals(mCurrentBean)) {
            select(null);
            if (longDragListener != null) {
                longDragListener.onClick(touchBean, false);
            }
        } else {
            select(touchBean);
            if (longDragListener != null) {
                longDragListener.onClick(touchBean, true);
            }
        }
        invalidate();
        performClick();
    }

    /**
     * The shift is cut so the left edge stays at or right of time 0. For example, with border 540,
     * left 560 and dx -50, the shift becomes -20. The right edge is held at the end for stickers
     * only.
     */
    private float clampShift(RectF r, float dx) {
        float min = getLeftBorder();
        float max = getLeftBorder() + mRealWidth;
        if (r.left + dx < min) {
            dx = min - r.left;
        }
        if (type == Type.STICKER && r.right + dx > max) {
            dx = max - r.right;
        }
        return dx;
    }

    private void moveDragged(float x, float y) {
        RectF r = touchBean.getBackRectF();
        r.offset(clampShift(r, x - lastX), 0);
        // The row under the finger is capped at mData.size(), one row below the last. The bar is
        // only drawn there, and it stays in its old list until finishDrag.
        int row = (int) Math.max(0, (y - getPaddingTop()) / (rowHeight + rowGap));
        row = Math.min(row, mData.size());
        r.offsetTo(r.left, rowTop(row));
        syncTimes(touchBean);
        if (type == Type.STICKER && longDragListener != null) {
            longDragListener.onStickerTimeChange(touchBean);
        }
        invalidate();
    }

    /**
     * The bar lands on the row under the finger when it overlaps no bar there, otherwise it goes
     * back where the drag started.
     */
    private void finishDrag() {
        RectF r = touchBean.getBackRectF();
        // The nearest row to the bar's drawn top is tested. fitsInRow ignores the bar itself.
        int row = Math.round((r.top - getPaddingTop()) / (rowHeight + rowGap));
        if (fitsInRow(row, r.left, r.right, touchBean)) {
            putInRow(touchBean, row);
        } else {
            touchBean.setBackRectF(dragStartRect);
            syncTimes(touchBean);
            row = dragStartRow;
        }
        notifyChanged();
        if (longDragListener != null) {
            longDragListener.onDragFinish(touchBean, row);
        }
    }

    private void stretch(float x) {
        RectF r = touchBean.getBackRectF();
        float minWidth = handleWidth * 2;
        if (touchMode == 3) {
            // The left edge stays between time 0 and minWidth before the right edge. The right
            // edge likewise stays between minWidth after the left edge and the timeline's end.
            r.left = Math.max(getLeftBorder(), Math.min(r.left + x - lastX, r.right - minWidth));
        } else {
            r.right = Math.min(getLeftBorder() + mRealWidth, Math.max(r.right + x - lastX, r.left + minWidth));
        }
        syncTimes(touchBean);
        if (longDragListener != null) {
            longDragListener.onStretchProcess(touchBean, x, r.left, r.right);
        }
        invalidate();
    }

    private void syncTimes(VEChartletBean bean) {
        if (bean.getType() != VEChartletBean.ChartletType.AUDIO) {
            RectF r = bean.getBackRectF();
            // Audio times are left untouched. Sticker times are clamped to the range from 0 to the
            // timeline duration.
            bean.updateTime(Math.max(0, xToTime(r.left)), Math.min(getTimelineDuration(), xToTime(r.right)));
        }
    }

    @Override
    public boolean performClick() {
        // onTap calls this after a tap, so click listeners and accessibility get the click event.
        return super.performClick();
    }
}
