/*
 * Draws a half-transparent crop frame with a rule-of-thirds grid and thick corner marks, and lets
 * the user drag or resize it by touch. The rectangle is kept as four float edges in view pixels.
 * onMeasure or layoutCropRect fits it to the view, setAspectRect can preset it, and onTouchEvent
 * changes it and calls invalidate so onDraw repaints. A touch-down picks a zone from the
 * rectangle's thirds: an edge, a corner or the middle. Each move applies the pointer delta since
 * the last handled event. With aspectRatio -1 the edges move freely; otherwise the other dimension
 * is recomputed from the ratio and kept inside the view. getCropRect reads the result.
 */
package com.syrovio.editor.editor.ui.wiget.cropper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 视频裁剪视图
 */
public class CropVideoView extends View {
    /** 视图宽高*/
    public int viewWidth, viewHeight;
    /**
     * Any value other than -1 is treated as width divided by height; for example, 16/9 is about
     * 1.78.
     */
    public float aspectRatio = -1;//默认-1如果是-1则自由裁剪
    public Paint paint;

    /**  裁剪框的位置*/
    //裁剪矩形左边位置距离父容器左边边距（父容器（0,0）
    public float cropLeft;
    //裁剪矩形右边位置距离父容器左边边距
    public float cropRight;
    //裁剪矩形顶边位置距离父容器顶边边距
    public float cropTop;
    //裁剪矩形底边位置距离父容器顶边边距
    public float cropBottom;
    /**
     * Also the minimum size: resizing keeps each side at least twice this value.
     */
    public int cornerLength;//角落竖线长度
    public int borderWidth = 4;
    /**
     * Half of this (8/2 = 4 px) is added past the corner on the horizontal marks so they cover the
     * vertical mark's stroke.
     */
    public int cornerStrokeWidth = 8 ;

    /**  方位变量*/
    public boolean dragWhole;//拖动控制裁剪框

    /**
     * Set during a move once the edge to resize has been decided. After that, each further move on
     * this gesture resizes that edge.
     */
    public boolean resizeLeft;//裁剪框左边角拖动（调整裁剪框大小）
    public boolean resizeRight;//裁剪框右边角拖动
    public boolean resizeTop;//裁剪框顶边角拖动
    public boolean resizeBottom;//裁剪框底边角拖动

    /**
     * Set on touch-down from which third of the rectangle was hit. Left and right are exclusive,
     * and so are top and bottom; two flags together mean a corner.
     */
    public boolean grabLeft;//裁剪框左边
    public boolean grabRight;//裁剪框右边
    public boolean grabTop;//裁剪框顶边
    public boolean grabBottom;//裁剪框底边
    /**
     * The pointer position of the last handled event. It is updated after every applied change, so
     * deltas are per event rather than since the touch-down.
     */
    public float touchStartX, touchStartY;
    public CropVideoView(Context context) {
        super(context);
        initPaint();
    }

    public CropVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CropVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public final void initPaint(){
        paint = new Paint();
        paint.setAntiAlias(true);//抗锯齿
        // One paint is shared by the frame, the grid and the corners, with its stroke width
        // changed before each kind of line.
        paint.setColor(Color.parseColor("#80ffffff"));
        paint.setStyle((Paint.Style.STROKE));
    }

    /**
     * Fits the rectangle to the current measured size. Free mode covers the whole view; a fixed
     * ratio gets the largest centred rectangle of that ratio.
     */
    public void layoutCropRect(){
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        this.clearCropRect();
        if(aspectRatio == -1){
            // The corner marks are a sixth of the view width, so 180 px on a 1080 px wide view.
            cornerLength = viewWidth / 6;
            cropLeft = cropTop = 0;
            cropRight = viewWidth;
            cropBottom = viewHeight;
        }else{
            float viewAspectRatio = (viewWidth * 1.0f) / viewHeight;
            // Wide ratios size the corner marks from the view width, tall ones from the height.
            if(aspectRatio > 1){
                cornerLength = viewWidth / 6;
            }else{
                cornerLength = viewHeight/ 6;
            }
            //比较视图宽高比和需要裁剪的比例
            if(aspectRatio > viewAspectRatio){
                cropLeft = 0;
                cropRight = viewWidth;
                float cropHeight = viewWidth / aspectRatio;
                cropTop = ((viewHeight - cropHeight) / 2);
                cropBottom = cropTop + cropHeight;
            }else{
                // Example: a 9:16 ratio on a 1920x1080 view gives 607.5 wide at full height, with
                // its left edge at 656.25.
                cropTop = 0;
                cropBottom = viewHeight;
                float cropWidth = viewHeight * aspectRatio;
                cropLeft = (viewWidth - cropWidth) / 2;
                cropRight = cropLeft + cropWidth;
            }
        }

    }

    /**
     * Edges are cast to int, which truncates. When the ratio is exactly 1, the height is taken
     * from the width, giving a square of side cropRight - cropLeft.
     */
    public Rect getCropRect(){
        if(aspectRatio == 1.f){
            return new Rect((int)cropLeft, (int)cropTop, (int)cropLeft + ((int)(cropRight - cropLeft)),
                    (int)cropTop + ((int)(cropRight - cropLeft)));
        }else{
            return new Rect((int)cropLeft, (int)cropTop, (int)cropRight, (int)cropBottom);
        }
    }

    public final void clearCropRect(){

    }

    /**
     * Returns the view height stored at the last layout, not the height of the crop rectangle.
     */
    public int getRectHeight(){
        return viewHeight;
    }

    /**
     * Returns the view width stored at the last layout, not the width of the crop rectangle.
     */
    public int getRectWidth(){
        return viewWidth;
    }

    /**
     * Draws two lines at the thirds on each axis, then eight thick strokes, two per corner, each
     * cornerLength long. Example: a box from 0 to 900 gets vertical lines at 300 and 600.
     */
    public final void drawCropGrid(Canvas canvas, float left, float top, float right, float bottom){
        paint.setStrokeWidth(1);//画笔宽度1
        float width1 = (right - left) / 3;
        float width2 = width1 * 2;
        canvas.drawLine(left + width1, top, left + width1, bottom, paint);
        canvas.drawLine(left + width2, top, left + width2, bottom, paint);

        float height1 = (bottom - top) / 3;
        float height2 = height1 * 2;
        canvas.drawLine(left, top + height1, right, top + height1, paint);
        canvas.drawLine(left, top + height2, right, top + height2, paint);

        // The stroke width stays at this value after drawing, so onDraw sets borderWidth again
        // before each frame.
        paint.setStrokeWidth(cornerStrokeWidth);//笔画更宽一点
        canvas.drawLine(left - cornerStrokeWidth/2, top,left + cornerLength,
                top, paint);
        canvas.drawLine(left, top, left, top + cornerLength, paint);
        canvas.drawLine(right + cornerStrokeWidth/2, top,right - cornerLength,
                top, paint);
        canvas.drawLine(right, top, right, top + cornerLength, paint);

        canvas.drawLine(left, bottom,left,
                bottom - cornerLength, paint);
        canvas.drawLine(left - cornerStrokeWidth/2, bottom,left + cornerLength,
                bottom, paint);
        canvas.drawLine(right + cornerStrokeWidth/2, bottom,right - cornerLength,
                bottom, paint);
        canvas.drawLine(right, bottom,right, bottom - cornerLength, paint);

    }

    @Override
    public void onDraw(Canvas canvas){
        paint.setStrokeWidth(borderWidth);
        canvas.drawRect(cropLeft, cropTop, cropRight, cropBottom, paint);

        // The frame is drawn before the grid because drawCropGrid changes the paint's stroke
        // width.
        drawCropGrid(canvas, cropLeft, cropTop, cropRight, cropBottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The rectangle is rebuilt only when the size changes. A rectangle set before the first
        // measure is kept; any later change, such as rotation, discards the user's crop and
        // returns to the default fit.
        if(width != viewWidth || height != viewHeight){
            // Zero sizes mean layoutCropRect has not yet run. cropRight > cropLeft means
            // setAspectRect supplied a rectangle. The measured size here is the value
            // super.onMeasure just set.
            if(viewWidth == 0 && viewHeight == 0 && cropRight > cropLeft){
                viewWidth = getMeasuredWidth();
                viewHeight = getMeasuredHeight();
                cornerLength = aspectRatio > 1 ? viewWidth / 6 : viewHeight / 6;
            }else{
                layoutCropRect();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true, so this view receives the rest of the gesture after a touch-down.
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                touchStartX = event.getX();
                touchStartY = event.getY();
                // A touch-down outside the rectangle sets no flag, so the moves that follow change
                // nothing.
                if(touchStartX >= cropLeft && touchStartX <= cropRight &&
                        touchStartY >= cropTop && touchStartY <= cropBottom){
                    //各个区域的边界宽度值
                    int vertThreshold = (int) (((cropRight - cropLeft) / 3));
                    int horiThreshold = (int) (((cropBottom - cropTop) / 3));
                    if(touchStartX >= cropLeft && touchStartX <= (cropLeft + vertThreshold)){
                        grabLeft = true;
                    }else if(touchStartX <= cropRight && touchStartX >= (cropRight - vertThreshold)){
                        grabRight = true;
                    }
                    if(touchStartY >= cropTop && touchStartY <= (cropTop + horiThreshold)){
                        grabTop = true;
                    }else if(touchStartY <= cropBottom && touchStartY >= (cropBottom - horiThreshold)){
                        grabBottom = true;
                    }
                    if(!grabLeft && !grabTop && !grabRight && !grabBottom){
                        dragWhole = true;
                    }
                }

                break;
            case MotionEvent.ACTION_MOVE:{
                float x = event.getX();
                float y = event.getY();
                float deltaX = x - touchStartX;
                float deltaY = y - touchStartY;
                // The whole box moves by the delta. Each axis is then rolled back on its own if it
                // crossed the view bounds, so the box stops instead of sliding along the edge.
                if(dragWhole){
                    cropLeft += deltaX;
                    cropRight += deltaX;
                    cropTop += deltaY;
                    cropBottom += deltaY;

                    if(cropLeft < 0 || cropRight > viewWidth){
                        cropLeft -= deltaX;
                        cropRight -= deltaX;
                    }
                    if(cropTop < 0 || cropBottom > viewHeight){
                        cropTop -= deltaY;
                        cropBottom -= deltaY;
                    }

                    invalidate();//强制重绘
                    // Updated even when a roll-back happened, so movement blocked at a bound is
                    // dropped, not stored up.
                    touchStartX = x;
                    touchStartY = y;
                }else if(aspectRatio != -1){
                    //纵横比不是-1，不是自由裁剪
                    if(grabLeft && (grabTop || grabBottom)){
                        //选中了左上角、左下角
                        if(resizeLeft || resizeTop || resizeBottom){
                            //完成选择
                        }else{
                            // Until a flag is set, touchStart is not updated, so the delta builds
                            // up from the touch-down. The first axis to go past 10 px, while
                            // larger than the other, wins. Example: dx 12 with dy 5 picks the left
                            // edge.
                            float absDeltaX = Math.abs(deltaX);
                            float absDeltaY = Math.abs(deltaY);
                            if(absDeltaX > absDeltaY && absDeltaX > 10){
                                resizeLeft = true;
                            }else if(absDeltaX < absDeltaY && absDeltaY > 10){
                                if(grabTop){
                                    resizeTop = true;
                                }else{
                                    resizeBottom = true;
                                }
                            }

                        }
                    }else if(grabRight && (grabTop || grabBottom)){
                        //选中了右上角、右下角
                        if(resizeRight || resizeTop || resizeBottom){
                            //已经完成了选择
                        }else{
                            float absDeltaX = Math.abs(deltaX);
                            float absDeltaY = Math.abs(deltaY);
                            if(absDeltaX > absDeltaY && absDeltaX > 10){
                                resizeRight = true;
                            }else if(absDeltaX < absDeltaY && absDeltaY > 10){
                                if(grabTop){
                                    resizeTop = true;
                                }else{
                                    resizeBottom = true;
                                }
                            }
                        }
                    }else if(grabLeft && !resizeLeft){
                        //单独只选了左边
                        resizeLeft = true;
                    }else if(grabRight && !resizeLeft){
                        resizeRight = true;
                    }else if(grabTop && !resizeTop){
                        resizeTop = true;
                    }else if(grabBottom && !resizeBottom){
                        resizeBottom = true;
                    }
                    // Order of steps: move the left edge, clamp it to the view, enforce the
                    // minimum width, derive the height from the ratio, enforce the minimum height,
                    // then place the height vertically.
                    if(resizeLeft){
                        //计算左边缘坐标
                        cropLeft += deltaX;
                        if(cropLeft < 0){
                            cropLeft = 0;
                        }
                        float width = cropRight - cropLeft;
                        if(width < 2 * cornerLength){
                            width = 2 * cornerLength;
                            cropLeft = cropRight - width;
                        }
                        float height = width / aspectRatio;
                        if(height < 2 * cornerLength){
                            height = 2 * cornerLength;
                            cropLeft = cropRight - height * aspectRatio;
                        }
                        // With the top band grabbed the top stays and the bottom follows; with the
                        // bottom band grabbed the bottom stays. A pure side grab splits the change
                        // evenly. Example: ratio 1, box 100..700 by 200..800, dragged 50 px left:
                        // the width becomes 650, so the top goes to 175 and the bottom to 825.
                        if(grabTop){
                            cropBottom = cropTop + height;
                        }else if(grabBottom){
                            cropTop = cropBottom - height;
                        }else{
                            float deltaHeight = (cropBottom - cropTop - height) / 2;
                            cropTop += deltaHeight;
                            cropBottom -= deltaHeight;
                        }
                        //带入纵横比
                        if(cropTop < 0){
                            cropTop = 0;
                            cropBottom = height;
                            if(cropBottom > viewHeight){
                                cropBottom = viewHeight;
                            }
                            width = cropBottom * aspectRatio;
                            cropLeft = cropRight - width;
                        }else if(cropBottom > viewHeight){
                            cropBottom = viewHeight;
                            cropTop = cropBottom - height;
                            if(cropTop < 0){
                                cropTop = 0;
                            }
                            width = (cropBottom - cropTop) * aspectRatio;
                            cropLeft = cropRight - width;
                        }
                        invalidate();
                        touchStartX = x;
                        touchStartY = y;
                    }else if(resizeRight){
                        cropRight += deltaX;
                        if(cropRight > viewWidth){
                            cropRight = viewWidth;
                        }
                        float width = cropRight - cropLeft;

                        //判断宽度是否小于边角长度的两倍，如果小于重新赋值
                        if(width < 2 * cornerLength){
                            width = 2 * cornerLength;
                            cropRight = cropLeft + width;
                        }
                        float height = width / aspectRatio;
                        if(height < 2 * cornerLength){
                            height = 2 * cornerLength;
                            cropRight = cropLeft + height * aspectRatio;
                        }
                        if(grabTop){
                            cropBottom = cropTop + height;
                        }else if(grabBottom){
                            cropTop = cropBottom - height;
                        }else{
                            float deltaHeight = (cropBottom - cropTop - height) / 2;
                            cropTop += deltaHeight;
                            cropBottom -= deltaHeight;
                        }
                        // 现在强制高宽比
                        if (cropTop < 0) {
                            cropTop = 0;
                            cropBottom = height;
                            if(cropBottom > viewHeight){
                                cropBottom = viewHeight;
                            }
                            width = cropBottom * aspectRatio;
                            cropRight = cropLeft + width;
                        } else if (cropBottom > viewHeight) {
                            cropBottom = viewHeight;
                            cropTop = cropBottom - height;
                            if (cropTop < 0) {
                                cropTop = 0;
                            }
                            width = (cropBottom - cropTop) * aspectRatio;
                            cropRight = cropLeft + width;
                        }
                        invalidate();
                        touchStartX = x;
                        touchStartY = y;
                    }else if(resizeTop) {
                        cropTop += deltaY;
                        if (cropTop < 0) {
                            cropTop = 0;
                        }
                        float height = cropBottom - cropTop;

                        // 判断高度是否小于边角长度的两倍
                        if (height < 2 * cornerLength) {
                            height = 2 * cornerLength;
                            cropTop = cropBottom - height;
                        }
                        float width = height * aspectRatio;
                        // 判断宽度是否小于边角长度的两倍，如果小于重新赋值
                        if (width < 2 * cornerLength) {
                            width = 2 * cornerLength;
                            // If the derived width is under the minimum, the top is pushed back up
                            // so the height fits the widened box.
                            cropTop = cropBottom - width / aspectRatio;
                        }
                        // A left grab keeps the left edge and moves the right one; a right grab
                        // does the opposite. A pure top grab centres the width change.
                        if (grabLeft) {
                            cropRight = cropLeft + width;
                        } else if (grabRight) {
                            cropLeft = cropRight - width;
                        } else {
                            float deltaWidth = (cropRight - cropLeft - width) / 2;
                            cropLeft += deltaWidth;
                            cropRight -= deltaWidth;
                        }
                        // 现在强制高宽比
                        if (cropLeft < 0) {
                            cropLeft = 0;
                            cropRight = width;
                            if (cropRight > viewWidth) {
                                cropRight = viewWidth;
                            }
                            height = cropRight / aspectRatio;
                            cropTop = cropBottom - height;
                        } else if (cropRight > viewWidth) {
                            cropRight = viewWidth;
                            cropLeft = cropRight - width;
                            if (cropLeft < 0) {
                                cropLeft = 0;
                                width = cropRight - cropLeft;
                            }
                            height = width / aspectRatio;
                            cropTop = cropBottom - height;
                        }
                        invalidate();
                        touchStartX = x;
                        touchStartY  = y;
                    }else if (resizeBottom) {
                        cropBottom += deltaY;
                        if (cropBottom > viewHeight) {
                            cropBottom = viewHeight;
                        }
                        float height = cropBottom - cropTop;

                        // 判断高度是否小于边角长度的两倍
                        if (height < 2 * cornerLength) {
                            height = 2 * cornerLength;
                            cropBottom = cropTop + height;
                        }
                        float width = height * aspectRatio;

                        // 判断宽度是否小于边角长度的两倍，如果小于重新赋值
                        if (width < 2 * cornerLength) {
                            width = 2 * cornerLength;
                            cropBottom = cropTop + width / aspectRatio;
                        }
                        if (grabLeft) {
                            cropRight = cropLeft + width;
                        } else if (grabRight) {
                            cropLeft = cropRight - width;
                        } else {
                            float deltaWidth = (cropRight - cropLeft - width) / 2;
                            cropLeft += deltaWidth;
                            cropRight -= deltaWidth;
                        }
                        // 现在强制高宽比
                        if (cropLeft < 0) {
                            cropLeft = 0;
                            cropRight = width;
                            if (cropRight > viewWidth) {
                                cropRight = viewWidth;
                            }
                            height = cropRight / aspectRatio;
                            cropBottom = cropTop + height;
                        } else if (cropRight > viewWidth) {
                            cropRight = viewWidth;
                            cropLeft = cropRight - width;
                            if (cropLeft < 0) {
                                cropLeft = 0;
                                width = cropRight - cropLeft;
                            }
                            height = width / aspectRatio;
                            cropBottom = cropTop + height;
                        }
                        invalidate();
                        touchStartX = x;
                        touchStartY = y;
                    }

                }
                else{
                    // Free mode: each grabbed edge moves on its own. It is clamped to the view
                    // first and then kept 2 * cornerLength from the opposite edge. Example:
                    // cornerLength 180, right edge at 700, left dragged to 500: left is held at
                    // 340.
                    if(grabLeft){
                        cropLeft += deltaX;
                        if(cropLeft < 0){
                            cropLeft = 0;
                        }
                        if(cropLeft > cropRight - 2 * cornerLength){
                            cropLeft = cropRight - 2 * cornerLength;
                        }
                    }else if(grabRight){
                        cropRight += deltaX;
                        if(cropRight > viewWidth){
                            cropRight = viewWidth;
                        }
                        if(cropRight < cropLeft + 2 * cornerLength){
                            cropRight = cropLeft + 2 * cornerLength;
                        }
                    }
                    if(grabTop){
                        cropTop += deltaY;
                        if(cropTop < 0){
                            cropTop = 0;
                        }
                        if(cropTop > cropBottom - 2 * cornerLength){
                            cropTop = cropBottom - 2 * cornerLength;
                        }
                    }else if(grabBottom){
                        cropBottom += deltaY;
                        if(cropBottom > viewHeight){
                            cropBottom = viewHeight;
                        }
                        if(cropBottom < cropTop + 2 * cornerLength){
                            cropBottom = cropTop + 2 * cornerLength;
                        }
                    }
                    invalidate();
                    touchStartX = x;
                    touchStartY = y;
                }
            }
            break;
            // The flags are cleared here rather than on touch-down, so every gesture has to end
            // through up or cancel before the next zone test starts clean.
            case (MotionEvent.ACTION_CANCEL):
            case (MotionEvent.ACTION_UP):
                grabTop = grabLeft = grabRight = grabBottom = dragWhole = false;
                resizeTop = resizeLeft = resizeRight = resizeBottom = false;
                break;
        }
        return true;
    }

    /**
     * Stores only the ratio. The rectangle follows it at the next layoutCropRect, which runs on a
     * size change or through setAspectRect with a null rect.
     */
    public void setAspect(float aspect){
        this.aspectRatio = aspect;
    }

    /**
     * A given rect is copied as-is; it is not checked against the ratio or the view. The corner
     * length is then taken from the stored view size, which is 0 before the first layout until
     * onMeasure computes it. A null rect falls back to the default fit for the current measured
     * size.
     */
    public void setAspectRect(float aspect, Rect rect){
        this.aspectRatio = aspect;
        if(rect != null){
            this.cropLeft = rect.left;
            this.cropTop = rect.top;
            this.cropRight = rect.right;
            this.cropBottom = rect.bottom;
            this.cornerLength = (int) ((cropRight - cropLeft) / 6);
            this.clearCropRect();

            if(aspect > 1){
                cornerLength = viewWidth / 6;
            }else{
                cornerLength = viewHeight / 6;
            }
        }else {
            layoutCropRect();
        }
        invalidate();
    }

}
