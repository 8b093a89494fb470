package com.syrovio.editor.editor.ui.wiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A tab label of the text-style and animation panels. The selected tab shows its text bright, the
 * others dimmed; a tab whose setting was changed from the default shows a dot at its top right.
 */
public class IndicatorView extends AppCompatTextView {

    public boolean modified;
    public final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        dotPaint.setColor(Color.RED);
        setTextColor(Color.GRAY);
    }

    public void setModified(boolean modified) {
        this.modified = modified;
        invalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setTextColor(selected ? Color.WHITE : Color.GRAY);
    }

    /**
     * Public, as the text-colour panel passes the selection on to a tab's children itself.
     */
    @Override
    public void dispatchSetSelected(boolean selected) {
        super.dispatchSetSelected(selected);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (modified) {
            float radius = getResources().getDisplayMetrics().density * 3;
            canvas.drawCircle(getWidth() - radius * 3, radius * 3, radius, dotPaint);
        }
    }
}
