/*
 * Draws a horizontal hue gradient with a circular thumb, and turns horizontal touches into a hue
 * from 360 at the left end down to 0 at the right. onSizeChanged sets barRect, the drawn bar, and
 * trackRect, the bar inset by the thumb radius on each side; xToHue and hueToPoint both map
 * through trackRect, so they are inverses and the thumb stays inside the view. The gradient is
 * painted once into the rounded bitmap held in cache and stretched into barRect on every enabled
 * draw. Touch updates hue while the down point lies on the bar, calling onHueChanged per update
 * and onHueChangeEnd on release.
 */
package com.syrovio.editor.editor.ui.wiget.palette;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.editor.util.DimenUtils;
import app.log.Logger2;

/**
 * 该类用来绘制色相条的
 */
public class HueView extends View {

    /**
     * After drawHueBar rounds the gradient, bitmap refers to the rounded copy while canvas still
     * draws into the first, unrounded bitmap.
     */
    public static class HueCache {
        public Bitmap bitmap;
        public Canvas canvas;
    }

    public Paint borderPaint, bitmapPaint, circlePaint, disableBarPaint;
    public Rect trackRect;
    public Rect barRect;
    public OnHueChangedListener listener;
    public int radius;
    public int ringWidth;
    public int thumbSize;
    public HueCache cache;
    /**
     * Degrees; the default 360 puts the thumb at the left end of the track.
     */
    public float hue = 360;
    /**
     * True only while the latest down or move update hit the bar; it decides whether release
     * reports onHueChangeEnd.
     */
    public boolean touching = false;
    /**
     * The ACTION_DOWN position, kept until up or cancel; hit tests use this fixed point rather
     * than the finger's current position, so a drag that starts on the bar keeps updating after
     * the finger leaves it.
     */
    public Point touchPoint = null;

    public HueView(Context context) {
        super(context);
        init(context, null);
    }

    public HueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public HueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public final void init(Context context, AttributeSet attrs) {
        thumbSize = DimenUtils.dpToPx(context, 18f);
        ringWidth = DimenUtils.dpToPx(context, 4);
        // The thumb's outer radius is half of thumbSize + ringWidth, the same height onMeasure
        // asks for; if dpToPx gave 36 and 8, radius would be 22.
        radius = (thumbSize + ringWidth) / 2;
        borderPaint = new Paint();
        borderPaint.setDither(true);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(-1841947);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2f);
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setDither(true);
        circlePaint = new Paint();
        circlePaint.setDither(true);
        disableBarPaint = new Paint();
        disableBarPaint.setAntiAlias(true);
        disableBarPaint.setDither(true);
        disableBarPaint.setColor(0xff3a3a3a);
        setLongClickable(true);
    }

    /**
     * Paints an opaque rounded rectangle as a mask, then draws source with SRC_IN so its pixels
     * are kept only inside the mask, giving a new bitmap with transparent corners while source is
     * left as it was.
     */
    public final Bitmap toRoundedBitmap(Bitmap source, float cornerRadius) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        int width = source.getWidth(), height = source.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvasForRoundedCorner = new Canvas(bitmap);
        RectF rect = new RectF(0, 0, width, height);
        canvasForRoundedCorner.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvasForRoundedCorner.drawBitmap(source, 0, 0, paint);
        return bitmap;
    }

    //绘制色相横条
    public final void drawHueBar(Canvas canvas) {
        Rect srcRect = barRect;
        if (!isEnabled()) {
            // Disabled: a flat grey rounded bar, with the thumb in the same grey at
            // hueToPoint(360), the left end of the track.
            canvas.drawRoundRect(new RectF(barRect.left, barRect.top, barRect.right, barRect.bottom), 100, 100, disableBarPaint);
            Point p = hueToPoint(360);
            drawThumb(canvas, 0xff3a3a3a, p.x, p.y, radius, ringWidth);
            return;
        }
        // Built once, at the bar size of the first enabled draw; nothing here clears cache, so
        // later size changes reuse this bitmap stretched into barRect.
        if (cache == null) {
            cache = new HueCache();
            cache.bitmap = Bitmap.createBitmap(srcRect.width(), srcRect.height(), Bitmap.Config.ARGB_8888);
            cache.canvas = new Canvas(cache.bitmap);
            // One column per pixel, the hue falling by 360/n per column; for a width of 360 the
            // hues run 360, 359, …, 1, so the last column never reaches 0.
            int[] colorArray = new int[(int) (srcRect.width() + 0.5f)];
            float h = 360;
            for (int i = 0; i < colorArray.length; i++) {
                colorArray[i] = Color.HSVToColor(new float[]{h, 1, 1});
                h -= 360f / colorArray.length;
            }
            Paint p = new Paint();
            p.setStrokeWidth(0);
            for (int i = 0; i < colorArray.length; i++) {
                p.setColor(colorArray[i]);
                cache.canvas.drawLine(i, 0, i, cache.bitmap.getHeight(), p);
            }
            // A corner radius of 100 rounds the ends of the gradient strip; this replaces the
            // bitmap reference, while cache.canvas keeps the unrounded one.
            cache.bitmap = toRoundedBitmap(cache.bitmap, 100);
        }
        //srcRect表示描画源大小,如果是null,则整个描画源将全部覆盖到目标矩形中
        //dstRect表示描画目标大小,如果遇到描画源和描画目标大小不一致时,描画源将自动适应描画目标大小进行拉伸
        canvas.drawBitmap(cache.bitmap, null, srcRect, null);
        //画色相条上方的东西
        int color = Color.HSVToColor(new float[]{this.hue, 1, 1});
        // The thumb is drawn after the bar so it sits on top of it.
        Point p = hueToPoint((float) this.hue);
        drawThumb(canvas, color, p.x, p.y, radius, ringWidth);
    }

    //画色相条上方的东西
    public final void drawThumb(Canvas canvas, int color, int cx, int cy, int radius, int ringWidth) {
        circlePaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, radius, circlePaint);
        circlePaint.setColor(color);
        canvas.drawCircle(cx, cy, radius - ringWidth, circlePaint);
    }

    @Override
    public void onDraw(Canvas canvas) {
        int width = barRect.width();
        int height = barRect.height();
        // A zero-size bar is skipped, so the cache bitmap is never created with a zero width or
        // height.
        if (width <= 0 || height <= 0) {
            return;
        }
        //绘制色相条,分为启用和禁用状态
        drawHueBar(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        width = width - getPaddingLeft() - getPaddingRight();
        height = height - getPaddingBottom() - getPaddingTop();
        // Neither side exact: the height becomes the smaller of the space given and the thumb
        // diameter, e.g. AT_MOST 100 with a diameter of 44 gives 44; only the width exact: the
        // diameter; an exact height is kept as given.
        if (wMode != MeasureSpec.EXACTLY && hMode != MeasureSpec.EXACTLY) {
            height = thumbSize + ringWidth > height ? height : thumbSize + ringWidth;
        } else if (wMode == MeasureSpec.EXACTLY && hMode != MeasureSpec.EXACTLY) {
            height = thumbSize + ringWidth;
        }
        // Padding is taken off and then added back, so the measured width always equals the spec
        // size, whatever the mode.
        int realWidth = width + getPaddingLeft() + getPaddingRight();
        int realHeight = height + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(realWidth, realHeight);
    }

    ////int w: 当前view的宽
    ////int h: 当前view的高
    ////int oldw: 旧view的宽
    ////int oldh: 旧view的高
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (barRect == null) {
            barRect = new Rect();
        }
        if (trackRect == null) {
            trackRect = new Rect();
        }
        // barRect spans the full width and is thumbSize tall, offset by half the ring; trackRect
        // is inset by the thumb radius. With w = 300, thumbSize 36 and ringWidth 8: barRect
        // (0,4,300,40), trackRect (22,4,278,40), 256 wide.
        barRect.set(0, ringWidth / 2, w, thumbSize + ringWidth / 2);
        trackRect.set(barRect.left + ((thumbSize + ringWidth) >> 1), barRect.top, barRect.right - ((thumbSize + ringWidth) >> 1), thumbSize + ringWidth / 2);
    }

    /**
     * Hit-tests the stored down point against barRect but reads the hue from the event's current
     * x; with no prior down, touchPoint is null and nothing changes.
     */
    public final boolean updateHueFromTouch(MotionEvent event) {
        if (touchPoint == null) {
            return false;
        }
        int x = touchPoint.x, y = touchPoint.y;
        int left = barRect.left, top = barRect.top;
        int height = barRect.height(), width = barRect.width();
        if (new Rect(left, top, left + width, top + height).contains(x, y)) {
            this.hue = xToHue(event.getX());
            return true;
        } else {
            return false;
        }
    }

    //event.getX()
    public final float xToHue(float x) {
        float twidth = trackRect.width();
        int left = trackRect.left, right = trackRect.right;
        // x is made relative to trackRect.left, so the left edge maps to hue 360.
        x = x < left ? 0 : (x > right ? twidth : x - left);
        return 360 - x * 360f / twidth;
    }

    public final Point hueToPoint(float hue) {
        Rect rect = trackRect;
        float frect = rect.width();
        final Point p = new Point();
        Logger2.logInfo("hue=" + hue);
        // Inverse of xToHue: hue 180 on a track from 22, 256 wide, gives x = 22 + 128 = 150; y is
        // the track's vertical centre.
        p.x = trackRect.left + (int) (frect * (1 - (hue / 360)));
        p.y = (rect.top + rect.bottom) / 2;
        Logger2.logInfo("x=" + p.x);
        return p;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Disabled views leave the event to the default View handling and never change hue.
        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }
        boolean update = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Asks the grandparent not to intercept, so a scrolling container cannot take over
                // the drag; this is undone on up or cancel.
                getParent().getParent().requestDisallowInterceptTouchEvent(true);
                touchPoint = new Point((int) event.getX(), (int) event.getY());
                update = updateHueFromTouch(event);
                touching = update;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                update = updateHueFromTouch(event);
                touching = update;
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                getParent().getParent().requestDisallowInterceptTouchEvent(false);
                touchPoint = null;
                //如果触摸状态下,满足条件,则回调onHueChangeEnd()
                if (touching && listener != null) {
                    // Sent only when the last down or move update landed on the bar.
                    listener.onHueChangeEnd(hue);
                }
                touching = false;
                break;
            }
        }
        // Redraw and onHueChanged happen only for a successful down or move update, never for up
        // or cancel.
        if (update) {
            invalidate();
            if (listener != null) {
                listener.onHueChanged(hue);
            }
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
    设置色相值
    @param hue 在颜色选择盘上显示小圈指针
     */
    public void setHue(float hue) {
        // Neither clamped nor reported to the listener; a hue outside 0..360 puts the thumb
        // outside the track.
        this.hue = hue;
        invalidate();
    }

    /**
     * 回调入口
     * @param listener
     */
    public void setOnHueChangedListener(OnHueChangedListener listener) {
        this.listener = listener;
    }
}
