/*
 * A row of audio-editing buttons (tracks, effects, record, edit, split, volume, delete, copy) that
 * forward taps to a single MusicControlClickListener. Callers can enable or disable the edit
 * buttons and hide the edit section, which re-centres the audio buttons. Every tap is
 * null-checked, so taps before a listener is set are dropped.
 */
package com.syrovio.editor.editor.ui.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.info.DeviceInfo;
import com.trailblazer.supercut.R;

/**
 * 音乐顶部控件
 */
public class MusicMainTopControlLayout extends LinearLayout {

    public TextView tracksView;
    public TextView effectsView;
    public TextView recordView;
    public TextView editView;
    public TextView splitView;
    public TextView volumeView;
    public TextView deleteView;
    public TextView copyView;

    public LinearLayout editContainer;
    public LinearLayout audioContainer;

    public View dividerView;
    public MusicControlClickListener controlListener;

    public MusicMainTopControlLayout(Context context) {
        this(context, null);
    }

    public MusicMainTopControlLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicMainTopControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_music_main_top_control, this, true);
        tracksView = findViewById(R.id.music_ctl_tracks);
        effectsView = findViewById(R.id.music_ctl_effects);
        recordView = findViewById(R.id.music_ctl_record);

        editView = findViewById(R.id.music_ctl_edit);
        splitView = findViewById(R.id.music_ctl_split);
        volumeView = findViewById(R.id.music_ctl_volume);
        deleteView = findViewById(R.id.music_ctl_delete);
        copyView = findViewById(R.id.music_ctl_copy);

        dividerView = findViewById(R.id.divider);
        audioContainer = findViewById(R.id.audio_container);
        editContainer = findViewById(R.id.edit_container);

        // Taps go to the listener held at tap time, so replacing it later needs no re-wiring.
        tracksView.setOnClickListener(v -> {
            if (controlListener != null) {
                controlListener.onTracks();
            }
        });

        effectsView.setOnClickListener(v -> {
            if (controlListener != null) {
                controlListener.onEffects();
            }
        });

        editView.setOnClickListener(v -> {
            if (controlListener != null) {
                controlListener.onEdit();
            }
        });

        recordView.setOnClickListener(v -> {
            if (controlListener != null) {
                controlListener.onRecord();
            }
        });

        splitView.setOnClickListener(v -> {
            if (controlListener != null) {
                controlListener.onSplit();
            }
        });
        volumeView.setOnClickListener(v -> {
            if (controlListener != null) {
                controlListener.onVolume();
            }
        });
        deleteView.setOnClickListener(v -> {
            if (controlListener != null) {
                controlListener.onDelete();
            }
        });
        copyView.setOnClickListener(v -> {
            if (controlListener != null) {
                controlListener.onCopy();
            }
        });
    }

    /**
     * Toggles only split, leaving the other edit buttons as they are.
     */
    public void setSplitEnabled(boolean enabled) {
        splitView.setEnabled(enabled);
    }

    /**
     * Affects the five edit buttons only; tracks, effects and record stay enabled.
     */
    public void setEditControlsEnabled(boolean enabled) {
        editView.setEnabled(enabled);
        splitView.setEnabled(enabled);
        volumeView.setEnabled(enabled);
        deleteView.setEnabled(enabled);
        copyView.setEnabled(enabled);
    }

    public void setContainerVisibility(int visibility) {
        dividerView.setVisibility(visibility);
        editContainer.setVisibility(visibility);

        // The cast assumes the audio container sits in a LinearLayout, since LayoutParams here
        // resolves to LinearLayout.LayoutParams.
        LayoutParams params = (LayoutParams) audioContainer.getLayoutParams();
        if (visibility == GONE) {
            // Centres the audio container when the edit section is gone: with a screen width of
            // 1080 and a container width of 300, the left margin is 540 − 150 = 390. VISIBLE or
            // INVISIBLE resets it to 0.
            params.leftMargin = DeviceInfo.sScreenWidth / 2 - getResources().getDimensionPixelSize(R.dimen.ve_music_top_control_audio_container_width) / 2;
        } else {
            params.leftMargin = 0;
        }
    }

    public void setMusicControlClickListener(MusicControlClickListener listener) {
        controlListener = listener;
    }

    public interface MusicControlClickListener {
        void onTracks();

        void onEffects();

        void onRecord();

        void onEdit();

        void onSplit();

        void onVolume();

        void onDelete();

        void onCopy();
    }
}
