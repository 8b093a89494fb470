/*
 * Hosts a puzzle view, a background image and a sticker layer, and sizes itself to a chosen aspect
 * ratio. After its first layout pass it records its measured size as the area it may fill and then
 * sets itself to a 1:1 ratio. setRatio fits the largest box of that ratio inside the recorded area
 * through its own ConstraintLayout params, so its parent must be a ConstraintLayout. Stickers are
 * placed as in the photo editor: centered, with a 96 dp diagonal.
 */
package com.syrovio.editor.editor.ui.wiget.photoedit;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.editor.sticker2.Sticker;
import app.editor.sticker2.StickerIcon;
import app.editor.util.DimenUtils;

import com.syrovio.editor.editor.ui.wiget.puzzle.PuzzleLayout;
import com.syrovio.editor.editor.ui.wiget.puzzle.PuzzleView;
import com.syrovio.editor.editor.ui.wiget.sticker.StickerView;
import com.syrovio.editor.editor.work.photoedit.model.Ratio;
import com.trailblazer.supercut.R;

import java.util.ArrayList;
import java.util.List;

/**
 * PuzzleEditView中包含一个PuzzleView、一个StickerView
 * StickerView用于显示photo编辑变更过程中的需要显示的贴图
 */
public class PuzzleEditView extends FrameLayout {
    public PuzzleView puzzleView;
    public ImageView backgroundView;
    public StickerView stickerView;

    /**
     * The area setRatio fits into, taken once after the first layout; both stay 0 until then, so
     * an earlier setRatio gives a zero size.
     */
    public float viewWidth, viewHeight;

    public PuzzleEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public final void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_puzzle_view, this);

        puzzleView = findViewById(R.id.puzzle_view);

        this.backgroundView = this.findViewById(R.id.background_view);
        this.stickerView = this.findViewById(R.id.sticker_view);

        List<StickerIcon> icons = new ArrayList<>();
        StickerIcon.IconType[] types = StickerIcon.IconType.values();
        for (StickerIcon.IconType type : types) {
            icons.add(type.createIcon(context));
        }
        stickerView.setIcons(icons);

        // Posting defers the read until after layout, when the measured size exists; later resizes
        // by setRatio do not change the recorded area.
        puzzleView.post(() -> {
            viewWidth = getMeasuredWidth();
            viewHeight = getMeasuredHeight();
            setRatio(new Ratio(1, 1));
        });
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setPuzzleLayout(PuzzleLayout layout) {
        puzzleView.setPuzzleLayout(layout);
    }

    public void setPuzzleViewMargin(int margin) {
        // Assumes the puzzle view sits directly in this frame, so its params are FrameLayout
        // params; the same margin is set on all four sides.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) puzzleView.getLayoutParams();
        params.setMargins(margin, margin, margin, margin);
        puzzleView.setLayoutParams(params);
    }

    /**
     * Width is tried first. In a 1080 by 1500 area, 4:3 gives 1080 by 810, while 9:16 wants 1920
     * high, so the height is capped at 1500 and the width becomes 843. Integer division truncates.
     */
    public void setRatio(Ratio ratio) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) this.getLayoutParams();
        if (ratio.isNone()) {
            params.width = (int) viewWidth;
            params.height = (int) viewHeight;
            this.setLayoutParams(params);
        } else {
            int w, h;
            w = (int) viewWidth;
            h = w * ratio.height / ratio.width;

            if (h > viewHeight) {
                h = (int) viewHeight;
                w = h * ratio.width / ratio.height;
            }
            params.width = w;
            params.height = h;
            this.setLayoutParams(params);
        }
    }

    public void addSticker(Sticker sticker) {
        Matrix baseMatrix = new Matrix();
        sticker.setBaseMatrix(baseMatrix);
        // Offsets are half of the free space, since subtraction binds before the shift; the scale
        // about the center then makes the sticker's diagonal 96 dp.
        baseMatrix.setTranslate(this.getWidth() - sticker.getWidth() >> 1,
                this.getHeight() - sticker.getHeight() >> 1);

        float diagonalLength = (int) Math.sqrt(sticker.getWidth() * sticker.getWidth() + sticker.getHeight() * sticker.getHeight());
        float stickerDiagonalLength = DimenUtils.dpToPx(this.getContext(), 96f);
        float scale = stickerDiagonalLength / diagonalLength;
        baseMatrix.postScale(scale, scale, this.getWidth() >> 1, this.getHeight() >> 1);
        sticker.updateMatrix(baseMatrix);
        stickerView.addSticker(sticker);
    }
}
