package com.syrovio.editor.editor.ui.wiget.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

import app.editor.sticker2.Sticker;

/**
 * Sticker showing a text in its style: colour and opacity, size (sp), typeface, alignment, letter
 * and line spacing, a border of borderSize pixels, a shadow and a label background behind it.
 * The style setters change only the paint; resetSize lays the text out again and resizeText then
 * fits the sticker's bounds to it, keeping the sticker's centre where it was.
 */
public class TextSticker extends Sticker {

    public final Context context;
    public final TextPaint textPaint;
    public String text = "";
    public int textColor = Color.WHITE;
    public int textOpacity = 255;
    public float borderSize;
    public int borderColor = Color.BLACK;
    public float shadowRadius;
    public int shadowColor = Color.BLACK;
    public Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    public float lineSpacingAdd;
    public float lineSpacingMult = 1f;
    public Drawable background;
    public StaticLayout layout;
    public float padding;
    public int width;
    public int height;

    public TextSticker(Context context) {
        this.context = context;
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        setTextSize(20);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setTextSize(float size) {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                context.getResources().getDisplayMetrics()));
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
    }

    public void setAlignment(Layout.Alignment alignment) {
        this.alignment = alignment;
    }

    public void setLetterSpacing(float spacing) {
        textPaint.setLetterSpacing(spacing);
    }

    public void setLineSpacing(float add, float mult) {
        this.lineSpacingAdd = add;
        this.lineSpacingMult = mult;
    }

    /**
     * 0 to 255, applied over the text colour's own alpha.
     */
    public void setTextOpacity(int opacity) {
        this.textOpacity = opacity;
    }

    public void setBorderColor(int color) {
        this.borderColor = color;
    }

    public void setBorderSize(float size) {
        this.borderSize = size;
    }

    public void setShadowColor(int color) {
        this.shadowColor = color;
    }

    public void setShadowRadius(float radius) {
        this.shadowRadius = radius;
    }

    /**
     * The label drawn behind the text over the whole bounds; null draws none.
     */
    public void setBackground(Drawable background) {
        this.background = background;
    }

    /**
     * Lays the text out again with the current text and style.
     */
    public void resetSize() {
        CharSequence source = text;
        int layoutWidth = Math.max(1, (int) Math.ceil(StaticLayout.getDesiredWidth(source, textPaint)));
        layout = StaticLayout.Builder.obtain(source, 0, source.length(), textPaint, layoutWidth)
                .setAlignment(alignment)
                .setLineSpacing(lineSpacingAdd, lineSpacingMult)
                .setIncludePad(true)
                .build();
    }

    /**
     * Fits the bounds to the laid-out text plus a margin for the border and label. A sticker
     * already sized keeps its centre: the matrix shifts by half the change in size.
     */
    public void resizeText() {
        if (layout == null) {
            resetSize();
        }
        padding = textPaint.getTextSize() / 4 + borderSize;
        int newWidth = (int) Math.ceil(layout.getWidth() + 2 * padding);
        int newHeight = (int) Math.ceil(layout.getHeight() + 2 * padding);
        if (width > 0 && height > 0) {
            Matrix matrix = getMatrixCopy();
            matrix.preTranslate((width - newWidth) / 2f, (height - newHeight) / 2f);
            updateMatrix(matrix);
        }
        width = newWidth;
        height = newHeight;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void draw(Canvas canvas) {
        if (!visible) {
            return;
        }
        int saveCount = canvas.save();
        canvas.concat(getMatrix());
        if (alpha < 255) {
            canvas.saveLayerAlpha(0, 0, width, height, alpha);
        }
        drawContent(canvas);
        canvas.restoreToCount(saveCount);
    }

    /**
     * The sticker at its own size, without its matrix or opacity.
     */
    public Bitmap getBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        drawContent(new Canvas(bitmap));
        return bitmap;
    }

    public final void drawContent(Canvas canvas) {
        if (background != null) {
            background.setBounds(0, 0, width, height);
            background.draw(canvas);
        }
        if (layout == null) {
            return;
        }
        canvas.save();
        canvas.translate(padding, padding);
        int textAlpha = Color.alpha(textColor) * textOpacity / 255;
        if (borderSize > 0) {
            textPaint.clearShadowLayer();
            textPaint.setStyle(Paint.Style.STROKE);
            textPaint.setStrokeJoin(Paint.Join.ROUND);
            textPaint.setStrokeWidth(borderSize);
            textPaint.setColor(borderColor);
            textPaint.setAlpha(Color.alpha(borderColor) * textOpacity / 255);
            layout.draw(canvas);
        }
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);
        textPaint.setAlpha(textAlpha);
        if (shadowRadius > 0) {
            textPaint.setShadowLayer(shadowRadius, 0, 0, shadowColor);
        } else {
            textPaint.clearShadowLayer();
        }
        layout.draw(canvas);
        canvas.restore();
    }
}
