/*
 * Draws a decorative waveform of rounded vertical bars whose heights come from a Random seeded
 * with the music duration, so the same duration always gives the same pattern and no audio data is
 * read. The bar count is the wave width divided by the bar pitch (bar width plus gap), and the
 * wave width is the screen width minus a margin on each side. Callers set the duration and then
 * call refreshWaveform; nothing is drawn before that.
 */
package com.syrovio.editor.editor.ui.wiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.editor.util.DimenUtils;

import com.trailblazer.supercut.R;

import java.util.Random;

public class AudioWaveView extends View {
    public Paint paint;
    public RectF barRect;
    public int barWidth;//每一根波形横条宽度
    public int barGap;//每根波形横条间间隔
    /**
     * Height of a bar with amplitude 1.0.
     */
    public int maxBarHeight;
    public int waveWidth;//波形总宽度
    public int waveHeight;//波形总高度
    public long musicDurationMs;
    /**
     * Null until the first refresh, which makes onDraw draw nothing.
     */
    public float[] amplitudes;//波形条的高度

    public AudioWaveView(Context context) {
        this(context, null);
    }

    public AudioWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        barRect = new RectF();
        initSizes(context);
    }

    public final void initSizes(Context context) {
        barWidth = DimenUtils.dpToPx(context, 3.0);
        barGap = DimenUtils.dpToPx(context, 6.0);
        maxBarHeight = DimenUtils.dpToPx(context, 29.0);
        // The margin dimension is subtracted twice, once for each side.
        waveWidth = context.getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelSize(R.dimen.edit_music_audio_wave_margin) - getResources().getDimensionPixelSize(R.dimen.edit_music_audio_wave_margin);
        waveHeight = getResources().getDimensionPixelSize(R.dimen.edit_music_audio_wave_height);
        // Makes sure onDraw keeps being called for this view.
        setWillNotDraw(false);
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.audio_wave_frame_color));
    }

    public void refreshWaveform() {
        // A zero duration leaves the previous bars in place.
        if (musicDurationMs != 0) {
            generateAmplitudes();
            invalidate();
        }
    }

    public long getMusicDurationMs() {
        return musicDurationMs;
    }

    public void setMusicDuration(long musicDurationMs) {
        this.musicDurationMs = musicDurationMs;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getHeight() == 0) {
            return;
        }
        if (amplitudes == null) {
            return;
        }
        for (int i = 0; i < amplitudes.length; i++) {
            // Bars are centered vertically. Example: maxBarHeight 87 and amplitude 0.5 give 43 px;
            // in a view 120 px high the top is (120 − 43) / 2 = 38.
            int waveHeight = (int) (maxBarHeight * amplitudes[i]);
            // Bar i starts at i times the pitch; at 3x density, 3 dp + 6 dp gives 9 + 18 = 27 px.
            int left = i * (barWidth + barGap);
            int top = (getHeight() - waveHeight) / 2;
            int right = left + barWidth;
            int bottom = top + waveHeight;
            barRect.set(left, top, right, bottom);
            canvas.drawRoundRect(barRect, barWidth / 2, barWidth / 2, paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = 0;
        if (widthMode == MeasureSpec.AT_MOST) {
            widthSize = MeasureSpec.getSize(widthMeasureSpec);
        } else if (widthMode == MeasureSpec.EXACTLY) {
            widthSize = widthMeasureSpec;
        }
        // With no constraint, the width falls back to the computed waveWidth.
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            widthSize = waveWidth;
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = 0;
        if (heightMode == MeasureSpec.AT_MOST) {
            heightSize = MeasureSpec.getSize(heightMeasureSpec);
        } else if (heightMode == MeasureSpec.EXACTLY) {
            heightSize = MeasureSpec.getSize(heightMeasureSpec);
        }
        // With no constraint, the height falls back to the wave height dimension.
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            heightSize = waveHeight;
        }

        setMeasuredDimension(widthSize, heightSize);
    }

    public void setPaintColor(int color) {
        paint.setColor(color);
    }


    public final void generateAmplitudes() {
        //以时长为种子生成伪随机幅度，最小为0.1
        int waveWidth = this.waveWidth / (barWidth + barGap);
        amplitudes = new float[waveWidth];
        Random random = new Random();
        random.setSeed(musicDurationMs);
        for (int i = 0; i < waveWidth; i++) {
            amplitudes[i] = random.nextFloat();
            // Small values are raised rather than replaced, so 0.04 becomes 0.14 and every result
            // lies in [0.1, 1.0).
            if (amplitudes[i] < 0.1f)
                amplitudes[i] += 0.1f;
        }
    }
}
