/*
 * Persists the main sequence track as the draft's clip JSON. It holds one MediaClipInfo per
 * timeline clip, plus filter, effect and quality lists that point back to clips by position.
 * save() reads the clips from TimelineClipManager, the duration from the preview timeline and
 * per-clip state from each EditSequenceClip. It then writes the duration and the first clip's path
 * into the entity. load() restores the lists and copies duration and thumbPath back onto the
 * entity.
 */
package app.editor.draft.model;

import app.editor.draft.model.detail.EffectInfo;
import app.editor.draft.model.detail.LutClipInfo;
import app.editor.draft.model.detail.MediaClipInfo;
import app.editor.draft.model.detail.StickerInfo;
import app.edit.EditSequenceClip;
import app.edit.timeline.VideoTimelineManager;
import app.editor.effect.TimelineClipManager;
import app.editor.thumbnail.TrackClip;
import app.edit.timeline.CacheManager;

import com.google.gson.annotations.SerializedName;

import com.syrovio.editor.editor.database.entity.VideoDraftEntity;
import com.syrovio.editor.editor.model.LutFilterModel;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditQualityEffect;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditTikTokEffect;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditVideoFilterEffect;
import com.zenvoria.videoeditor.timeline.track.QHVCEditSequenceTrack;
import app.json.GsonHolder;
import app.background.BackgroundConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoDraft implements DraftPart {

    @SerializedName("duration")
    public long duration;
    @SerializedName("thumbPath")
    public String thumbPath;
    @SerializedName("clips")
    public List<MediaClipInfo> clips = new ArrayList<>();

    @SerializedName("filter")
    public List<LutClipInfo> filters = new ArrayList<>();

    @SerializedName("effect")
    public List<EffectInfo> effects = new ArrayList<>();

    /**
     * Quality effects reuse StickerInfo: text holds the effect path, fontPath the second path and
     * scale the intensity.
     */
    @SerializedName("quality")
    public List<StickerInfo> qualities = new ArrayList<>();


    /**
     * duration and thumbPath go straight onto the entity rather than into this object's fields,
     * which keep their earlier values.
     */
    public void load(VideoDraftEntity entity) {
        VideoDraft video = GsonHolder.getGson().fromJson(entity.clip, VideoDraft.class);
        clips = video.clips;
        entity.duration = video.duration;
        entity.thumbPath = video.thumbPath;
        filters = video.filters;
        effects = video.effects;
        qualities = video.qualities;
    }

    public void save(VideoDraftEntity entity) {
        List<QHVCEditSequenceTrack> timelineTrackList = VideoTimelineManager.getInstance().getSequenceTracks();
        // With no usable sequence track, everything is left unchanged, including the lists from
        // the last save.
        if (timelineTrackList == null || timelineTrackList.isEmpty() || timelineTrackList.get(0) == null) {
            return;
        }

        // The lists are cleared before the clip list is checked. An empty clip list therefore
        // saves empty lists but leaves the entity's duration and thumbPath as they were.
        clips.clear();
        filters.clear();
        effects.clear();
        qualities.clear();
        List<TrackClip> clipList = TimelineClipManager.getInstance().getClips();
        this.duration = VideoTimelineManager.getInstance().getPreviewTimeLine().getDuration(true);

        if (clipList == null || clipList.isEmpty()) {
            return;
        }

        // i counts positions in clipList, null slots included, and is the index written into
        // filters, effects and qualities; for example, a filter on the third clip gets index 2.
        for (int i = 0; i < clipList.size(); i++) {
            TrackClip trackClip = clipList.get(i);
            if (trackClip == null) {
                continue;
            }
            EditSequenceClip item = trackClip.getClip();
            // The thumbnail is the first clip's path; if that slot is null it is skipped and
            // thumbPath keeps its earlier value.
            if (i == 0) {
                this.thumbPath = item.getPath();
            }

            MediaClipInfo clipToSave = new MediaClipInfo();
            clipToSave.path = item.getPath();
            clipToSave.type = item.getType();
            clipToSave.mimeType = item.getEffectPath();
            clipToSave.resultStartTime = item.getStartTime();
            clipToSave.resultEndTime = item.getEndTime();

            trackClip.getDuration();

            clipToSave.realStartTime = trackClip.getSourceStart();
            clipToSave.realEndTime = trackClip.getSourceEnd();
            // effectStart and effectEnd carry the clip's index and id.
            clipToSave.effectStart = trackClip.getIndex();
            clipToSave.effectEnd = trackClip.getClipId();
            clipToSave.timeLineStartTime = trackClip.getOffsetStart();
            clipToSave.timeLineEndTime = trackClip.getOffsetEnd();
            clipToSave.reversed = item.isReversed();
            // The lock state is read from CacheManager by clip id, not from the clip itself.
            clipToSave.locked = CacheManager.getInstance().isLocked(item.getId());
            /**
             * 音量
             */
            clipToSave.volume = item.getVolume();
            clipToSave.isEmpty = item.isEmpty();

            clipToSave.assetInfo = item.getAssetInfo();
            clipToSave.clipX = item.getClipX();
            clipToSave.clipY = item.getClipY();
            clipToSave.clipWidth = item.getClipWidth();
            clipToSave.clipHeight = item.getClipHeight();
            clipToSave.renderX = item.getRenderX();
            clipToSave.renderY = item.getRenderY();
            clipToSave.renderWidth = item.getRenderWidth();
            clipToSave.renderHeight = item.getRenderHeight();
            clipToSave.rotateType = item.getFlipIndex();
            clipToSave.angle = item.getRotation90();
            clipToSave.horizontalFlip = item.isHorizontalFlip();
            clipToSave.verticalFlip = item.isVerticalFlip();

            /**
             * 背景相关
             */
            BackgroundConfig backgroundConfig = item.getBackground();
            // Background fields are written only when the clip has a background; otherwise they
            // keep MediaClipInfo's defaults.
            if (backgroundConfig != null) {
                clipToSave.backgroundType = backgroundConfig.type.getCode();
                clipToSave.intensity = backgroundConfig.intensity;
                clipToSave.bgImgPath = backgroundConfig.path;
                clipToSave.color = backgroundConfig.color;
            }

            clips.add(clipToSave);


            /**
             * 滤镜
             */
            QHVCEditVideoFilterEffect filterEffect = item.getVideoFilter();
            // Each clip adds at most one filter and one effect, each recorded with the clip
            // position and its own time range.
            if (filterEffect != null) {
                LutClipInfo lutClipInfo = new LutClipInfo();
                lutClipInfo.index = i;
                lutClipInfo.filter = new LutFilterModel();
                lutClipInfo.filter.lutImagePath = filterEffect.getPath();
                lutClipInfo.filter.intensity = filterEffect.getIntensity();
                lutClipInfo.startTime = filterEffect.getStartTime();
                lutClipInfo.endTime = filterEffect.getEndTime();
                filters.add(lutClipInfo);
            }

            /**
             * 特效
             */
            QHVCEditTikTokEffect tikTokEffect = item.getTikTokEffect();
            if (tikTokEffect != null) {
                EffectInfo effectInfo = new EffectInfo();
                effectInfo.layer = i;
                effectInfo.type = tikTokEffect.getType();
                effectInfo.path = tikTokEffect.getCharacterPath();
                effectInfo.startTime = tikTokEffect.getStartTime();
                effectInfo.endTime = tikTokEffect.getEndTime();
                effects.add(effectInfo);
            }

            /**
             * 画质
             */
            HashMap<Integer, QHVCEditQualityEffect> qualityEffectMap = item.getQualityEffects();
            // This is the last step of the loop, so continue here skips only the quality entries.
            if (qualityEffectMap == null || qualityEffectMap.isEmpty()) {
                continue;
            }
            // Each quality effect of a clip becomes its own entry; a clip at position 1 with two
            // quality effects adds two entries with index 1.
            for (Map.Entry<Integer, QHVCEditQualityEffect> entry : qualityEffectMap.entrySet()) {
                QHVCEditQualityEffect effect = entry.getValue();
                StickerInfo qualityInfo = new StickerInfo();
                qualityInfo.index = i;
                qualityInfo.qualityType = effect.getType();
                qualityInfo.text = effect.getPath();
                qualityInfo.fontPath = effect.getPath2();
                qualityInfo.scale = effect.getIntensity();
                qualityInfo.startTime = effect.getStartTime();
                qualityInfo.endTime = effect.getEndTime();
                qualities.add(qualityInfo);
            }
        }

        // Reached only with a non-empty clip list, and the entity then gets the fresh duration and
        // thumbnail.
        entity.duration = duration;
        entity.thumbPath = thumbPath;

    }

}
