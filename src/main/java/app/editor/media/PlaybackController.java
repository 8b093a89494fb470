package app.editor.media;

import app.edit.event.EditorState;
import app.video.studio.core.service.edit.player.PlayerStatus;

import org.greenrobot.eventbus.EventBus;

/**
 * The play/pause button of the panels' top bars: asks the preview to pause when it plays (or is
 * about to), otherwise to play.
 */
public class PlaybackController {

    private static volatile PlaybackController instance;

    public static PlaybackController getInstance() {
        if (instance == null) {
            synchronized (PlaybackController.class) {
                if (instance == null) {
                    instance = new PlaybackController();
                }
            }
        }
        return instance;
    }

    public void togglePlayPause() {
        // The preview plays on EditorState 9 and pauses on 10.
        boolean play = isPaused();
        PlayerStatus.getInstance().setPlayRequested(play);
        EventBus.getDefault().post(new EditorState(play ? 9 : 10));
    }

    public boolean isPaused() {
        PlayerStatus status = PlayerStatus.getInstance();
        return !status.isPlaying() && !status.isLoading();
    }
}
