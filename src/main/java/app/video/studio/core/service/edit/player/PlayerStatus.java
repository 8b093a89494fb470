package app.video.studio.core.service.edit.player;

import com.zenvoria.videoeditor.player.QHVCEditPlayer;

/**
 * Playback state of the editor's video preview, for the panels: the preview player is handed
 * over by VideoTimelineManager.bindPlayer; a play asked for through AudioEventSender counts as
 * loading until the player runs.
 */
public class PlayerStatus {

    private static volatile PlayerStatus instance;

    public QHVCEditPlayer player;
    public boolean playRequested;

    public static PlayerStatus getInstance() {
        if (instance == null) {
            synchronized (PlayerStatus.class) {
                if (instance == null) {
                    instance = new PlayerStatus();
                }
            }
        }
        return instance;
    }

    public void bind(QHVCEditPlayer player) {
        this.player = player;
        playRequested = false;
    }

    public void setPlayRequested(boolean requested) {
        playRequested = requested;
    }

    public boolean isPlaying() {
        boolean playing = player != null && player.getPlayerState() == QHVCEditPlayer.PLAYER_PLAYING;
        if (playing) {
            playRequested = false;
        }
        return playing;
    }

    public boolean isLoading() {
        return !isPlaying() && playRequested;
    }
}
