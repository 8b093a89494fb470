package app.editor.draft.model;

import app.editor.draft.model.detail.ChartletInfo;
import app.editor.draft.model.detail.ClipInfo;
import app.editor.draft.model.detail.FadeConfig;
import app.editor.media.ChartletCache;
import app.core.AppContext;
import app.editor.util.DimenUtils;
import app.json.GsonHolder;
import app.edit.OverlayAudioClip;
import app.edit.timeline.VideoTimelineManager;

import com.google.gson.annotations.SerializedName;

import com.syrovio.editor.editor.database.entity.VideoDraftEntity;
import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.bean.VEChartletBean;
import com.zenvoria.videoeditor.timeline.track.QHVCEditOverlayTrack;
import com.trailblazer.supercut.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Audio part of a draft: one ClipInfo per overlay track, kept as JSON in entity.audio.
 */
public class AudioDraft implements DraftPart {


    @SerializedName("clips")
    public List<ClipInfo> clips = new ArrayList<>();


    public void load(VideoDraftEntity entity) {
        // Replaces clips with the list parsed from entity.audio. Other fields of the parsed object
        // are ignored.
        clips = GsonHolder.getGson().fromJson(entity.audio, AudioDraft.class).clips;
    }

    public void save(VideoDraftEntity entity) {
        // The list is rebuilt from scratch on each save, so clips removed from the timeline
        // disappear from the draft.
        clips.clear();
        Map<VEChartletBean, QHVCEditOverlayTrack> overlayMap = VideoTimelineManager.getInstance().getOverlayTrackMap();
        for (Map.Entry<VEChartletBean, QHVCEditOverlayTrack> entry : overlayMap.entrySet()) {
            VEChartletBean bean = entry.getKey();
            QHVCEditOverlayTrack track = entry.getValue();
            // Tracks without a clip array or without a first clip are skipped. Only the first clip
            // of each track is saved.
            if (track.getClips() == null) {
                continue;
            }
            if (track.getClips()[0] == null) {
                continue;
            }
            // The cast requires the first clip of every overlay track to be an OverlayAudioClip;
            // any other type throws ClassCastException.
            OverlayAudioClip clip = (OverlayAudioClip) track.getClips()[0];
            ClipInfo clipInfo = new ClipInfo();

            clipInfo.path = clip.getPath();
            clipInfo.volume = clip.getVolume();
            clip.getDuration(true);
            clipInfo.startTime = clip.getStartTime();
            clipInfo.endTime = clip.getEndTime();
            // Derived from the saved times, e.g. start 2000 and end 5000 give 3000.
            clipInfo.duration = clip.getEndTime() - clip.getStartTime();

            clip.getDuration(true);
            clipInfo.time = clip.getTime();
            clip.getTime();

            if (clip.getFadeInEffect() != null) {
                FadeConfig config = new FadeConfig();
                config.effectType = clip.getFadeInEffect().getEffectType();
                config.effectFunction = clip.getFadeInEffect().getEffectFunction();
                config.startTime = clip.getFadeInEffect().getStartTime();
                config.endTime = clip.getFadeInEffect().getEndTime();
                clipInfo.fadeIn = config;
            }

            if (clip.getFadeOutEffect() != null) {
                FadeConfig config = new FadeConfig();
                config.effectType = clip.getFadeOutEffect().getEffectType();
                config.effectFunction = clip.getFadeOutEffect().getEffectFunction();
                config.startTime = clip.getFadeOutEffect().getStartTime();
                config.endTime = clip.getFadeOutEffect().getEndTime();
                clipInfo.fadeOut = config;
            }

            // With a null bean the clip is saved without chartlet display data.
            if (bean != null) {
                ChartletInfo chartletInfo = new ChartletInfo();
                chartletInfo.actualTotalAudioDuration = bean.actualTotalAudioDuration;
                // The icon is always this fixed resource, not a value read from the bean.
                chartletInfo.iconRes = R.drawable.icon_add_video;
                chartletInfo.backColor = bean.getBackColor();
                chartletInfo.text = bean.getText();
                chartletInfo.chartletWidthRatio = bean.chartletWidthRatio;
                chartletInfo.audioDuration = bean.audioDuration;
                chartletInfo.canStretch = bean.isCanStretch();
                chartletInfo.chartletWidth = bean.getChartleWidth();
                // Stored as the result of converting 9 dp with the density of the device that
                // saves.
                chartletInfo.padding = DimenUtils.dpToPx(AppContext.getContext(), 9.0F);
                chartletInfo.waveArray = bean.mWaveArray;
                chartletInfo.backRectF = bean.getBackRectF();
                chartletInfo.audioId = bean.audioId;
                // The index comes from ChartletCache at save time, not from the bean.
                chartletInfo.audioIndex = ChartletCache.getInstance().indexOfAudio(bean.audioId);
                chartletInfo.audioType = bean.audioType.getType();
                clipInfo.chartlet = chartletInfo;
            }

            clips.add(clipInfo);
        }
    }


}
