/*
 * Draws a single-line, end-ellipsized text button with a green fill whose width follows a progress
 * value from 0 to 100. In status 0 it also draws a centred download icon. setStatus picks the
 * background and enabled state, and isInUse reports status 2.
 */
package com.syrovio.editor.editor.ui.wiget;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.editor.util.DimenUtils;

import com.trailblazer.supercut.R;

public class MusicDownloadTextView extends AppCompatTextView {

    public Drawable downloadIcon;
    public Paint paint;
    public int buttonHeight;
    public int buttonWidth;
    public float progress;
    public float progressScale;
    public int status;

    public MusicDownloadTextView(Context context) {
        this(context, null);
    }

    public MusicDownloadTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicDownloadTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public final void initView() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#60D182"));
        buttonWidth = DimenUtils.dpToPx(getContext(), 66.0f);
        buttonHeight = DimenUtils.dpToPx(getContext(), 28.0f);
        // Pixels per progress unit, so progress 100 covers the whole fixed width; if dpToPx gives
        // 132 pixels, the scale is 1.32 and progress 50 fills 66 pixels.
        progressScale = buttonWidth / 100.0f;
        downloadIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_music_download);
        setMaxLines(1);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public boolean isInUse() {
        return status == 2;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Painted after super.onDraw, so the fill covers the background and text; its width comes
        // from the fixed 66 dp box, not the measured view width.
        canvas.drawRect(0, 0, progress * progressScale, canvas.getHeight(), paint);

        if (status == 0) {
            // Centres the icon in the fixed 66 by 28 dp box; with a 132-pixel width and a 24-pixel
            // icon, left is 54 and right is 66 + 12 = 78.
            int left = (buttonWidth - downloadIcon.getIntrinsicWidth()) / 2;
            int top = (buttonHeight - downloadIcon.getIntrinsicHeight()) / 2;
            int right = buttonWidth / 2 + downloadIcon.getIntrinsicWidth() / 2;
            int bottom = buttonHeight / 2 + downloadIcon.getIntrinsicHeight() / 2;
            downloadIcon.setBounds(
                    left,
                    top,
                    right,
                    bottom
            );
            downloadIcon.draw(canvas);
        }
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setStatus(int status) {
        if (status == 2) {
            setEnabled(true);
            // Progress is reset for statuses 2 and 0 only; any other status keeps the current
            // value, so the fill carries on from where it stood.
            progress = 0;
            setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_music_use_btn));
        } else if (status == 0) {
            setEnabled(true);
            progress = 0;
            setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_music_download_btn));
        } else {
            setEnabled(false);
            setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_music_download_btn));
        }
        this.status = status;
        // Redraw so the icon appears or disappears along with the new status.
        invalidate();
    }


}
