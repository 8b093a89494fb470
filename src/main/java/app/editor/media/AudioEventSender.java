/*
 * Posts editor commands on the default EventBus as small event objects, each identified by an
 * integer code. EditorState carries play, pause, time updates and seeks, TextClipConfig with code
 * 2 inserts audio, and OverlayTrackItem carries track order and fades. Every method builds a fresh
 * event, fills it and posts it, and nothing is kept between calls. Receivers decide what each code
 * means, so the codes and field layouts here must stay in step with them. The three apply methods
 * differ only in where the path, insert time and end time come from.
 */
package app.editor.media;

import android.util.Log;

import app.edit.event.EditorState;
import app.edit.event.OverlayTrackItem;
import app.edit.event.TextClipConfig;
import app.edit.timeline.VideoTimelineManager;
import app.editor.util.MusicUtils;
import app.timeline.model.AudioFile;
import app.video.studio.core.service.edit.player.PlayerStatus;

import com.syrovio.editor.editor.database.entity.resource.MusicEntity;
import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.bean.VEChartletBean;
import com.zenvoria.videoeditor.timeline.track.QHVCEditOverlayTrack;

import org.greenrobot.eventbus.EventBus;

/**
 * 音频事件发送器 — 集中发布音频相关的事件。
 */
public class AudioEventSender {

    /**
     * Tag for the insert-time debug lines written by the three apply methods.
     */
    public static final String logTag = "b.a.a.a.k.h.i.k";

    /**
     * Play and pause differ only by the EditorState code (10 versus 9). The preview plays on 9
     * and pauses on 10; PlayerStatus is told which of the two was asked for.
     */
    public static void sendPlayEvent() {
        PlayerStatus.getInstance().setPlayRequested(false);
        EventBus.getDefault().post(new EditorState(10));
    }

    public static void sendPauseEvent() {
        PlayerStatus.getInstance().setPlayRequested(true);
        EventBus.getDefault().post(new EditorState(9));
    }

    /**
     * The time travels as a decimal string under key_time with code 34, so receivers must parse it
     * back to a number.
     */
    public static void sendTimeUpdate(long progress) {
        EditorState event = new EditorState(34);
        event.putExtra("key_time", String.valueOf(progress));
        EventBus.getDefault().post(event);
    }

    /**
     * Uses the same key_time string as sendTimeUpdate but with code 8, and also marks the event
     * enabled.
     */
    public static void sendSeekEvent(long seekTime) {
        EditorState event = new EditorState(8);
        event.putExtra("key_time", String.valueOf(seekTime));
        event.setEnabled(true);
        EventBus.getDefault().post(event);
    }

    /**
     * Removes the fade-out. Shares code 7 with sendFadeOut; locked=false is what tells the two
     * apart.
     */
    public static void sendFadeOutRemoval(QHVCEditOverlayTrack track) {
        OverlayTrackItem event = new OverlayTrackItem(7);
        event.track = track;
        event.locked = false;
        EventBus.getDefault().post(event);
    }

    /**
     * Inserts the file at the current timeline duration, after the existing content, at volume 100
     * and covering 0 to the file's duration. With a 30000 ms timeline and a 12000 ms file, the
     * event carries insertTime 30000, start 0 and end 12000.
     */
    public static void applyLocalAudio(AudioFile audioFile, VEChartletBean audioBean) {
        TextClipConfig event = new TextClipConfig(2);
        event.chartlet = audioBean;
        event.insertTime = VideoTimelineManager.getInstance().getDuration();
        Log.d(logTag, "applyAudioIntoVideo: insert time " + event.insertTime);
        event.setPath(audioFile.getFilePath());
        event.setVolume(100);
        event.setStartTime(0L);
        event.setEndTime(audioFile.getDuration());
        EventBus.getDefault().post(event);
    }

    /**
     * Same steps as applyLocalAudio, except that the end time is parsed from the music entity's
     * duration field by MusicUtils.
     */
    public static void applyMusicAudio(MusicEntity music, VEChartletBean audioBean) {
        TextClipConfig event = new TextClipConfig(2);
        event.chartlet = audioBean;
        event.insertTime = VideoTimelineManager.getInstance().getDuration();
        Log.d(logTag, "applyAudioIntoVideo: insert time " + event.insertTime);
        event.setPath(music.filePath);
        event.setVolume(100);
        event.setStartTime(0L);
        event.setEndTime(MusicUtils.parseDurationMs(music.duration));
        EventBus.getDefault().post(event);
    }

    /**
     * Unlike the other two apply methods, the caller chooses the insert time and the trimmed
     * range; volume is still fixed at 100.
     */
    public static void applyAudioPath(String filepath, long insertTime,
                                       long startTime, long endTime,
                                       VEChartletBean audioBean) {
        TextClipConfig event = new TextClipConfig(2);
        event.chartlet = audioBean;
        event.insertTime = insertTime;
        Log.d(logTag, "applyAudioIntoVideo: insert time " + event.insertTime);
        event.setPath(filepath);
        event.setVolume(100);
        event.setStartTime(startTime);
        event.setEndTime(endTime);
        EventBus.getDefault().post(event);
    }

    /**
     * Code 5 carries the track's new position in the event's order field.
     */
    public static void sendTrackIndex(QHVCEditOverlayTrack track, int newIndex) {
        OverlayTrackItem event = new OverlayTrackItem(5);
        event.setOrder(newIndex);
        event.track = track;
        EventBus.getDefault().post(event);
    }

    /**
     * Code 6 with visible=true adds a fade-in. It uses the same shifted layout as sendFadeOut:
     * startTime holds the fade length, endTime the in point and duration the out point.
     */
    public static void sendFadeIn(QHVCEditOverlayTrack track,
                                  long fadeMs, long inPointMs, long outPointMs) {
        OverlayTrackItem event = new OverlayTrackItem(6);
        event.visible = true;
        event.track = track;
        event.startTime = fadeMs;
        event.endTime = inPointMs;
        event.duration = outPointMs;
        EventBus.getDefault().post(event);
    }

    /**
     * Removes the fade-in. Shares code 6 with sendFadeIn; visible=false marks the removal.
     */
    public static void sendFadeInRemoval(QHVCEditOverlayTrack track) {
        OverlayTrackItem event = new OverlayTrackItem(6);
        event.track = track;
        event.visible = false;
        EventBus.getDefault().post(event);
    }

    public static void sendFadeOut(QHVCEditOverlayTrack track, int fadeMs,
                                   long inPointMs, long outPointMs) {
        // The fields are shifted: startTime carries the fade length, endTime carries the in point
        // and duration carries the out point. Receivers must read them in that order.
        OverlayTrackItem event = new OverlayTrackItem(7);
        event.locked = true;
        event.track = track;
        event.startTime = fadeMs;
        event.endTime = inPointMs;
        event.duration = outPointMs;
        EventBus.getDefault().post(event);
    }
}
