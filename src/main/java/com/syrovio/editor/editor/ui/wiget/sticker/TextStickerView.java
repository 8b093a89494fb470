/*
 * setTextSticker builds a fresh TextSticker from a saved TextStickerEntity and replaces the
 * previous one. onDraw then fits that sticker into the padded area on every frame, using one scale
 * for both axes. The sticker keeps its own size, and only its matrix changes. A sticker whose size
 * is still zero is not drawn.
 */
package com.syrovio.editor.editor.ui.wiget.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.syrovio.editor.editor.database.entity.TextStickerEntity;

/**
 * Preview of a saved text style: draws the entity's text as a TextSticker would, scaled to fit
 * and centred in the view.
 */
public class TextStickerView extends View {

    public TextSticker textSticker;

    public TextStickerView(Context context) {
        super(context);
    }

    public TextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call starts from a new sticker, so nothing from an earlier entity carries over. The
     * setters only store style on the sticker or its paint. The sticker has no layout or size
     * until resizeText at the end.
     */
    public void setTextSticker(TextStickerEntity entity) {
        TextSticker sticker = new TextSticker(getContext());
        sticker.setText(entity.text);
        sticker.setTextColor(entity.textColor);
        sticker.setTextOpacity(entity.textOpacity);
        sticker.setTextSize(entity.size);
        sticker.setBorderColor(entity.borderColor);
        sticker.setBorderSize(entity.borderSize);
        sticker.setShadowRadius(entity.shadowRadius);
        sticker.setShadowColor(entity.shadowColor);
        sticker.setLetterSpacing(entity.letterSpace);
        // The entity's lineSpace is used as the extra spacing added to each line, and the
        // multiplier stays at 1.
        sticker.setLineSpacing(entity.lineSpace, 1f);
        sticker.setAlignment(entity.alignment);
        if (entity.typeface != null) {
            sticker.setTypeface(entity.typeface);
        }
        // Background type 1 is a colour label, in the shape's outline when it has one.
        if (entity.backgroundType == TextStickerEntity.TextBackgroundType.COLOR) {
            // A backgroundShape of -1 skips the vector shape, so the label becomes a plain colour
            // rectangle over the sticker's whole bounds.
            VectorDrawableCompat shape = entity.backgroundShape == -1 ? null
                    : VectorDrawableCompat.create(getResources(), entity.backgroundShape, null);
            if (shape != null) {
                shape.setTint(entity.backgroundColor);
                sticker.setBackground(shape);
            } else {
                sticker.setBackground(new ColorDrawable(entity.backgroundColor));
            }
        }
        // The layout is still null here, so resizeText runs resetSize first. Width and height are
        // still 0, so no matrix shift is applied before the first size is stored.
        sticker.resizeText();
        textSticker = sticker;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        TextSticker sticker = textSticker;
        if (sticker == null || sticker.getWidth() <= 0 || sticker.getHeight() <= 0) {
            return;
        }
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // For example, a content area of 300x100 and a sticker of 200x80 gives min(1.5, 1.25) =
        // 1.25. The sticker is drawn at 250x100 and centred with 25 px free on each side.
        float scale = Math.min(width / sticker.getWidth(), height / sticker.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(getPaddingLeft() + (width - sticker.getWidth() * scale) / 2,
                getPaddingTop() + (height - sticker.getHeight() * scale) / 2);
        // The matrix is built from scratch and replaces the sticker's own on each draw, so
        // repeated frames do not compound the scale.
        sticker.updateMatrix(matrix);
        sticker.draw(canvas);
    }
}
