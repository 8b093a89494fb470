/*
 * Stands in for PuzzleView of the puzzle (collage) library (wuapnjie, not served), with the app's
 * additions (setPieceBitmap, the frame mask, swap mode, PieceListener). Only the members the app
 * calls: it lays the pictures into the layout's areas, draws the gaps (piece padding), rounded
 * corners and lines, and handles selecting a piece by a tap, swapping two pieces, flipping,
 * rotating and replacing the selected one.
 */
package com.syrovio.editor.editor.ui.wiget.puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.syrovio.editor.editor.ui.wiget.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

public class PuzzleView extends View {

    public interface PieceListener {
        void onPieceSelected(PuzzlePiece piece, int index);

        void onPieceSwapped(PuzzlePiece src, PuzzlePiece target);

        void onClearSelection();
    }

    private PuzzleLayout puzzleLayout;
    private final List<PuzzlePiece> pieces = new ArrayList<>();
    private PuzzlePiece handlingPiece;
    private PieceListener listener;
    private boolean readySwap;
    private boolean needDrawLine;
    private boolean needDrawOuterLine;
    private boolean touchEnable = true;
    private float piecePadding;
    private float pieceRadian;
    private Path maskPath;
    private float maskRatio = 1f;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX, downY;

    public PuzzleView(Context context) {
        this(context, null);
    }

    public PuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(density);
        selectedPaint.setStyle(Paint.Style.STROKE);
        selectedPaint.setColor(0xFFFFA000);
        selectedPaint.setStrokeWidth(3 * density);
    }

    /** Shows the layout with no pieces yet; addPiece fills its areas in order. */
    public void setPuzzleLayout(PuzzleLayout puzzleLayout) {
        this.puzzleLayout = puzzleLayout;
        pieces.clear();
        handlingPiece = null;
        invalidate();
    }

    /** Puts the picture into the next empty area; a full layout takes no more. */
    public void addPiece(Bitmap bitmap) {
        if (puzzleLayout == null || pieces.size() >= puzzleLayout.getAreaCount()) {
            return;
        }
        pieces.add(new PuzzlePiece(bitmap, pieces.size()));
        invalidate();
    }

    /** Replaces the picture of the index-th piece added. */
    public void setPieceBitmap(Bitmap bitmap, int index) {
        if (index >= 0 && index < pieces.size()) {
            pieces.get(index).setBitmap(bitmap);
            invalidate();
        }
    }

    /** Replaces the selected piece's picture. */
    public void replace(Bitmap bitmap, String path) {
        if (handlingPiece != null) {
            handlingPiece.replace(bitmap);
            invalidate();
        }
    }

    public void flipHorizontally() {
        if (handlingPiece != null) {
            handlingPiece.flipHorizontally();
            invalidate();
        }
    }

    public void flipVertically() {
        if (handlingPiece != null) {
            handlingPiece.flipVertically();
            invalidate();
        }
    }

    public void rotate(float degrees) {
        if (handlingPiece != null) {
            handlingPiece.rotate(degrees);
            invalidate();
        }
    }

    /** The gap between the pieces and around them, in pixels. */
    public void setPiecePadding(float padding) {
        piecePadding = padding;
        invalidate();
    }

    /** The corner radius of the pieces, in pixels. */
    public void setPieceRadian(float radian) {
        pieceRadian = radian;
        invalidate();
    }

    public void setNeedDrawLine(boolean needDrawLine) {
        this.needDrawLine = needDrawLine;
        invalidate();
    }

    public void setNeedDrawOuterLine(boolean needDrawOuterLine) {
        this.needDrawOuterLine = needDrawOuterLine;
        invalidate();
    }

    public void setTouchEnable(boolean touchEnable) {
        this.touchEnable = touchEnable;
    }

    /** Drops the selection. */
    public void clearHandling() {
        handlingPiece = null;
        invalidate();
    }

    /** The frame shape the collage is clipped to; null removes the frame. */
    public void setMaskPath(Path maskPath) {
        this.maskPath = maskPath;
        invalidate();
    }

    /** Size of the frame shape, as a fraction of the largest size that fits the view. */
    public void setMaskRatio(float maskRatio) {
        this.maskRatio = maskRatio;
        invalidate();
    }

    public float getMaskRatio() {
        return maskRatio;
    }

    /** In swap mode the next piece tapped changes places with the selected one. */
    public void setReadySwap(boolean readySwap) {
        this.readySwap = readySwap;
    }

    public boolean isReadySwap() {
        return readySwap;
    }

    public void setOnPieceSelectedListener(PieceListener listener) {
        this.listener = listener;
    }

    /** The area of the given layout area in pixels, after the padding. */
    private RectF areaRect(int areaIndex) {
        RectF area = puzzleLayout.getArea(areaIndex);
        float half = piecePadding / 2f;
        float width = getWidth() - piecePadding;
        float height = getHeight() - piecePadding;
        RectF rect = new RectF(half + area.left * width, half + area.top * height,
                half + area.right * width, half + area.bottom * height);
        rect.inset(half, half);
        return rect;
    }

    private PuzzlePiece findPiece(float x, float y) {
        for (PuzzlePiece piece : pieces) {
            if (areaRect(piece.getAreaIndex()).contains(x, y)) {
                return piece;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnable || puzzleLayout == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                    onTap(findPiece(event.getX(), event.getY()));
                }
                return true;
            default:
                return true;
        }
    }

    private void onTap(PuzzlePiece piece) {
        if (piece == null) {
            handlingPiece = null;
            readySwap = false;
            invalidate();
            if (listener != null) {
                listener.onClearSelection();
            }
            return;
        }
        if (readySwap && handlingPiece != null && piece != handlingPiece) {
            PuzzlePiece src = handlingPiece;
            int area = src.getAreaIndex();
            src.setAreaIndex(piece.getAreaIndex());
            piece.setAreaIndex(area);
            readySwap = false;
            handlingPiece = null;
            invalidate();
            if (listener != null) {
                listener.onPieceSwapped(src, piece);
            }
            return;
        }
        handlingPiece = piece;
        invalidate();
        if (listener != null) {
            listener.onPieceSelected(piece, pieces.indexOf(piece));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (puzzleLayout == null) {
            return;
        }
        canvas.save();
        if (maskPath != null) {
            canvas.clipPath(PhotoView.fitPath(maskPath, maskRatio, getWidth(), getHeight()));
        }
        for (PuzzlePiece piece : pieces) {
            piece.draw(canvas, areaRect(piece.getAreaIndex()), pieceRadian);
        }
        if (needDrawLine) {
            for (int i = 0; i < puzzleLayout.getAreaCount(); i++) {
                canvas.drawRoundRect(areaRect(i), pieceRadian, pieceRadian, linePaint);
            }
        }
        if (needDrawOuterLine) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), linePaint);
        }
        if (handlingPiece != null) {
            canvas.drawRoundRect(areaRect(handlingPiece.getAreaIndex()), pieceRadian, pieceRadian, selectedPaint);
        }
        canvas.restore();
    }
}
