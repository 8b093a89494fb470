package app.edit.audio;

import android.content.Context;
import android.media.AudioManager;

import org.greenrobot.eventbus.EventBus;

import app.core.AppContext;
import app.edit.event.EditorState;

/**
 * Holds the audio focus while the editor's preview plays. When another app takes the focus for
 * good or for a while, the preview is paused through the same EditorState(0) event the editor
 * uses to stop playback.
 */
public class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {

    public static volatile AudioFocusManager instance;

    public boolean hasFocus;

    public static AudioFocusManager getInstance() {
        if (instance == null) {
            synchronized (AudioFocusManager.class) {
                if (instance == null) {
                    instance = new AudioFocusManager();
                }
            }
        }
        return instance;
    }

    private AudioManager audioManager() {
        return (AudioManager) AppContext.getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public void requestFocus() {
        if (hasFocus) {
            return;
        }
        AudioManager manager = audioManager();
        hasFocus = manager != null && manager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public void releaseFocus() {
        if (!hasFocus) {
            return;
        }
        stopAudio();
    }

    /**
     * Gives the focus back whether or not it is held, as at the end of playback.
     */
    public void stopAudio() {
        AudioManager manager = audioManager();
        if (manager != null) {
            manager.abandonAudioFocus(this);
        }
        hasFocus = false;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            hasFocus = false;
            EventBus.getDefault().post(new EditorState(0));
        }
    }
}
