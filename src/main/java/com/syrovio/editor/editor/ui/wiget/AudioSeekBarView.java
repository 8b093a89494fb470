/*
 * Provides a labeled seek bar that edits one audio property of an overlay track (volume, fade in
 * or fade out) and shows the current value as text. The left thumb of the RangeSeekBar drives the
 * value field, but only while a drag is in progress. On release, the configured type decides which
 * listener call and statistics event fire. Callers should set the type, unit, track and bean
 * before the user touches the bar, because the release handler reads bean.backColor. The apply
 * methods push the stored value to the track through AudioEventSender or to the shared player.
 */
package com.syrovio.editor.editor.ui.wiget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.editor.media.AudioEventSender;
import app.editor.media.AudioHelper;
import app.editor.media.PlayerHolder;
import app.statistics.StatisticsManager;

import com.syrovio.editor.editor.ui.wiget.seekbar.OnRangeChangedListener;

import com.syrovio.editor.editor.ui.wiget.seekbar.RangeSeekBar;
import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.bean.VEChartletBean;
import com.zenvoria.videoeditor.timeline.track.QHVCEditOverlayTrack;
import com.trailblazer.supercut.R;

import java.text.DecimalFormat;

public class AudioSeekBarView extends LinearLayout {
    public TextView nameText;
    public RangeSeekBar seekBar;
    public TextView valueText;
    public String unit;
    /**
     * Last value taken from a drag or from applyValue; every notification and apply method reads
     * it.
     */
    public float value;
    public AudioSeekBarListener listener;
    public SeekBarType type;
    public QHVCEditOverlayTrack track;
    /**
     * True between start and stop of a touch; onRangeChanged ignores changes while it is false, so
     * setProgress calls from applyValue do not reach the listener.
     */
    public boolean dragging;
    /**
     * Its backColor picks the statistics event name sent on release.
     */
    public VEChartletBean bean;

    public int getProgressValue() {
        // The left thumb's progress, truncated toward zero.
        return (int) seekBar.getLeftSeekBar().getProgress();
    }

    public float getValue() {
        return value;
    }

    public void setBean(VEChartletBean bean) {
        this.bean = bean;
    }

    public enum SeekBarType {
        Volume,
        FadeIn,
        FadeOut
    }

    public interface AudioSeekBarListener {
        void onVolumeChanged(float value);

        void onFadeInChanged(float value);

        void onFadeOutChanged(float value);
    }


    public void setIAudioSeekBarView(AudioSeekBarListener listener) {
        this.listener = listener;
    }

    public AudioSeekBarView(Context context) {
        this(context, null);
    }

    public AudioSeekBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioSeekBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public void setIndicatorTextDecimalFormat(String format) {
        seekBar.setIndicatorTextDecimalFormat(format);
    }

    public void setType(SeekBarType type) {
        this.type = type;
    }

    public void setTrack(QHVCEditOverlayTrack track) {
        this.track = track;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setName(String name) {
        nameText.setText(name);
    }

    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ve_audio_seek_bar_layout, this, true);
        nameText = findViewById(R.id.audio_name);
        seekBar = findViewById(R.id.audio_seek_bar);
        valueText = findViewById(R.id.audio_value);
        // Whole-number indicator text by default; setIndicatorTextDecimalFormat can replace it.
        seekBar.setIndicatorTextDecimalFormat("0");
        seekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
                dragging = true;
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
                // Volume only sends statistics on release because it is already applied live
                // during the drag; fades are reported to the listener only once, here.
                dragging = false;
                if (type == SeekBarType.FadeIn) {
                    notifyFadeIn();
                    StatisticsManager.getInstance().sendNormalExtras("video",
                            "music_edit_page",
                            new String[]{
                                    AudioHelper.clickEventName(bean.backColor),
                                    "fade_in"});
                } else if (type == SeekBarType.FadeOut) {
                    notifyFadeOut();
                    StatisticsManager.getInstance().sendNormalExtras("video",
                            "music_edit_page",
                            new String[]{
                                    AudioHelper.clickEventName(bean.backColor),
                                    "fade_on"});
                } else if (type == SeekBarType.Volume) {
                    StatisticsManager.getInstance().sendNormalExtras("video",
                            "music_edit_page",
                            new String[]{
                                    AudioHelper.clickEventName(bean.backColor),
                                    "volume"});
                }
            }


            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                if (dragging) {
                    // Only the left thumb counts. listener.onVolumeChanged receives every dragged
                    // change whatever the type.
                    value = leftValue;
                    updateValueText();
                    if (listener != null) {
                        listener.onVolumeChanged(leftValue);
                    }
                    if (type == SeekBarType.Volume) {
                        // For volume, the player follows the thumb while dragging.
                        applyVolume();
                    }
                }
            }
        });
    }

    public void notifyFadeIn() {
        if (listener != null) {
            // Reports the stored value, which is the last dragged left value.
            listener.onFadeInChanged(value);
        }
    }

    public void notifyFadeOut() {
        if (listener != null) {
            listener.onFadeOutChanged(value);
        }
    }

    public void applyValue(float value) {
        // Sets the value in code; because dragging is false, any callback from setProgress is
        // ignored and the listener is not called.
        this.value = value;
        seekBar.setProgress(value);
        updateValueText();
    }

    public void applyFadeOut(long inPointMs, long outPointMs) {
        // A zero fade removes the fade-out instead of setting it. Other values convert from
        // seconds to ms, so 1.5 becomes 1500.
        if (value != 0) {
            AudioEventSender.sendFadeOut(track, (int) (value * 1000), inPointMs, outPointMs);
        } else {
            AudioEventSender.sendFadeOutRemoval(track);
        }
    }

    public void applyFadeIn(long inPointMs, long outPointMs) {
        if (value != 0) {
            // Same rule as fade out: zero removes the fade-in, and other values go as milliseconds.
            AudioEventSender.sendFadeIn(track, (long) (value * 1000), inPointMs, outPointMs);
        } else {
            AudioEventSender.sendFadeInRemoval(track);
        }
    }

    public void applyValueToTrack() {
        // The value is truncated to an int and sent as the track index.
        AudioEventSender.sendTrackIndex(track, (int) value);
    }

    public void setMaxValue(float maxValue) {
        // Narrows the range and clamps the stored value. Example: with a max of 5, a value of 8
        // becomes 5; otherwise the same value is applied again so the thumb moves to its place in
        // the new range.
        seekBar.setRange(0.0f, maxValue);
        if (value > maxValue) {
            applyValue(maxValue);
        } else {
            applyValue(value);
        }
    }

    public void applyVolume() {
        // Percent becomes a gain in 0..1 on both channels; 80 gives 0.8.
        PlayerHolder.getInstance().setVolume(value / 100f, value / 100f);
    }

    public final void updateValueText() {
        StringBuilder builder = new StringBuilder();

        // With the "%" unit the value is truncated to an int and put in the localized template;
        // other units get one decimal, so 1.5 with unit "s" shows "1.5s".
        if (TextUtils.equals(unit, "%")) {
            builder.append(String.format(getContext().getString(R.string.ve_color_adjust_percentage), (int) value));
        } else {
            builder.append(new DecimalFormat("0.0").format(value));
        }
        builder.append(unit);
        valueText.setText(builder.toString());
    }

}
