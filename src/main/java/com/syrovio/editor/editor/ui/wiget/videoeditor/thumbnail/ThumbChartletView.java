package com.syrovio.editor.editor.ui.wiget.videoeditor.thumbnail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.core.AppContext;
import app.editor.sticker.frame.BitmapFrame;
import app.edit.event.EmptyBean;
import app.editor.effect.TimelineClipManager;
import app.editor.thumbnail.TrackClip;
import app.editor.util.BitmapUtils;
import app.editor.util.DimenUtils;

import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.BaseScrollerView;
import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.VEHorizontalScrollView;
import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.info.DeviceInfo;
import com.trailblazer.supercut.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Clip bounds are in content coordinates: the first clip starts at getLeftBorder(), half a screen
 * width in, so at scroll 0 the start of the timeline sits at the screen's horizontal centre.
 */
public class ThumbChartletView extends BaseScrollerView {
    public Paint strokePaint;
    /**
     * Order is left-to-right order for layout, drawing, hit-testing and packing; the transition in
     * transitionList at index i belongs to the gap before clip i + 1.
     */
    public List<TrackClip> trackList = new ArrayList<>();

    // 边框圆角
    public float cornerRadius;
    // 边框宽度
    public float strokeWidth;
    // 选中边框上下内缩
    public int borderWidth;
    // 每一项缩略图间间距
    public int itemSpacing;
    // 每一个切片缩略图宽度
    public float tileWidth;
    // 控制柄宽度
    public float handleWidth;
    // 控制柄高度
    public float handleHeight;
    // 轨道高度
    public float trackHeight;
    // 过渡图标尺寸
    public int cutWidth;
    // 左侧控制柄
    public Bitmap leftHandleBitmap;
    // 右侧控制柄
    public Bitmap rightHandleBitmap;
    // 过渡图标
    public Bitmap transitionBitmap;
    // 控制柄未拉伸时的图标
    public Bitmap minusBitmap;
    // 过渡图标点击区域的水平扩展
    public float handlePadding;

    // 选中拉伸轨道矩形
    public RectF selectedRect = new RectF();
    // 左控制柄矩形
    public RectF leftHandleRect = new RectF();
    // 右控制柄矩形
    public RectF rightHandleRect = new RectF();

    /**
     * Both listeners are optional; every call site checks them for null first.
     */
    public ChartletChangeListener changeListener;
    public ChartletDragListener dragListener;

    /**
     * One entry per gap between clips; each entry's bounds are rewritten while drawing and then
     * serve as the tap target in onClick().
     */
    public List<BitmapFrame> transitionList = new ArrayList<>();

    /**
     * Extra slack on both sides of a clip when getCurrentVideoTrackData() tests it against the
     * screen centre.
     */
    public float touchOffset;
    // 标记是否在拖动轨道
    public boolean isDraggingLeft;
    public boolean isDraggingRight;
    /**
     * Clip showing the border and trim handles, or null when none is selected; while it is
     * non-null, transition icons are neither drawn nor tappable.
     */
    public TrackClip selectedData;
    // 最后一次选中的轨道
    public TrackClip lastSelectedData;

    /**
     * Content x where the selected clip's edge would sit with nothing trimmed on that side; set in
     * down() and used by computeTrimStart/computeTrimEnd to turn the edge position back into
     * source time.
     */
    public float leftLimit;
    public float rightLimit;

    /**
     * init() needs the view's resources and context, so it runs after the super constructor.
     */
    public ThumbChartletView(Context context, AttributeSet attrs) {
        super(context, attrs);
        DeviceInfo.autoSize(this);
        init();
    }

    /**
     * Converts all sizes from dp to pixels once and decodes the icon drawables into mutable
     * ARGB_8888 copies that every frame reuses.
     */
    public final void init() {
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        touchOffset = DimenUtils.dpToPx(AppContext.getAppContext(), 1.5f);
        handlePadding = DimenUtils.dpToPx(AppContext.getAppContext(), 10);
        cornerRadius = DimenUtils.dpToPx(AppContext.getAppContext(), 2);
        strokeWidth = DimenUtils.dpToPx(AppContext.getAppContext(), 2);
        borderWidth = DimenUtils.dpToPx(AppContext.getAppContext(), 1);
        strokePaint.setStrokeWidth(strokeWidth);
        handleWidth = DimenUtils.dpToPx(AppContext.getAppContext(), 15);
        handleHeight = DimenUtils.dpToPx(getContext(), 31);
        cutWidth = DimenUtils.dpToPx(AppContext.getAppContext(), 26);
        itemSpacing = DimenUtils.dpToPx(AppContext.getAppContext(), 1);
        tileWidth = DimenUtils.dpToPx(AppContext.getAppContext(), 36); // 每个切片宽度
        trackHeight = DimenUtils.dpToPx(AppContext.getAppContext(), 54);

        transitionBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_transition).copy(Bitmap.Config.ARGB_8888, true);
        // 加载控制柄图片
        leftHandleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_main_cut_left).copy(Bitmap.Config.ARGB_8888, true);
        rightHandleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_main_cut_right).copy(Bitmap.Config.ARGB_8888, true);
        minusBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_main_cut_minus).copy(Bitmap.Config.ARGB_8888, true);
        // Only the left handle and the minus icon are rescaled to handleWidth × handleHeight; the
        // right handle and the transition icon keep their decoded size.
        leftHandleBitmap = BitmapUtils.resizeBitmap(leftHandleBitmap, handleWidth, handleHeight);
        minusBitmap = BitmapUtils.resizeBitmap(minusBitmap, handleWidth, handleHeight);
    }


    /**
     * Starts a gesture; a drag only begins if the touch lands on a handle rect, and those rects
     * stay empty (so contain nothing) until a frame has been drawn with a clip selected.
     */
    @Override
    public void down(MotionEvent event) {
        super.down(event);
        if (dragListener != null) dragListener.onTouchDown();
        // move() compares against these and overwrites them on every event, so they hold the
        // previous touch position rather than the first one.
        mDownX = event.getX();
        mDownY = event.getY();

        // 触摸点相对于内容的坐标
        float x = event.getX() - mOffsetX;
        // Removing the base view's offsets puts the touch in the same content coordinates as the
        // clip bounds and handle rects.
        float y = event.getY() - mOffsetY;

        isDraggingRight = false;
        isDraggingLeft = false;
        // Stopping the parent from intercepting keeps the surrounding scroll view from taking over
        // the gesture while a handle is held.
        if (leftHandleRect.contains(x, y)) {
            getParent().requestDisallowInterceptTouchEvent(true);
            if (selectedData != null && selectedData.getBounds() != null) {
                // 计算左端裁剪区域
                int leftCutWidth = (int) ((float) selectedData.getSourceStart() / selectedData.getDuration() * selectedData.getTotalWidth());
                // Pixels already trimmed off the start are sourceStart / duration × totalWidth;
                // for duration 10000, sourceStart 2500 and totalWidth 720 that is 180 px, so a
                // left edge at 540 gives leftLimit 360.
                leftLimit = selectedData.getBounds().left - leftCutWidth;
            }
            isDraggingLeft = true;
            if (dragListener != null)
                dragListener.onTrackDragStart(selectedData, isDraggingLeft, isDraggingRight);
        }
        if (rightHandleRect.contains(x, y)) {
            if (selectedData != null && selectedData.getBounds() != null) {
                // 计算右端裁剪区域
                int rightCutWidth = (int) ((1 - (float) selectedData.getSourceEnd() / selectedData.getDuration()) * selectedData.getTotalWidth());
                // Pixels trimmed off the end are (1 − sourceEnd / duration) × totalWidth; for
                // sourceEnd 8000 of 10000 and totalWidth 720 that is 144 px, so a right edge at
                // 900 gives rightLimit 1044.
                rightLimit = selectedData.getBounds().right + rightCutWidth;
            }
            getParent().requestDisallowInterceptTouchEvent(true);
            isDraggingRight = true;
            if (dragListener != null)
                dragListener.onTrackDragStart(selectedData, isDraggingLeft, isDraggingRight);
        }
    }

    /**
     * While a handle is held, the base scrolling move is skipped so only the clip edge follows the
     * finger; moveX is the change since the previous event.
     */
    @Override
    public void move(MotionEvent event) {
        if (!isDraggingLeft && !isDraggingRight) {
            super.move(event);
        }
        final float moveX = event.getX() - mDownX;
        final float moveY = event.getY() - mDownY;
        mMoveXOffsetCount += Math.abs(moveX);
        mMoveYOffsetCount += Math.abs(moveY);
        mDownX = event.getX();
        mDownY = event.getY();
        // Until the accumulated travel passes CLICK_OFFSET on either axis the gesture still counts
        // as a click, and the motion consumed below that threshold is never applied to the edge.
        if (mMoveXOffsetCount < CLICK_OFFSET && mMoveYOffsetCount < CLICK_OFFSET) {
            return;
        }
        onDrag(event, moveX, moveY);
        removeLongClick();

        if (isDraggingLeft && selectedData != null) {
            selectedData.getBounds().left += moveX;
            // sourceStart here is the value computed on the previous event; once it has reached 0,
            // any further leftward motion pins the edge to leftLimit, so a clip cannot be extended
            // before its source start.
            if (selectedData.getSourceStart() <= 0 && moveX < 0) {
                selectedData.getBounds().left = leftLimit;
            }

            // Keeps the width from going negative when the left edge is dragged past the right
            // one.
            if (selectedData.getBounds().left > selectedData.getBounds().right) {
                selectedData.getBounds().left = selectedData.getBounds().right;
            }
            // Locked means some of the start is trimmed; onDrawContent then draws leftHandleBitmap
            // instead of minusBitmap.
            selectedData.setLocked(selectedData.getBounds().left > leftLimit);
            selectedData.setFrameWidth(selectedData.getBounds().right - selectedData.getBounds().left);

            // 联动影响前面轨道（无缝）
            int currentIndex = trackList.indexOf(selectedData);
            // Earlier clips are packed flush against the moved left edge with no spacing, walking
            // from the selected index downwards so each clip's right edge equals its right
            // neighbour's left edge; with clips of width 100 and 80 before a clip whose left
            // becomes 500, they end up at 420–500 and 320–420.
            TrackClip currentTrack = selectedData;

            for (int i = trackList.size() - 1; i >= 0; i--) {
                TrackClip track = trackList.get(i);
                if (i < currentIndex) {
                    // 前面轨道紧凑排列
                    track.getBounds().right = currentTrack.getBounds().left;
                    track.getBounds().left = track.getBounds().right - track.getFrameWidth();
                    currentTrack = track;
                }
            }
            // The listener sees the edge already moved but sourceStart still holding the value
            // from the previous event.
            if (dragListener != null)
                dragListener.onTrackDragging(selectedData, isDraggingLeft, isDraggingRight);
            if (selectedData != null) {
                selectedData.setSourceStart(computeTrimStart(selectedData));
            }
        }

        if (isDraggingRight && selectedData != null) {
            selectedData.getBounds().right += moveX;
            // Mirror of the left case: once sourceEnd has reached the full duration, rightward
            // motion pins the edge to rightLimit.
            if (selectedData.getSourceEnd() >= selectedData.getDuration() && moveX > 0) {
                selectedData.getBounds().right = rightLimit;
            }
            if (selectedData.getBounds().right < selectedData.getBounds().left) {
                selectedData.getBounds().right = selectedData.getBounds().left;
            }

            // Highlighted means part of the end is trimmed; onDrawContent then draws
            // rightHandleBitmap instead of minusBitmap.
            selectedData.setHighlighted(selectedData.getBounds().right < rightLimit);
            selectedData.setFrameWidth(selectedData.getBounds().right - selectedData.getBounds().left);

            // —— 正向联动：后面轨道紧凑排列，前面不受影响 ——
            int currentIndex = trackList.indexOf(selectedData);
            TrackClip currentTrack = selectedData;

            // Later clips are chained after the moved right edge without spacing, while earlier
            // clips keep their positions.
            for (int i = 0; i < trackList.size(); i++) {
                TrackClip track = trackList.get(i);
                if (i > currentIndex) {
                    // 接在前一个轨道的 right 后
                    track.getBounds().left = currentTrack.getBounds().right;
                    track.getBounds().right = track.getBounds().left + track.getFrameWidth();
                    currentTrack = track;
                }
            }
            if (dragListener != null)
                dragListener.onTrackDragging(selectedData, isDraggingLeft, isDraggingRight);
            if (selectedData != null) {
                selectedData.setSourceEnd(computeTrimEnd(selectedData));
            }
        }
        // Keeps the frame width in step with the bounds even when no edge was dragged on this
        // event.
        if (selectedData != null) {
            // 重新计算轨道宽度
            selectedData.setFrameWidth(selectedData.getBounds().right - selectedData.getBounds().left);
        }
    }

    /**
     * Ends a gesture; onTouchUp is reported before any onTrackDragEnd.
     */
    @Override
    public void up(MotionEvent event) {
        super.up(event);
        if (dragListener != null) dragListener.onTouchUp();
        if ((isDraggingLeft || isDraggingRight) && selectedData != null) {
            // Re-spaces every clip from the left border with itemSpacing, replacing the flush
            // packing done during the drag.
            layoutTracks();
            // Subtracting the left border (half a screen) turns the dragged edge into a scroll
            // position that brings that edge to the screen centre, animated over 200 ms.
            if (isDraggingLeft) {
                if (dragListener != null)
                    dragListener.onTrackDragEnd(selectedData, isDraggingLeft, isDraggingRight, selectedData.getBounds().left - getLeftBorder());
                scrollToPosition((int) (selectedData.getBounds().left - getLeftBorder()), 0, 200);
            }
            if (isDraggingRight) {
                if (dragListener != null)
                    dragListener.onTrackDragEnd(selectedData, isDraggingLeft, isDraggingRight, selectedData.getBounds().right - getLeftBorder());
                scrollToPosition((int) (selectedData.getBounds().right - getLeftBorder()), 0, 200);
            }
            isDraggingLeft = false;
            isDraggingRight = false;
        }
        // Reported after every touch-up, drag or not, and receives the live trackList itself.
        if (changeListener != null) {
            changeListener.change(trackList);
        }
    }

    @Override
    public void onClick(MotionEvent event) {
        super.onClick(event);
        float x = event.getX() - mOffsetX;
        float y = event.getY() - mOffsetY;
        // 检查是否点击了过渡效果区域
        if (selectedData == null) {
            // Transitions are only tappable while nothing is selected, which matches when their
            // icons are drawn.
            for (int i = 0; i < transitionList.size(); i++) {
                BitmapFrame transition = transitionList.get(i);
                if (transition.bounds.contains(x, y)) {
                    // The loop ends on a hit only when a drag listener is set; without one the tap
                    // falls through to clip selection.
                    if (dragListener != null) {
                        dragListener.onTransitionClick(i);
                        return; // 找到了就结束
                    }
                }
            }
        }
        for (int i = 0; i < trackList.size(); i++) {
            TrackClip track = trackList.get(i);
            if (track.getBounds().contains(x, y)) {
                // The previously selected clip is disabled and hidden before deciding anything
                // else, including when the tap hits that same clip.
                if (selectedData != null) {
                    selectedData.setEnabled(false);
                    selectedData.setVisible(false);
                }
                // Tapping the selected clip again deselects it; lastSelectedData keeps pointing at
                // it.
                if (selectedData == track) {
                    if (dragListener != null) dragListener.onTrackSelectChanged(selectedData, false);
                    // 再次点击已选中的轨道则取消选中
                    selectedData = null;
                    return; // 找到了就结束
                }
                track.setEnabled(true);
                lastSelectedData = track;
                selectedData = track;
                if (dragListener != null) dragListener.onTrackSelectChanged(selectedData, true);
                return; // 找到了就结束
            }
        }
        // A tap outside every clip reports the current selection, possibly null, as deselected and
        // then clears it through resetStretch().
        if (dragListener != null) dragListener.onTrackSelectChanged(selectedData, false);
        // 未选中则取消拉伸
        resetStretch();
    }

    /**
     * 选中指定轨道并滚动到其左边
     */
    public void selectTrack(TrackClip track) {
        // Same state changes as selecting by tap, plus a 200 ms scroll that brings the clip's left
        // edge to the screen centre.
        if (track == null) return;
        if (selectedData != null) {
            selectedData.setEnabled(false);
            selectedData.setVisible(false);
        }
        track.setEnabled(true);
        lastSelectedData = track;
        selectedData = track;
        if (dragListener != null) dragListener.onTrackSelectChanged(selectedData, true);
        scrollToPosition((int) track.getBounds().left - getLeftBorder(), 0, 200);
        invalidate();
    }

    /**
     * Clears the selection and any drag flags; the listener is told about lastSelectedData, which
     * survives this reset.
     */
    public void resetStretch() {
        if (selectedData != null) {
            selectedData.setEnabled(false);
            selectedData.setVisible(false);
            selectedData = null;
        }
        isDraggingLeft = false;
        isDraggingRight = false;
        if (dragListener != null) dragListener.onTrackSelected(lastSelectedData);
    }

    /**
     * Coordinates are converted to content space, and only the first clip in list order that
     * contains the point is reported.
     */
    @Override
    public void onLongClick(float x, float y) {
        x = x - mOffsetX;
        y = y - mOffsetY;
        for (int i = 0; i < trackList.size(); i++) {
            TrackClip track = trackList.get(i);
            if (track.getBounds().contains(x, y)) {
                if (dragListener != null) dragListener.onTrackLongPress(track, i);
                return; // 找到了就结束
            }
        }
    }

    @Override
    public void onCancel() {

    }

    /**
     * Draws every clip and also measures it: each clip's frame width is set from the tile widths
     * actually drawn, so layout follows whatever the source trim range produces.
     */
    @Override
    public void onDrawContent(Canvas canvas) {
        // No clips means nothing is drawn and the handle rects keep their last positions.
        if (trackList.isEmpty()) return;
        // For clip i > 0 the transition drawn at its left edge is entry i − 1 of transitionList.
        boolean isAddTrans = false;
        int transIndex = -1;
        // This local shadows the field: it is the enabled clip found during this pass, used for
        // the border and handles, while this.selectedData still gates the transition icons.
        TrackClip selectedData = null;
        for (int i = 0; i < trackList.size(); i++) {
            isAddTrans = i > 0;
            if (isAddTrans) {
                transIndex = i - 1;
            }
            TrackClip trackClip = trackList.get(i);
            // A clip with no thumbnails ends drawing of itself and every later clip for this
            // frame, since this is a return and not a continue.
            List<Bitmap> bitmaps = new ArrayList<>(trackClip.getFrameBitmaps());
            if (bitmaps.isEmpty()) return;
            // The selection border is inset vertically by borderWidth from the clip bounds.
            if (trackClip.isEnabled()) {
                float startX = trackClip.getBounds().left;
                float startY = trackClip.getBounds().top + borderWidth;
                float endX = trackClip.getBounds().right;
                float endY = trackClip.getBounds().bottom - borderWidth;
                selectedRect.set(startX, startY, endX, endY);
                selectedData = trackClip;
            }
            float totalWidth = trackClip.getTotalWidth();
            int frameCount = trackClip.getFrames().size();

            long sourceStart = trackClip.getSourceStart();
            long sourceEnd = trackClip.getSourceEnd();
            // Fraction of the source trimmed from the start; when sourceStart equals the clip's
            // getIndex() value it is taken as zero.
            float startOffset = (float) sourceStart / trackClip.getDuration();
            if (sourceStart == trackClip.getIndex()) {
                startOffset = 0;
            }
            // leftCutWidth becomes the visible width of the first tile: with tileWidth 100, a trim
            // of 250 px gives 100 − 50 = 50, while no trim or an exact multiple such as 300 gives
            // 100, a full tile.
            float leftCutWidth = startOffset * totalWidth;
            if (leftCutWidth == 0) {
                leftCutWidth = tileWidth;
            }
            leftCutWidth = tileWidth - (leftCutWidth % tileWidth);

            float endOffset = (float) sourceEnd / trackClip.getDuration();
            // Visible width of the last tile: an end position of 1740 px with tileWidth 100 gives
            // 40, and an exact multiple gives a full tile.
            float rightCutWidth = endOffset * totalWidth % tileWidth;
            if (rightCutWidth == 0) {
                rightCutWidth = tileWidth;
            }

            // With 20 frames, startOffset 0.125 gives startSlice 2 and endOffset 0.87 gives
            // endSlice ceil(17.4) = 18; endSlice is then capped by both the frame count and the
            // number of bitmaps.
            int startSlice = (int) (frameCount * startOffset);
            if (startOffset == 0) startSlice = 0;
            int endSlice = (int) Math.ceil(frameCount * endOffset);
            if (endSlice > frameCount) endSlice = frameCount;
            if (endSlice > bitmaps.size()) {
                endSlice = bitmaps.size();
            }

            float currentX = trackClip.getBounds().left;
            float sliceWidth;
            // Outside a drag, tiles are drawn and the clips re-laid out; during a drag the else
            // branch also records the drawn tiles on the clip and leaves the positions set by
            // move() alone.
            if (!isDraggingLeft && !isDraggingRight) {
                // 当前切片结束时的总宽度
                float currentCanvasWidth = 0;
                for (int k = startSlice; k < endSlice; k++) {
                    Bitmap thumb;
                    thumb = bitmaps.get(k);
                    if (thumb == null) continue;
                    // When only one tile is in range it is handled as the first tile, so only the
                    // left crop applies.
                    if (k == startSlice) {
                        if (leftCutWidth > 1) {
                            // A first tile whose visible part is 1 px or less is skipped and adds
                            // no width.
                            Bitmap crop = BitmapUtils.cropBitmap(thumb, (int) leftCutWidth, thumb.getHeight(), (int) tileWidth - (int) leftCutWidth);
                            canvas.drawBitmap(crop, currentX, 0, null);
                            currentCanvasWidth += leftCutWidth;
                            currentX += (int) leftCutWidth;
                        }
                        continue;
                    }
                    // 处理中间切片 不裁剪
                    if (k < endSlice - 1) {
                        // Middle tiles are drawn whole and advance by exactly tileWidth; in the
                        // 20-frame example tiles 3 to 16 add 1400 px, and with 50 and 40 px ends
                        // the clip is 1490 px wide.
                        sliceWidth = tileWidth;
                        canvas.drawBitmap(thumb, currentX, 0, null);
                        currentX += tileWidth;
                        currentCanvasWidth += sliceWidth;
                        continue;
                    }
                    // The last tile is cropped to rightCutWidth and, like the first, skipped when
                    // 1 px or less.
                    if (rightCutWidth > 1) {
                        Bitmap crop = BitmapUtils.cropBitmap(thumb, (int) rightCutWidth, thumb.getHeight(), 0);
                        canvas.drawBitmap(crop, currentX, 0, null);
                        currentX += (int) rightCutWidth;
                        currentCanvasWidth += rightCutWidth;
                    }
                }
                // The drawn width becomes the clip's frame width, and layoutTracks() then
                // re-places every clip from these widths, updates the minimum width and calls
                // invalidate().
                trackClip.setFrameWidth(currentCanvasWidth);
                layoutTracks();
                // Transition icons are drawn only between clips, only outside a drag and only
                // while no clip is selected.
                if (isAddTrans && !isDraggingLeft && !isDraggingRight && this.selectedData == null) {
                    // 绘制过渡icon
                    BitmapFrame transition = null;
                    RectF transitionRect = null;
                    // An existing entry's bounds object is reused and rewritten in place, so the
                    // tap targets follow the clip positions of the latest frame.
                    if (transIndex > -1 && transIndex <= (transitionList.size() - 1)) {
                        transition = transitionList.get(transIndex);
                        transitionRect = transition.bounds;
                    }
                    // A missing entry is appended with the default icon, so drawing clip i fills
                    // in entry i − 1 when the list was one short.
                    if (transitionRect == null) {
                        transitionRect = new RectF();
                        int index = R.drawable.icon_transition;
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_transition).copy(Bitmap.Config.ARGB_8888, true);
                        if (transition != null) {
                            index = transition.index;
                            bitmap = BitmapFactory.decodeResource(getResources(), index).copy(Bitmap.Config.ARGB_8888, true);
                            transition.bitmap = bitmap;
                        }
                        transitionList.add(new BitmapFrame(transitionRect, bitmap, index));
                    }
                    // The tap box is centred on the clip's left edge, cutWidth plus handlePadding
                    // on each side wide (26 + 2 × 10 = 46 dp), and reaches from the top down to
                    // trackHeight + cutWidth / 2 so it also covers the icon below the track.
                    transitionRect.left = trackClip.getBounds().left - cutWidth / 2 - handlePadding;
                    transitionRect.right = transitionRect.left + cutWidth + (handlePadding * 2);
                    transitionRect.top = 0;
                    transitionRect.bottom = transitionRect.top + trackHeight + cutWidth / 2;
                    Bitmap bitmap1 = transitionList.get(transIndex).bitmap;
                    // cutWidth is an int, so cutWidth / 2 is integer division; the icon is centred
                    // on the boundary and straddles the track's bottom edge.
                    canvas.drawBitmap(bitmap1, trackClip.getBounds().left - cutWidth / 2, trackHeight - cutWidth / 2, null);
                }
            } else {
                // During a drag the clip's leading-bitmap list is rebuilt from exactly the tiles
                // drawn, cropped or whole, and the frame width is updated after each tile.
                trackClip.clearLeadingBitmaps();
                float currentCanvasWidth = 0;
                for (int k = startSlice; k < endSlice; k++) {
                    Bitmap thumb;
                    thumb = bitmaps.get(k);
                    if (thumb == null) continue;

                    // 处理起始切片（部分裁剪）
                    if (k == startSlice) {
                        if (leftCutWidth > 1) {
                            Bitmap crop = BitmapUtils.cropBitmap(thumb, (int) leftCutWidth, thumb.getHeight(), (int) tileWidth - (int) leftCutWidth);
                            canvas.drawBitmap(crop, currentX, 0, null);
                            trackClip.addLeadingBitmap(crop);
                            currentCanvasWidth += leftCutWidth;
                            currentX += (int) leftCutWidth;
                        }
                        // Set even when the first tile was skipped, so a width of 0 is stored
                        // until later tiles add to it.
                        trackClip.setFrameWidth(currentCanvasWidth);
                        continue;
                    }
                    // 处理中间切片 不裁剪
                    if (k < endSlice - 1) {
                        sliceWidth = tileWidth;
                        trackClip.addLeadingBitmap(thumb);
                        canvas.drawBitmap(thumb, currentX, 0, null);
                        currentX += tileWidth;
                        currentCanvasWidth += sliceWidth;
                        trackClip.setFrameWidth(currentCanvasWidth);
                        continue;
                    }

                    if (rightCutWidth > 1) {
                        Bitmap crop = BitmapUtils.cropBitmap(thumb, (int) rightCutWidth, thumb.getHeight(), 0);
                        canvas.drawBitmap(crop, currentX, 0, null);
                        trackClip.addLeadingBitmap(crop);
                        currentX += (int) rightCutWidth;
                        currentCanvasWidth += rightCutWidth;
                    }
                    trackClip.setFrameWidth(currentCanvasWidth);
                }
            }

            // Border and handles are drawn on each iteration once the enabled clip has been found,
            // so they are painted again on top of every later clip.
            if (selectedData != null) {
                float startX = selectedRect.left;
                float startY = selectedRect.top;
                float endX = selectedRect.right;
                float endY = selectedRect.bottom;
                // 绘制选中轨道的边框
                canvas.drawRoundRect(startX, startY, endX, endY, cornerRadius, cornerRadius, strokePaint);
                // 绘制左端控制柄
                leftHandleRect.left = startX - handleWidth;
                // The handle is vertically centred within trackHeight; the rect reaches down to
                // the clip's bottom and is the hit box down() tests.
                leftHandleRect.top = selectedData.getBounds().top + (trackHeight - handleHeight) / 2;
                leftHandleRect.right = startX;
                leftHandleRect.bottom = selectedData.getBounds().bottom;
                // minusBitmap marks an untrimmed edge; the full handle icon marks an edge with
                // part of the source trimmed.
                Bitmap leftHandle = selectedData.isLocked() ? leftHandleBitmap : minusBitmap;
                canvas.drawBitmap(leftHandle, leftHandleRect.left, leftHandleRect.top, null);
                // 绘制右端控制柄
                rightHandleRect.left = endX;
                rightHandleRect.top = selectedData.getBounds().top + (trackHeight - handleHeight) / 2;
                rightHandleRect.right = endX + handleWidth;
                rightHandleRect.bottom = selectedData.getBounds().bottom;
                Bitmap rightHandle = selectedData.isHighlighted() ? rightHandleBitmap : minusBitmap;
                canvas.drawBitmap(rightHandle, rightHandleRect.left, rightHandleRect.top, null);
            }
        }
    }


    /**
     * Converts the right edge into a source end time using rightLimit from the latest down(); a
     * null clip or missing bounds gives 0.
     */
    public final long computeTrimEnd(TrackClip selectedClip) {
        if (selectedClip == null || selectedClip.getBounds() == null) return 0;
        // With rightLimit 1044, right 900 and totalWidth 720 the ratio is 0.2, so the end becomes
        // 8000 of a 10000 duration.
        float ratio = (rightLimit - selectedClip.getBounds().right) / selectedClip.getTotalWidth();
        // Capping the ratio at 1 keeps the result at 0 or more; an edge beyond rightLimit gives a
        // negative ratio and an end past the duration, which the next check clamps.
        if (ratio > 1) ratio = 1;
        long newEnd = (long) (selectedClip.getDuration() * (1 - ratio));
        if (newEnd > selectedClip.getDuration()) newEnd = selectedClip.getDuration();
        return newEnd;
    }

    /**
     * Converts the left edge into a source start time using leftLimit from the latest down(); a
     * null clip or missing bounds gives 0.
     */
    public final long computeTrimStart(TrackClip selectedClip) {
        if (selectedClip == null || selectedClip.getBounds() == null) return 0;
        // With leftLimit 360, left 540 and totalWidth 720 the ratio is 0.25, so the start becomes
        // 2500 of a 10000 duration.
        float ratio = (selectedClip.getBounds().left - leftLimit) / selectedClip.getTotalWidth();
        if (ratio > 1) ratio = 1;
        long newStart = (long) (selectedClip.getDuration() * ratio);
        // An edge left of leftLimit gives a negative ratio, clamped here to 0; capping the ratio
        // at 1 limits the start to the full duration.
        if (newStart < 0) newStart = 0;
        return newStart;
    }

    /**
     * 返回当前视图显示的时间轨对象
     */
    public TrackClip getCurrentVideoTrackData() {
        // Finds the clip under the screen's horizontal centre by turning content x into screen x
        // with the parent's scrollX.
        int offset = getScrollOffsetX();

        // 遍历所有轨道
        TrackClip targetTrack = null;
        int distance = 0;
        // There is no break, so when the widened ranges overlap, the last matching clip in list
        // order wins.
        for (int i = 0; i < trackList.size(); i++) {
            TrackClip track = trackList.get(i);
            if (i > 0) {
                // distance grows by itemSpacing for every clip after the first, including null
                // ones, so the tolerance widens further along the list.
                distance += itemSpacing;
            }
            if (track == null || track.getBounds() == null) continue;
            int centerX = DimenUtils.getScreenWidth(getContext()) / 2;
            // With scroll 0, centre 540, touchOffset 1 and distance 3, a clip spanning 400–536
            // matches because 400 − 4 < 540 and 536 + 4 ≥ 540.
            boolean insideLeft = track.getBounds().left - offset - (int) touchOffset - distance < centerX;
            boolean insideRight = track.getBounds().right - offset + (int) touchOffset + distance >= centerX;
            if (insideLeft && insideRight) {
                targetTrack = track;
            }
        }
        return targetTrack;
    }

    /**
     * An explicit selection wins; otherwise the clip under the centre line is returned, which may
     * be null.
     */
    public TrackClip getSelectedData() {
        if (selectedData != null) return selectedData;
        return getCurrentVideoTrackData();
    }

    /**
     * The cast throws ClassCastException if the parent is not a VEHorizontalScrollView.
     */
    private int getScrollOffsetX() {
        // 获取 VEHorizontalScrollView 实例
        VEHorizontalScrollView scrollView = (VEHorizontalScrollView) getParent();
        // 获取当前滚动的偏移量 (scrollX)
        int offset = scrollView.getScrollX();
        return offset;
    }

    /**
     * Mirrors getLeftBorder(): the content x that sits half a screen before the view's right end.
     */
    private int getRightBorder() {
        return getWidth() - DeviceInfo.sScreenWidth / 2;
    }

    /**
     * Half the screen width; layoutTracks() starts the first clip here.
     */
    public int getLeftBorder() {
        return DeviceInfo.sScreenWidth / 2;
    }

    /**
     * Sum of frame widths plus itemSpacing between neighbours, truncated to int; widths 300, 200
     * and 100 with spacing 3 give 606.
     */
    public int getMinWidth() {
        float width = 0;
        for (int i = 0; i < trackList.size(); i++) {
            TrackClip clip = trackList.get(i);
            width += clip.getFrameWidth() + (i > 0 ? itemSpacing : 0);
        }
        return (int) width;
    }

    /**
     * Replaces the clip list; transitionList and an earlier selection are left untouched unless a
     * visible clip replaces the selection.
     */
    public void setTrackData(List<TrackClip> chartletDataList) {
        trackList.clear();
        trackList.addAll(chartletDataList);
        RectF lastPosition = null;
        for (int i = 0; i < trackList.size(); i++) {
            TrackClip track = trackList.get(i);
            // Clips that already have bounds keep them; a visible one becomes the selection, so
            // the last visible clip wins, and hidden ones are disabled.
            if (track.getBounds() != null) {
                lastPosition = new RectF(track.getBounds());
                if (!track.isVisible()) {
                    track.setEnabled(false);
                } else {
                    selectedData = track;
                }
                continue;
            }
            // Clips without bounds get a new rect from 0 to trackHeight, placed after the previous
            // clip or, for the first, at the left border plus the current scroll.
            int offset = getScrollOffsetX();
            if (i == 0) {
                RectF newPosition = new RectF();
                newPosition.left = getLeftBorder() + offset;
                newPosition.top = 0;
                newPosition.right = newPosition.left + track.getFrameWidth();
                newPosition.bottom = newPosition.top + trackHeight;
                track.setBounds(newPosition);
                lastPosition = new RectF(newPosition);
            } else {
                RectF newPosition = new RectF();
                newPosition.left = lastPosition.right;
                newPosition.top = 0;
                newPosition.right = newPosition.left + track.getFrameWidth();
                newPosition.bottom = newPosition.top + trackHeight;
                lastPosition = new RectF(newPosition);
                track.setBounds(newPosition);
            }
        }
        // layoutTracks() then re-places every left and right edge, so only the tops, bottoms and
        // the fact that each clip now has a bounds object survive from the loop.
        layoutTracks();
    }

    /**
     * Needs every clip to have bounds, which setTrackData() guarantees.
     */
    public void layoutTracks() {
        // 布局所有轨道
        TrackClip lastTrack = null;
        for (int i = 0; i < trackList.size(); i++) {
            TrackClip track = trackList.get(i);
            if (i == 0) {
                // 第一个轨道
                track.getBounds().left = getLeftBorder();
                // With left border 540, widths 300 and 200 and spacing 3 the clips land at 540–840
                // and 843–1043.
                track.getBounds().right = track.getBounds().left + track.getFrameWidth();
            } else {
                // 后续轨道与前一个轨道有间距
                track.getBounds().left = lastTrack.getBounds().right + itemSpacing;
                track.getBounds().right = track.getBounds().left + track.getFrameWidth();
            }
            lastTrack = track;
        }
        // The minimum width follows the total clip width, and invalidate() requests a redraw with
        // the new positions.
        setMinimumWidth(getMinWidth());
        invalidate();
    }

    public void setOnChartletChangeListener(ChartletChangeListener listener) {
        this.changeListener = listener;
    }

    /**
     * Called from up() with the view's own list, not a copy.
     */
    public interface ChartletChangeListener {

        void change(List<TrackClip> data);
    }

    public void setOnDragListener(ChartletDragListener listener) {
        this.dragListener = listener;
    }

    /**
     * A drag reports onTouchDown, onTrackDragStart, onTrackDragging for each move past the click
     * threshold, then onTouchUp and onTrackDragEnd.
     */
    public interface ChartletDragListener {

        void onTrackDragStart(TrackClip data, boolean isDraggingLeft, boolean isDraggingRight);

        void onTrackDragging(TrackClip data, boolean isDraggingLeft, boolean isDraggingRight);

        /**
         * scrollToPosition is the dragged edge minus the left border, the same value the view then
         * scrolls to.
         */
        void onTrackDragEnd(TrackClip data, boolean isDraggingLeft, boolean isDraggingRight, float scrollToPosition);

        /**
         * Called from resetStretch() with the last clip ever selected, which may no longer be
         * selected.
         */
        void onTrackSelected(TrackClip selectedData);

        void onTransitionClick(int position);

        void onTouchDown();

        void onTouchUp();

        void onTrackSelectChanged(TrackClip selectedData, boolean selected);

        void onTrackLongPress(TrackClip track, int position);
    }

    /**
     * bitmap is a drawable resource id; out-of-range positions are ignored, otherwise the entry
     * gets a fresh mutable decode of that drawable.
     */
    public void setTransitionResource(int position, int bitmap) {
        if (position < 0 || position > (transitionList.size() - 1)) return;
        Bitmap copy = BitmapFactory.decodeResource(getResources(), bitmap).copy(Bitmap.Config.ARGB_8888, true);
        BitmapFrame transitionBitmap = transitionList.get(position);
        // Keeping the id lets reapplyTransitionResources() decode the same drawable again later.
        transitionBitmap.index = bitmap;
        transitionBitmap.bitmap = copy;
        invalidate();
    }

    /**
     * Out-of-range positions are clamped to the nearest end; the entry gets the shared default
     * icon while its stored resource id is kept.
     */
    public void setTransitionIcon(int position) {
        if (position > transitionList.size() - 1) {
            position = transitionList.size() - 1;
        } else if (position < 0) {
            position = 0;
        }
        BitmapFrame transition = transitionList.get(position);
        transition.bitmap = transitionBitmap;
        transitionList.set(position, transition);
    }

    /**
     * A position past the end becomes the last index, so with 3 entries position 5 inserts at
     * index 2 while position 3 appends; negative positions append.
     */
    public void addTransition(int position) {
        if (position > transitionList.size()) {
            position = transitionList.size() - 1;
        }
        if (position < 0) {
            transitionList.add(new BitmapFrame(new RectF(), transitionBitmap, R.drawable.icon_transition));
        } else {
            transitionList.add(position, new BitmapFrame(new RectF(), transitionBitmap, R.drawable.icon_transition));
        }
        // Posts an EmptyBean on the default EventBus after every insertion.
        EventBus.getDefault().post(new EmptyBean());
    }

    /**
     * Out-of-range positions are clamped to the nearest end before removal.
     */
    public void removeTransition(int position) {
        if (position > transitionList.size() - 1) {
            position = transitionList.size() - 1;
        } else if (position < 0) {
            position = 0;
        }
        transitionList.remove(position);
    }

    /**
     * Half a screen of empty room on each side lets both the first and the last clip be scrolled
     * to the centre line.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMinWidth() + DeviceInfo.sScreenWidth, MeasureSpec.getSize(heightMeasureSpec));
    }

    /**
     * Delegates to the parent scroll view; position is the scroll x to reach.
     */
    public void scrollToPosition(int position, int offset, long animTime) {
        // 获取 VEHorizontalScrollView 实例
        VEHorizontalScrollView scrollView = (VEHorizontalScrollView) getParent();
        scrollView.scrollToPosition(position, offset, animTime);
    }

    /**
     * Returns the rounded bounds of the first transition that passes the range checks below, or
     * null when none does.
     */
    public Rect getVisibleTrans() {
        Rect trans = null;
        for (int i = 0; i < transitionList.size(); i++) {
            BitmapFrame transition = transitionList.get(i);
            RectF transitionRect = transition.bounds;
            // Icons within the first screen width of content qualify once they are more than the
            // minimum width past the current scroll.
            if (transitionRect.left < DeviceInfo.sScreenWidth) {
                if (transitionRect.left > getScrollOffsetX() + getResources().getDimensionPixelSize(R.dimen.rookie_guide_transition_min_width)) {
                    trans = new Rect();
                    transitionRect.round(trans);
                    break;
                }
            } else if (transitionRect.left <= getScrollOffsetX() + DeviceInfo.sScreenWidth - getResources().getDimensionPixelSize(R.dimen.rookie_guide_transition_max_width)) {
                // Farther icons must lie at least the minimum width past the scroll and end up no
                // later than a screen width minus the maximum width after it.
                if (getScrollOffsetX() <= (transitionRect.left - getResources().getDimensionPixelSize(R.dimen.rookie_guide_transition_min_width))) {
                    trans = new Rect();
                    transitionRect.round(trans);
                    break;
                }
            }
        }
        return trans;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Decodes every entry again from its stored resource id; each call also invalidates the view.
     */
    public void reapplyTransitionResources() {
        for (int i = 0; i < transitionList.size(); i++) {
            BitmapFrame transition = transitionList.get(i);
            setTransitionResource(i, transition.index);
        }
    }

    /**
     * Subtracting the parent's scroll gives the edge's x within the visible area; the right-edge
     * variant below works the same way.
     */
    public float getItemLeftOnScreen(TrackClip clip) {
        // 轨道左边在屏幕中的横坐标
        int scrollOffsetX = getScrollOffsetX();
        return (clip.getBounds().left - scrollOffsetX);
    }

    public float getItemRightOnScreen(TrackClip clip) {
        // 轨道右边在屏幕中的横坐标
        int scrollOffsetX = getScrollOffsetX();
        return (clip.getBounds().right - scrollOffsetX);
    }

    /**
     * Gives every transition the same drawable.
     */
    public void applyTransitionResource(int resource) {
        for (int i = 0; i < transitionList.size(); i++) {
            setTransitionResource(i, resource);
        }
    }

    /**
     * Every entry shares the single default bitmap again; stored resource ids are left as they
     * were.
     */
    public void refreshTransitionIcons() {
        for (int i = 0; i < transitionList.size(); i++) {
            BitmapFrame transition = transitionList.get(i);
            transition.bitmap = transitionBitmap;
        }
        invalidate();
    }

    /**
     * Rebuilds one entry per gap from the clip count in TimelineClipManager, so n clips give n − 1
     * entries with empty bounds until the next draw fills them in; the view is not invalidated
     * here.
     */
    public void reloadTransitions() {
        transitionList.clear();
        for (int i = 0; i < TimelineClipManager.getInstance().getClips().size(); i++) {
            if (i > 0) {
                RectF transitionRect = new RectF();
                transitionList.add(new BitmapFrame(transitionRect, transitionBitmap, R.drawable.icon_transition));
            }
        }
    }
}
