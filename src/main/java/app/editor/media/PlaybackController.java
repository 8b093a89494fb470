package app.editor.media;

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
        if (isPaused()) {
            AudioEventSender.sendPlayEvent();
        } else {
            AudioEventSender.sendPauseEvent();
        }
    }

    public boolean isPaused() {
        PlayerStatus status = PlayerStatus.getInstance();
        return !status.isPlaying() && !status.isLoading();
    }
}
