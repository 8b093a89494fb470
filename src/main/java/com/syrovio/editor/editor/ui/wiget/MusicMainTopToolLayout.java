package com.syrovio.editor.editor.ui.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.edit.event.CounterHolder;
import app.edit.history.HistoryManager;
import app.editor.media.PlaybackController;
import app.statistics.StatisticsManager;

import com.trailblazer.supercut.R;

import org.greenrobot.eventbus.EventBus;

/**
 * MusicMainTopToolLayout is a ConstraintLayout that provides play/pause, undo, redo, and apply buttons
 * for the music editor. It manages the UI for playback and history actions.
 */
public class MusicMainTopToolLayout extends ConstraintLayout {

    /** Play/pause button. */
    public ImageView playView;

    /** Undo button. */
    public ImageView undoView;

    /** Redo button. */
    public ImageView redoView;

    /** Apply/confirm button. */
    public ImageView applyView;

    public MusicMainTopToolLayout(Context context) {
        this(context, null);
    }

    public MusicMainTopToolLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicMainTopToolLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor chains here, so the button fields are set once any constructor
        // returns.
        initView(context);
    }

    /**
     * Inflate and set up the layout and its buttons.
     */
    public final void initView(Context context) {
        // attachToRoot is true, so the inflated views become children of this layout and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.layout_music_main_top_tool, this, true);

        undoView = findViewById(R.id.music_undo);
        redoView = findViewById(R.id.music_redo);
        playView = findViewById(R.id.music_play);
        applyView = findViewById(R.id.edit_apply);

        // Play/pause toggle
        playView.setOnClickListener(v -> {
            PlaybackController.getInstance().togglePlayPause();
            // The icon is picked after the toggle by reading isPaused: paused shows ve_play,
            // otherwise ve_pause.
            playView.setImageDrawable(getResources().getDrawable(
                    PlaybackController.getInstance().isPaused() ? R.drawable.ve_play : R.drawable.ve_pause));
        });

        // Enable/disable undo/redo buttons based on history
        undoView.setEnabled(HistoryManager.getInstance().canUndo());
        // Enabled state is read only once here; call refreshButtons after history changes made
        // elsewhere.
        redoView.setEnabled(HistoryManager.getInstance().canRedo());

        // Undo action
        undoView.setOnClickListener(v -> {
            StatisticsManager.getInstance().sendNormal("video", "revoke_click");
            // The buttons follow the flags passed to the callback rather than querying
            // HistoryManager again.
            HistoryManager.getInstance().undo((canUndo, canRedo) -> {
                undoView.setEnabled(canUndo);
                redoView.setEnabled(canRedo);
            });
        });

        // Redo action
        redoView.setOnClickListener(v -> {
            StatisticsManager.getInstance().sendNormal("video", "restore_click");
            HistoryManager.getInstance().redo((canUndo, canRedo) -> {
                undoView.setEnabled(canUndo);
                redoView.setEnabled(canRedo);
            });
        });

        // Apply/confirm action
        applyView.setOnClickListener(v -> EventBus.getDefault().post(new CounterHolder(6)));
    }

    /**
     * Set a custom listener for the apply button.
     */
    public void setOnApplyLitener(OnClickListener listener) {
        // This replaces the listener set in initView, so the CounterHolder(6) call no longer runs
        // on click.
        applyView.setOnClickListener(listener);
    }

    /**
     * Refresh the enabled state of undo/redo buttons based on current history.
     */
    public void refreshButtons() {
        if (undoView != null) {
            undoView.setEnabled(HistoryManager.getInstance().canUndo());
        }
        if (redoView != null) {
            redoView.setEnabled(HistoryManager.getInstance().canRedo());
        }
    }

    /**
     * Update the play/pause button icon based on the current playback state.
     */
    public void updatePlayIcon(boolean isPlaying) {
        // Takes isPlaying, the opposite sense of the isPaused check in the play click handler:
        // true shows ve_pause.
        playView.setImageDrawable(getResources().getDrawable(
                isPlaying ? R.drawable.ve_pause : R.drawable.ve_play));
    }
}
