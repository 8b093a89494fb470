/*
 * Reports, as three unflagged music_edit_page events of type video, how many timeline entries are
 * music, recordings and effects, each sent with its label as ex1 and the count as ex2.
 */
package app.statistics;

import app.edit.timeline.VideoTimelineManager;

import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.bean.AudioType;

public class MusicPartReporter {
    public static void reportMusicParts() {
        StatisticsManager.getInstance().sendNormalExtras("video", "music_edit_page", "music_part", String.valueOf(VideoTimelineManager.getInstance().countAudioType(AudioType.MUSIC)));
        StatisticsManager.getInstance().sendNormalExtras("video", "music_edit_page", "record_part", String.valueOf(VideoTimelineManager.getInstance().countAudioType(AudioType.RECORD)));
        StatisticsManager.getInstance().sendNormalExtras("video", "music_edit_page", "effects_part", String.valueOf(VideoTimelineManager.getInstance().countAudioType(AudioType.EFFECT)));
    }
}
