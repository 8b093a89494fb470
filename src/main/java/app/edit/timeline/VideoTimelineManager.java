/*
 * Keeps one process-wide copy of the editor's timeline state. That state is a lazily built preview
 * timeline whose first sequence track acts as the main track, a second timeline holding one extra
 * sequence track, overlay audio tracks keyed by their chartlet beans, the filterEffects,
 * tikTokEffects and qualityEffects caches per clip, and a list of transition holders. Clips come
 * in from chooser files, from drafts or as a blank image, and are registered in clipById once the
 * track accepts them. Effect, volume and transition methods call the track or clip first and
 * mostly change the caches only when that call returns 0, reporting through EventBus events. Many
 * methods read sequenceTracks.get(0), so a main track has to be loaded first; reset() empties the
 * caches held here.
 */
package app.edit.timeline;

import android.annotation.SuppressLint;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import app.timeline.model.Dimension;
import app.timeline.model.MapState;
import app.editor.util.BitmapUtils;
import app.edit.EditSequenceClip;
import app.edit.OverlayAudioClip;
import app.edit.TransitionHolder;
import app.edit.VideoTransitionManager;
import app.editor.media.AudioHelper;
import app.video.studio.core.service.edit.player.PlayerStatus;
import app.editor.draft.model.AudioDraft;
import app.editor.draft.model.VideoDraft;
import app.editor.draft.model.detail.ChartletInfo;
import app.editor.draft.model.detail.ClipInfo;
import app.editor.draft.model.detail.EffectInfo;
import app.editor.draft.model.detail.FadeConfig;
import app.editor.draft.model.detail.LutClipInfo;
import app.editor.draft.model.detail.MediaClipInfo;
import app.editor.draft.model.detail.StickerInfo;
import app.edit.event.EditorState;
import app.edit.event.TrackHolder;
import app.edit.event.NamedIndex;
import app.edit.event.TrackState;
import app.background.BackgroundConfig;
import app.editor.undo.clip.ClipState;
import app.edit.history.command.SplitCommand;
import app.editor.effect.TimelineClipManager;
import app.geometry.Bounds;
import app.geometry.Region;
import app.editor.thumbnail.TrackClip;
import app.timeline.TimeRange;
import app.core.AppContext;
import app.log.Logger2;
import app.text.MimeUtils;
import org.greenrobot.eventbus.EventBus;

import com.syrovio.editor.editor.model.LutFilterModel;
import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.bean.AudioType;
import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.bean.VEChartletBean;
import com.syrovio.editor.editor.work.videoeditor.filechooser.VEFileManager;
import com.zenvoria.videoeditor.file.QHVCEditVideoInfo;
import com.zenvoria.videoeditor.player.QHVCEditPlayer;
import com.zenvoria.videoeditor.processer.QHVCEditProcesser;
import com.zenvoria.videoeditor.processer.QHVCEditProcesserCallback;
import com.zenvoria.videoeditor.timeline.QHVCEditTimeLine;
import com.zenvoria.videoeditor.timeline.clip.QHVCEditClip;
import com.zenvoria.videoeditor.timeline.clip.QHVCEditOverlayClip;
import com.zenvoria.videoeditor.timeline.clip.QHVCEditSequenceClip;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditAudioTransferEffect;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditQualityEffect;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditTikTokEffect;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditVideoFilterEffect;
import com.zenvoria.videoeditor.timeline.track.QHVCEditOverlayTrack;
import com.zenvoria.videoeditor.timeline.track.QHVCEditSequenceTrack;
import com.zenvoria.videoeditor.timeline.track.QHVCEditTrack;
import com.zenvoria.videoeditor.timeline.transition.QHVCEditVideoTransition;
import com.trailblazer.supercut.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 视频编辑的全局状态管理器（单例）。
 * <p>
 * 管理预览时间线与副时间线、视频主轨、音频叠加轨、滤镜/TikTok/画质特效、转场以及导出。
 */
public class VideoTimelineManager {

    /**
     * Tag for the Logger2 calls in this class and for one Log.d call in copyAudioTrack; the other
     * Log calls use the literal tags "info" or "info1".
     */
    public static final String LOG_TAG = "b";

    /**
     * Built once when the class loads, from the cache directory at that moment. addBlankClip
     * creates this file on first use and reuses it while it exists, so a bitmap saved at one
     * output size stays in place after the output size changes.
     */
    public static final String EMPTY_IMAGE_PATH = CacheManager.getInstance().getCacheDir() + File.separator + "empty.png";

    /**
     * 当前正在使用的视频轨道
     */
    public List<QHVCEditSequenceTrack> sequenceTracks = new ArrayList<>();
    // 预览/编辑时间线
    public QHVCEditTimeLine previewTimeLine;
    // 副时间线，副轨添加在这条时间线上
    public QHVCEditTimeLine exportTimeLine;
    /** 副时间线上的视频轨 */
    public QHVCEditSequenceTrack secondaryTrack;

    public List<Map<String, Object>> clipParamList = new ArrayList<>();

    /**
     * Each chartlet bean maps to the overlay track holding its audio, and the methods here read or
     * edit only the first clip of each track. bindOverlayTrack, rebindOverlay and splitAudioTrack
     * add keys without removing older ones, so one track can sit under more than one bean. Removal
     * by track goes through values().remove, which drops a single matching entry.
     */
    public Map<VEChartletBean, QHVCEditOverlayTrack> overlayTrackMap = new HashMap<>();
    /**
     * Only reset() touches it in this class, clearing the track and nulling the field;
     * getFocusedOverlayTrack returns it as it is.
     */
    public QHVCEditOverlayTrack focusedOverlayTrack = null;

    /**
     * setOutputSize2 stores initWidth and initHeight here as Float values, and release() empties
     * the map.
     */
    public Map<String, Object> editParams = new HashMap<>();
    /**
     * trackOffset, rotationDegrees and duration are held for callers only; in this class they are
     * read and written solely through their getters and setters.
     */
    public int trackOffset;
    public int rotationDegrees;
    public long duration;
    /**
     * Set true at the start of loadClipsFromFiles and loadVideoDraft, before any check, so it
     * stays true even when loading fails; only reset() sets it back to false.
     */
    public boolean busy;
    /**
     * Keyed by the clip id cast to int, so a clip has at most one cached filter; entries are added
     * or removed only after the clip's engine call returns 0.
     */
    public HashMap<Integer, QHVCEditVideoFilterEffect> filterEffects = new HashMap<>();
    /**
     * Same keying as filterEffects, one effect per clip id; the apply methods treat a missing
     * entry as "this clip has no such effect" when choosing between create, edit and delete.
     */
    public HashMap<Integer, QHVCEditTikTokEffect> tikTokEffects = new HashMap<>();
    /**
     * The outer key is the clip id cast to int and the inner key is the quality type, so a clip
     * holds at most one effect per type. createClipFromDraft writes an entry for every draft clip,
     * even when the inner map is empty.
     */
    public HashMap<Integer, HashMap<Integer, QHVCEditQualityEffect>> qualityEffects = new HashMap<>();
    /**
     * Keyed by the long clip id. addClipFromFile, createClipFromDraft and registerClip put clips
     * here after the track accepts them; addImageClip does not. Only reset() removes entries.
     */
    @SuppressLint("UseSparseArrays")
    public HashMap<Long, QHVCEditClip> clipById = new HashMap<>();

    //转场效果
    public ArrayList<TransitionHolder> transitions = new ArrayList<>();
    /**
     * Set by exportVideo. It is released and nulled either when the export callback reports state
     * 1 or by releaseProcessor.
     */
    public QHVCEditProcesser processor;
    public long seekPosition;
    public int pendingIndex;

    /**
     * Created eagerly when the class loads, after EMPTY_IMAGE_PATH because static fields
     * initialise in textual order; getInstance only returns it.
     */
    public static volatile VideoTimelineManager instance = new VideoTimelineManager();

    /**
     * 全局单例
     */
    public static VideoTimelineManager getInstance() {
        return instance;
    }

    /**
     * 一键静音
     */
    public void muteAllClips() {
        // Sequence clips are muted on every track, not just the main one, and each is committed
        // with editClip before the overlay tracks are handled.
        for (QHVCEditSequenceTrack track : getSequenceTracks()) {
            if (track == null || track.getClips() == null || track.getClips().length <= 0) {
                continue;
            }
            for (QHVCEditSequenceClip clip : track.getClips()) {
                if (clip != null) {
                    clip.setVolume(0);
                    track.editClip(clip);
                }
            }
        }

        for (Map.Entry<VEChartletBean, QHVCEditOverlayTrack> entry : getOverlayTrackMap().entrySet()) {
            QHVCEditOverlayTrack track = entry.getValue();
            if (track != null && track.getClips() != null && track.getClips().length > 0) {
                // Only index 0 of each overlay track is muted; every overlay track built in this
                // class carries a single clip.
                QHVCEditOverlayClip clip = track.getClips()[0];
                if (clip != null) {
                    clip.setVolume(0);
                    track.editClip(clip);
                }
            }
        }
    }
    /**
     * 单独静音已有的音频轨
     */
    public void muteOverlayClips() {
        // Same overlay pass as the second half of muteAllClips, so video clips keep their volume.
        // A map taken earlier with getOverlayClipVolumes can be handed to setClipVolumes to put
        // the old levels back.
        for (Map.Entry<VEChartletBean, QHVCEditOverlayTrack> entry : getOverlayTrackMap().entrySet()) {
            QHVCEditOverlayTrack track = entry.getValue();
            if (track != null && track.getClips() != null && track.getClips().length > 0) {
                QHVCEditOverlayClip clip = track.getClips()[0];
                if (clip != null) {
                    clip.setVolume(0);
                    track.editClip(clip);
                }
            }
        }
    }

    /**
     * 清空主轨上的转场后，按缓存的转场数据重新添加到主轨。
     * 直接调用 track.addVideoTransition，不调用 storeTransition，缓存不变。
     */
    public void restoreTransitions() {
        // The engine track is emptied first, and then each cached holder with a transition is
        // added back in list order. Only the cached set is re-added, and an empty cache leaves the
        // track with no transitions.
        clearVideoTransitions();
        if (transitions.isEmpty()) {
            return;
        }
        for (int i = 0; i < transitions.size(); i++) {
            TransitionHolder holder = transitions.get(i);
            if (holder == null || holder.transition == null) {
                continue;
            }
            // The holder's index becomes the clip index, since the shift methods move the index
            // field.
            holder.transition.setClipIndex(holder.index);
            addTransitionToTrack(holder);
        }
    }

    /**
     * 清空主轨上的所有视频转场。
     */
    public void clearVideoTransitions() {
        // Returns quietly when no track is loaded, which lets reset() call it before any clip
        // exists; only the first track's transitions are removed.
        if (sequenceTracks.isEmpty()) {
            return;
        }
        QHVCEditSequenceTrack track = sequenceTracks.get(0);
        if (track != null) {
            track.removeAllVideoTransition();
        }

    }

    /**
     * 重置主轨每个片段，并提交到轨道
     */
    public void refreshClips() {
        // Needs a loaded main track, since get(0) on an empty list throws
        // IndexOutOfBoundsException.
        QHVCEditSequenceTrack track = sequenceTracks.get(0);
        if (track != null && track.getClips() != null && track.getClips().length > 0) {
            // Every clip is re-submitted with editClip; only EditSequenceClip instances have their
            // flip reset first.
            for (QHVCEditSequenceClip clip : track.getClips()) {
                if (clip instanceof EditSequenceClip) {
                    ((EditSequenceClip) clip).resetFlip();
                }
                track.editClip(clip);
            }
        }
        // Posted even when the main track has no clips.
        EventBus.getDefault().post(new EditorState(6));
    }


    public void fitClipsToSize(int width, int height) {
        if (sequenceTracks == null || sequenceTracks.isEmpty()) return;
        if (sequenceTracks.get(0) == null || sequenceTracks.get(0).getClips().length <= 0) {
            return;
        }
        // For each main-track clip, the asset bounds multiplied by layer and priority give the
        // source size in pixels, because layer and priority hold the probed width and height.
        // computeRenderRatio fits that shape inside width by height, and the render border is
        // centred at (0.5, 0.5) with the resulting scales. The border change is made on the clip
        // object only; no editClip call follows here.
        for (int i = 0; i < sequenceTracks.get(0).getClips().length; i++) {
            EditSequenceClip clip = (EditSequenceClip) sequenceTracks.get(0).getClips()[i];
            Bounds assetInfo = clip.getAssetInfo();
            if (clip == null || assetInfo == null) {
                continue;
            }
            RenderScale scale = computeRenderRatio(width, height,
                    (int) (clip.getLayer() * assetInfo.right), (int) (clip.getPriority() * assetInfo.bottom));
            clip.setRenderBorder(0.5F, 0.5F, scale.scaleX, scale.scaleY);
            clip.setCropCenter(true);
        }
    }

    /**
     * 将 clipState 应用到指定片段并提交到主轨。
     */
    public void setClipRenderInfo(EditSequenceClip clip, ClipState clipState) {
        // Uses applyFlip, while applyRenderInfo hands the same kind of ClipState to setFlipInfo;
        // both then commit with editClip and post EditorState(6).
        if (clip == null) return;
        QHVCEditSequenceTrack track = sequenceTracks.get(0);
        clip.applyFlip(clipState);
        track.editClip(clip);
        EventBus.getDefault().post(new EditorState(6));
    }

    /**
     * 清空编辑参数并释放预览时间线。
     */
    public void release() {
        // Only the preview timeline is released. The second timeline and the secondary track are
        // left to releaseTimeLines, and the caches stay until reset(). The next getPreviewTimeLine
        // call builds a fresh timeline.
        editParams.clear();
        if (previewTimeLine != null) {
            previewTimeLine.release();
            previewTimeLine = null;
        }
    }

    /**
     * 设置预览时间线的输出尺寸，并记录初始宽高。
     */
    public void setOutputSize2(int outWidth, int outHeight) {
        // Goes through getPreviewTimeLine, so after release() it builds a new timeline before
        // sizing it.
        getPreviewTimeLine().setOutputSize(outWidth, outHeight);
        editParams.put("initWidth", Float.valueOf(outWidth));
        editParams.put("initHeight", Float.valueOf(outHeight));
    }

    /**
     * 设置副时间线的输出尺寸。
     */
    public void setExportSize(int outWidth, int outHeight) {
        // Creates the second timeline on first use through getExportTimeLine.
        getExportTimeLine().setOutputSize(outWidth, outHeight);
    }

    /**
     * 清除所有片段的滤镜。
     * 若全部成功返回 true，否则 false。
     */
    public boolean allFiltersCleared() {
        boolean result = true;
        // A clip without a cached filter takes the null path of applyFilterModel and returns 0, so
        // clips that are already clean count as success.
        QHVCEditSequenceClip[] clips = sequenceTracks.get(0).getClips();
        for (QHVCEditSequenceClip clip : clips) {
            // Every clip is called even after a failure; result records whether all succeeded.
            result = applyFilterModel((int) clip.getId(), null) == 0 && result;
        }
        return result;
    }

    /**
     * 清除所有片段的画质特效。
     * 若全部成功返回 true，否则 false。
     */
    public boolean allEffectsCleared() {
        boolean result = true;
        // A clip with no quality map reaches the flag 3 branch that posts EditorState(32) and
        // returns 0, so it counts as success.
        QHVCEditSequenceClip[] clips = sequenceTracks.get(0).getClips();
        for (QHVCEditSequenceClip clip : clips) {
            // Every clip is called even after a failure; result records whether all succeeded.
            result = applyQualityEffect((int) clip.getId(), 3,
                    0, 0f, null, null) == 0 && result;
        }
        return result;
    }

    /**
     * 清除所有片段的 TikTok 特效。
     * 若全部成功返回 true，否则 false。
     */
    public boolean allTikTokCleared() {
        boolean result = true;
        QHVCEditSequenceClip[] clips = sequenceTracks.get(0).getClips();
        for (QHVCEditSequenceClip clip : clips) {
            // The call sits to the left of &&, so every clip is tried even after a failure. A clip
            // with no cached effect returns 0 from applyTikTokEffect.
            result = applyTikTokEffect((int) clip.getId(), -1) == 0 && result;
        }
        return result;
    }

    /**
     * 完全重置编辑器，恢复到初始状态。
     * 依次释放导出处理器、转场、轨道、片段映射、叠加轨、各类特效缓存等资源。
     */
    public void reset() {
        // Cancels and releases any export processor before any track is cleared.
        releaseProcessor();
        // clearVideoTransitions reads sequenceTracks.get(0), so it has to run before
        // sequenceTracks.clear() below; after that it would return early and leave the engine
        // transitions in place.
        clearVideoTransitions();

        if (sequenceTracks != null) {

            for (QHVCEditSequenceTrack sTrack : sequenceTracks) {

                if (sTrack != null) {
                    // Each sequence track is cleared before the list drops it. The preview
                    // timeline itself is neither released nor replaced here.
                    sTrack.clear();
                }
            }

            sequenceTracks.clear();
        }

        if (clipById != null) {
            clipById.clear();
        }

        if (clipParamList != null) {
            clipParamList.clear();
        }

        if (focusedOverlayTrack != null) {
            focusedOverlayTrack.clear();
            focusedOverlayTrack = null;
        }

        if (overlayTrackMap != null) {
            // Only the map entries go; this method issues no deleteTrack for the overlay tracks.
            overlayTrackMap.clear();
        }

        if (transitions != null) {
            transitions.clear();
        }
        if (filterEffects != null) {
            filterEffects.clear();
        }

        if (tikTokEffects != null) {
            tikTokEffects.clear();
        }
        if (qualityEffects != null) {
            qualityEffects.clear();
        }

        // Entries written to CacheManager (locks, LUT filters, timing values and clip info) are
        // not touched here.
        busy = false;
    }

    /**
     * 获取当前所有音频叠加轨，key 为 VEChartletBean，value 为对应的 QHVCEditOverlayTrack。
     */
    public Map<VEChartletBean, QHVCEditOverlayTrack> getOverlayTrackMap() {
        // Returns the live map, so any change a caller makes is seen by every method here.
        return overlayTrackMap;
    }


    /**
     * 读取当前所有视频片段和音频叠加片段的音量。
     *
     * @return HashMap<clipId, volume>
     */
    public HashMap<Integer, Integer> getClipVolumes() {
        // Sequence ids and overlay ids share one map keyed by int. Overlays are put second, so an
        // overlay clip whose id equals a sequence clip id overwrites that entry. setClipVolumes
        // takes a map of this shape back.
        HashMap<Integer, Integer> volumeConfig = new HashMap<>();
        for (QHVCEditSequenceTrack track : getSequenceTracks()) {
            if (track == null || track.getClips() == null || track.getClips().length <= 0) {
                continue;
            }
            for (QHVCEditSequenceClip clip : track.getClips()) {
                if (clip != null) {
                    volumeConfig.put((int) clip.getId(), clip.getVolume());
                }
            }
        }

        for (Map.Entry<VEChartletBean, QHVCEditOverlayTrack> entry : getOverlayTrackMap().entrySet()) {
            QHVCEditOverlayTrack track = entry.getValue();
            if (track != null && track.getClips() != null && track.getClips().length > 0) {
                QHVCEditOverlayClip clip = track.getClips()[0];
                if (clip != null) {
                    volumeConfig.put((int) clip.getId(), clip.getVolume());
                }
            }
        }
        return volumeConfig;
    }

    /**
     * 删除序号为 index+1 的转场缓存，序号大于 index+1 的转场序号减 1，
     * 其余转场重新添加到主轨。
     */
    public void shiftTransitionsAfter(int index) {
        // Example with index 2 and holders at 1, 3 and 4: the holder at 3 leaves the cache, the
        // one at 4 becomes 3 together with its clip index, and holders 1 and the new 3 are added
        // to the engine track again. The track's existing transitions are not cleared here, so the
        // caller decides what is already on it.
        QHVCEditSequenceTrack track = sequenceTracks.get(0);
        removeTransitionEntry(index + 1);
        for (int i = 0; i < transitions.size(); i++) {
            TransitionHolder transData = transitions.get(i);
            // The check runs on the index before it is lowered, so a holder moved down to index+1
            // in this pass is still added.
            if (transData.index != index + 1) {
                if (transData.index > index) {
                    transData.index = transData.index - 1;
                    transData.transition.setClipIndex(transData.index);
                }
                int ret = track.addVideoTransition(transData.transition);
                if (ret != 0) {
                    Logger2.logErrorArgs(LOG_TAG, "updateRightTransition error" + ret + " index " + transData.index);
                } else {
                    Logger2.logErrorArgs(LOG_TAG, "updateRightTransition success index " + transData.index);
                }
            }
        }
    }

    /**
     * 读取当前所有音频叠加轨的音量。
     *
     * @return HashMap<clipId, volume>
     */
    public HashMap<Integer, Integer> getOverlayClipVolumes() {
        // Overlay-only form of getClipVolumes, reading the first clip of each overlay track.
        HashMap<Integer, Integer> volumeConfig = new HashMap<>();
        for (Map.Entry<VEChartletBean, QHVCEditOverlayTrack> entry : getOverlayTrackMap().entrySet()) {
            QHVCEditOverlayTrack track = entry.getValue();
            if (track != null && track.getClips() != null && track.getClips().length > 0) {
                QHVCEditOverlayClip clip = track.getClips()[0];
                if (clip != null) {
                    volumeConfig.put((int) clip.getId(), clip.getVolume());
                }
            }
        }
        return volumeConfig;
    }

    public int getTrackOffset() {
        return trackOffset;
    }

    public int getRotationDegrees() {
        return rotationDegrees;
    }

    public QHVCEditOverlayTrack getFocusedOverlayTrack() {
        return focusedOverlayTrack;
    }


    /**
     * 获取副时间线，首次调用时懒加载初始化。
     */
    public synchronized QHVCEditTimeLine getExportTimeLine() {

        // Both lazy getters are synchronized on this instance, so two threads asking at the same
        // time get the same timeline.
        if (exportTimeLine == null) {
            exportTimeLine = new QHVCEditTimeLine();
        }
        return exportTimeLine;
    }

    public QHVCEditSequenceTrack getSecondaryTrack() {
        return secondaryTrack;
    }

    public HashMap<Integer, HashMap<Integer, QHVCEditQualityEffect>> getQualityEffects() {
        return qualityEffects;
    }

    public HashMap<Integer, QHVCEditTikTokEffect> getTikTokEffects() {
        return tikTokEffects;
    }

    public HashMap<Integer, QHVCEditVideoFilterEffect> getFilterEffects() {
        return filterEffects;
    }

    /**
     * 获取预览/编辑时间线，首次调用时懒加载初始化。
     */
    public synchronized QHVCEditTimeLine getPreviewTimeLine() {
        // Recreated here after release() has nulled the field.
        if (previewTimeLine == null) {
            previewTimeLine = new QHVCEditTimeLine();
        }
        return previewTimeLine;
    }

    /**
     * 获取视频轨道列表。
     */
    public List<QHVCEditSequenceTrack> getSequenceTracks() {
        return sequenceTracks;
    }

    public ArrayList<TransitionHolder> getTransitions() {
        return transitions;
    }

    /**
     * 获取主轨道（第一条轨道）的所有子片段。
     *
     * @return 返回 EditSequenceClip 数组，或 null。
     */
    public EditSequenceClip[] getSequenceClips() {
        // Returns null rather than an empty array when there is no track, the first track is null
        // or it has no clips. The cast needs every main-track clip to be an EditSequenceClip,
        // which holds for the clips built in this class.
        if (sequenceTracks.isEmpty()) {
            return null;
        }
        QHVCEditSequenceTrack track = sequenceTracks.get(0);
        if (track == null) {
            return null;
        }
        QHVCEditSequenceClip[] clips = track.getClips();
        if (clips == null || clips.length == 0) {
            return null;
        }
        EditSequenceClip[] result = new EditSequenceClip[clips.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = (EditSequenceClip) clips[i];
        }
        return result;
    }


    /**
     * 加载过片段或草稿后为 true，reset() 后重置为 false。
     */
    public boolean isBusy() {
        return busy;
    }

    public void setRotationDegrees(int rotation) {
        rotationDegrees = rotation;
    }

    /**
     * 删除所有音频叠加轨，并返回被删除轨道的 ID 与片段 ID 映射。
     *
     * @return Map，包含 "trackId" 和 "clipId"。
     */
    public Map<String, Long> deleteAllOverlayTracks() {
        // Deletes each clip of each overlay track, then deletes the track from the preview
        // timeline whether or not the clip deletes worked. ret keeps only the ids of the last clip
        // deleted successfully, because each success overwrites the same two keys.
        Map<String, Long> ret = new HashMap<>();
        Set<Map.Entry<VEChartletBean, QHVCEditOverlayTrack>> set = overlayTrackMap.entrySet();
        for (Map.Entry<VEChartletBean, QHVCEditOverlayTrack> entry : set) {
            QHVCEditOverlayTrack track = entry.getValue();
            if (track != null) {
                for (int i = 0; i < track.getClips().length; i++) {
                    OverlayAudioClip clip = (OverlayAudioClip) track.getClips()[i];
                    int cmdRet = track.deleteClip(clip);
                    if (cmdRet == 0) {
                        ret.put("trackId", track.getId());
                        ret.put("clipId", clip.getId());
                    } else {
                        Logger2.logWarn(LOG_TAG, "GPTrackClipCommand delete ret = " + cmdRet);
                        EventBus.getDefault().post(new NamedIndex("GPTrackClipCommand delete ret = ", cmdRet));
                    }
                }

                int cmdRet = getPreviewTimeLine().deleteTrack(track);
                if (cmdRet != 0) {
                    Logger2.logWarn(LOG_TAG, "GPTrackCommand delete ret = " + cmdRet);
                    EventBus.getDefault().post(new NamedIndex("GPTrackCommand delete ret = ", cmdRet));
                }

            }
        }

        // The map is cleared only when at least one clip delete succeeded. If every delete failed,
        // the entries stay, even though deleteTrack was still called for each track.
        if (!ret.isEmpty()) {
            overlayTrackMap.clear();
        }
        return ret;
    }

    /**
     * 根据片段 id 在主轨中查找对应的 EditSequenceClip。
     */
    public EditSequenceClip getClipById(int index) {
        // The int argument is compared with each clip's long getId, not with its index. A linear
        // scan of the main track that returns null when no clip matches and throws when no track
        // is loaded.
        EditSequenceClip clip = null;
        QHVCEditSequenceClip[] clips = null;
        clips = sequenceTracks.get(0).getClips();
        for (QHVCEditSequenceClip qclip : clips) {
            if (qclip.getId() == index) {
                clip = (EditSequenceClip) qclip;
                break;
            }
        }
        return clip;
    }

    /**
     * 从 transitions 列表中删除序号为 order 的转场数据（仅删本地缓存，不触碰 native）。
     */
    public final void removeTransitionEntry(int order) {
        // Matches on holder.index, not on holder.order, and removes only the first holder found;
        // the engine track is left as it is.
        TransitionHolder localVideoTransitionData = null;

        for (int i = 0; i < transitions.size(); i++) {
            if (transitions.get(i).index == order) {
                localVideoTransitionData = transitions.get(i);
                break;
            }
        }
        if (localVideoTransitionData != null) {
            transitions.remove(localVideoTransitionData);
        }
    }

    /**
     * 删除指定 clip order 上的转场效果（通知 native 删除 + 清除本地缓存）。
     */
    public void removeTransition(int order) {
        // An order of -1 returns before any engine call or event.
        if (order == -1) {
            return;
        }
        QHVCEditSequenceTrack track = sequenceTracks.get(0);
        // An engine failure is logged and posted as a NamedIndex event. The cached holder is still
        // removed, and TrackState(8) carrying order as its start is still posted.
        int ret = track.removeVideoTransitionByIndex(order);
        if (ret != 0) {
            Logger2.logErrorArgs(LOG_TAG, "removeVideoTransition ret = " + ret);
            EventBus.getDefault().post(new NamedIndex("removeVideoTransition ret = ", ret));
        }
        removeTransitionEntry(order);
        TrackState trackState = new TrackState(8);
        trackState.setStart(order);
        EventBus.getDefault().post(trackState);
    }


    /**
     * 给片段添加滤镜。
     * 克隆 filter 参数后添加到片段，成功则更新缓存并发送事件。
     */
    public int addFilterEffect(int index, QHVCEditVideoFilterEffect filter) {
        // The caller's filter is swapped for a copy timed to the clip's crop range, so the
        // caller's own object is not attached here. With no matching clip the copy is null and -1
        // comes back.
        QHVCEditSequenceTrack track = sequenceTracks.get(0);
        filter = copyFilterEffect(index, filter);
        if (track != null) {
            EditSequenceClip clip = getClipById(index);
            if (clip != null) {
                int ret = clip.addEffect(filter);
                // setVideoFilter runs whatever addEffect returned; the cache entry and the
                // EditorState(32) event follow success only.
                clip.setVideoFilter(filter);
                if (ret == 0) {
                    EventBus.getDefault().post(new EditorState(32));
                    filterEffects.put(index, filter);
                }
                return ret;
            }
        }
        return -1;
    }

    /**
     * 给片段添加/修改/删除 TikTok 特效。
     * type == -1 表示删除；若已存在则 editEffect，否则 addEffect。
     */
    public int applyTikTokEffect(int clickId, int type) {
        QHVCEditTrack track = sequenceTracks.get(0);
        EditSequenceClip clip = getClipById(clickId);
        if (clip == null) {
            return -1;
        }
        int ret = 0;
        // There are four cases, by cache entry and type. No entry with -1 returns 0 and changes
        // nothing. No entry with a type creates, adds and caches the effect. An entry with -1
        // deletes and uncaches it. An entry with a type changes its type in place and commits
        // through track.editEffect. Adds and deletes post EditorState(32), edits post 31, and
        // cache changes follow a return of 0 only.
        QHVCEditTikTokEffect tikTok = tikTokEffects.get(clickId);
        //tikTok不存在，创建
        if (tikTok == null) {
            if (type == -1) {
                return 0;
            } else {
                tikTok = new QHVCEditTikTokEffect(track);
                tikTok.setType(type);
                // Type 4 also gets a character image path inside the cache directory;
                // copyTikTokEffect, createTikTokEffect and applyTikTokToAll set the same path for
                // that type.
                if (type == 4) {
                    tikTok.setCharacterPath(CacheManager.getInstance().getCacheDir() + File.separator + "CIMotionByteDance.png");
                }
                // The effect spans the clip's crop range, which addClipFromFile sets to the clip's
                // place on the timeline.
                tikTok.setStartTime(clip.getCropStart());
                tikTok.setEndTime(clip.getCropEnd());
                ret = clip.addEffect(tikTok);
                // Attached to the clip even when addEffect failed; only the cache entry waits for
                // success.
                clip.setTikTokEffect(tikTok);
                if (ret == 0) {
                    EventBus.getDefault().post(new EditorState(32));
                    tikTokEffects.put(clickId, tikTok);
                }
            }
        } else {
            //去除
            if (type == -1) {
                ret = clip.deleteEffect(tikTok);
                clip.setTikTokEffect(null);
                if (ret == 0) {
                    Log.e("info", "doTikTok:成功删除 " + clickId + ", type = " + tikTok.getType());
                    EventBus.getDefault().post(new EditorState(32));
                    tikTokEffects.remove(clickId);
                }
            } else {
                // The existing effect keeps its start and end times; only the type changes, plus
                // the path for type 4.
                tikTok.setType(type);
                if (type == 4) {
                    tikTok.setCharacterPath(CacheManager.getInstance().getCacheDir() + File.separator + "CIMotionByteDance.png");
                }
                ret = track.editEffect(tikTok);
                if (ret == 0) {
                    EventBus.getDefault().post(new EditorState(31));
                }
            }
        }
        if (ret != 0) {
            Logger2.logErrorArgs(LOG_TAG, "doTikTok 设置失败" + ret);
        }
        Logger2.logDebugArgs(LOG_TAG, "doTikTok" + type);
        return ret;
    }


    /**
     * 释放副轨和副时间线资源。
     */
    public void releaseTimeLines() {
        // The secondary track is cleared before its timeline is released. Both fields are nulled,
        // so getExportTimeLine builds a new timeline on its next call.
        if (secondaryTrack != null) {
            secondaryTrack.clear();
            secondaryTrack = null;
        }
        if (exportTimeLine != null) {
            exportTimeLine.release();
            exportTimeLine = null;
        }
    }


    /**
     * 对序号大于 pos 的转场加 offset，并把所有转场重新添加到主轨。
     */
    public void shiftTransitionsByOffset(int pos, int offset) {
        // Example with pos 1, offset 2 and holders at 1, 2 and 3: the holder at 1 stays, 2 and 3
        // become 4 and 5, and all three are added to the engine track again. addMoreFiles clears
        // the engine transitions first, then calls this with the insert index and the number of
        // new files.
        QHVCEditSequenceTrack track = sequenceTracks.get(0);
        for (int i = 0; i < transitions.size(); i++) {
            TransitionHolder holder = transitions.get(i);
            if (holder.index > pos) {
                holder.index += offset;
                holder.transition.setClipIndex(holder.index);
            }
            int ret = track.addVideoTransition(holder.transition);
            if (ret != 0) {
                Logger2.logErrorArgs(LOG_TAG, "updateAllTransition error" + ret
                        + " index " + pos + " size " + offset + " data.transId " + holder.index);
            } else {
                Logger2.logErrorArgs(LOG_TAG, "updateAllTransition success index " + pos + " size " + offset);
            }
        }
    }

    /**
     * 按片段素材比例计算渲染区域并居中裁剪。
     */
    public void fitClipToRender(int viewWidth, int viewHeight, EditSequenceClip clip) {
        // Single-clip form of fitClipsToSize, with the same source-size calculation and centred
        // render border. A clip without asset info is left unchanged.
        if (clip == null || clip.getAssetInfo() == null) {
            return;
        }
        Bounds assetInfo = clip.getAssetInfo();
        RenderScale scale = computeRenderRatio(viewWidth, viewHeight,
                (int) (clip.getLayer() * assetInfo.right),
                (int) (clip.getPriority() * assetInfo.bottom));
        clip.setRenderBorder(0.5F, 0.5F, scale.scaleX, scale.scaleY);
        clip.setCropCenter(true);
    }

    /**
     * 统计序号小于 index 的转场的总时长。
     */
    public long getTransitionDuration(int index) {
        // Example: holders at 1 (duration 500) and 2 (duration 300) with index 2 give 500, since
        // only indexes strictly below the argument count.
        long duration = 0;
        for (int i = 0; i < transitions.size(); i++) {
            TransitionHolder holder = transitions.get(i);
            if (holder.index < index) {
                duration += holder.transition.getDuration();
            }
        }
        return duration;
    }

    /**
     * 在 index 位置插入一个片段后，将序号 >= index 的转场加 1，并把所有转场重新添加到主轨。
     */
    public void insertTransitionGap(int index) {
        // Example with index 2 and holders at 1, 2 and 3: holder 1 stays, 2 and 3 become 3 and 4,
        // and all three are re-added. Unlike shiftTransitionsByOffset, a holder sitting exactly at
        // index also moves.
        QHVCEditSequenceTrack track = sequenceTracks.get(0);
        for (int i = 0; i < transitions.size(); i++) {
            TransitionHolder holder = transitions.get(i);
            if (holder.index >= index) {
                holder.index = holder.index + 1;
                holder.transition.setClipIndex(holder.index);
            }
            int ret = track.addVideoTransition(holder.transition);
            if (ret != 0) {
                Logger2.logErrorArgs(LOG_TAG, "updateAllTransition error" + ret + " index " + index);
            } else {
                Logger2.logErrorArgs(LOG_TAG, "updateAllTransition success index " + index);
            }
        }
    }

    /**
     * 获取记录的时长。
     */
    public long getDuration() {
        return duration;
    }

    /**
     * 给对应片段添加/修改滤镜。
     * 若 filterModel 为 null 则删除滤镜；否则新增或修改已有滤镜强度/LUT 路径。
     */
    public int applyFilterModel(int clickId, LutFilterModel filterModel) {
        // Same four-case logic as applyTikTokEffect, keyed by clickId in filterEffects. No entry
        // with null does nothing and returns 0. No entry with a model adds a filter. An entry with
        // null deletes it. An entry with a model edits it through clip.editEffect. The early -1
        // comes from a clip id that is not on the main track, and any non-zero result is logged
        // and posted as a NamedIndex event.
        QHVCEditSequenceTrack track = sequenceTracks.get(0);
        EditSequenceClip clip = getClipById(clickId);
        if (clip == null) {
            return -1;
        }
        int ret = 0;
        QHVCEditVideoFilterEffect filter = filterEffects.get(clickId);
        if (filter == null) {
            if (filterModel != null) {
                filter = new QHVCEditVideoFilterEffect(track);
                filter.setStartTime(clip.getCropStart());
                filter.setEndTime(clip.getCropEnd());
                filter.setIntensity(filterModel.intensity);
                filter.setPath(filterModel.lutImagePath);
                ret = clip.addEffect(filter);
                clip.setVideoFilter(filter);
                if (ret == 0) {
                    EventBus.getDefault().post(new EditorState(32));
                    filterEffects.put(clickId, filter);
                }
            }
        } else {
            if (filterModel == null) {
                ret = clip.deleteEffect(filter);
                clip.setVideoFilter((QHVCEditVideoFilterEffect) null);
                if (ret == 0) {
                    EventBus.getDefault().post(new EditorState(32));
                    filterEffects.remove(clickId);
                }
            } else {
                filter.setIntensity(filterModel.intensity);
                filter.setPath(filterModel.lutImagePath);
                ret = clip.editEffect(filter);
                if (ret == 0) {
                    EventBus.getDefault().post(new EditorState(31));
                }
            }
        }
        if (ret != 0) {
            Logger2.logErrorArgs(LOG_TAG, "doFilter send fail ret = " + ret);
            EventBus.getDefault().post(new NamedIndex("doFilter send fail ret = ", ret));
        }
        return ret;
    }

    /**
     * 根据 clipId 查找对应的 QHVCEditClip（从内部 HashMap 中获取）。
     */
    public QHVCEditClip getClipByLongId(long clipId) {
        // Reads the registry rather than scanning the track. It returns nothing for clips added by
        // addImageClip, and it still returns any clip registered earlier, since only reset()
        // removes entries.
        return clipById.get(Long.valueOf(clipId));
    }

    /**
     * 从 ChooserState 中读取已选文件列表，
     * 新建一条主轨，每个文件作为一个片段添加到主轨。
     *
     * @return 成功返回 0，失败返回 -1。
     */
    public int loadClipsFromFiles() {
        // busy turns true before the file list is checked, so it stays true even when this method
        // returns -1.
        busy = true;

        List<VEFileManager.VEFile> list = ChooserState.getInstance().getFiles();
        QHVCEditTimeLine timeLine = getPreviewTimeLine();
        int size = list != null ? list.size() : 0;
        if (size > 0) {
            QHVCEditSequenceTrack preTrack = new QHVCEditSequenceTrack(getPreviewTimeLine(), 0);
            int ret = timeLine.addTrack(preTrack);
            if (ret != 0) {
                return -1;

            }
            sequenceTracks.add(preTrack);
            long clipStart = 0;
            // Clips are laid end to end: clipStart is each clip's timeline position and grows by
            // file.duration. For example, a 10000 video followed by an image puts the video at 0
            // and the image at 10000, with the image lasting 3000. With a media range starting at
            // 2000 and lasting 5000, the clip gets trim-in 2000 and end 7000, and the next clip
            // starts 5000 later.
            for (int i = 0; i < size; i++) {
                VEFileManager.VEFile file = list.get(i);
                QHVCEditVideoInfo videoInfo = QHVCEditVideoInfo.getVideoInfo(file.path);
                if (videoInfo != null) {
                    // file.index and file.order receive the probed width and height. They are
                    // later copied onto the clip's layer and priority, which hold its size.
                    file.duration = videoInfo.getDuration();
                    file.index = videoInfo.getWidth();
                    file.order = videoInfo.getHeight();
                }
                if (MimeUtils.isImage(file.mimeType)) {
                    // Images get a fixed 3000, the same length addClipFromFile gives every image
                    // clip. A media range below can still override file.duration.
                    file.duration = 3 * 1000;
                }
                long clipEnd = file.duration;
                long tStart = 0;
                TimeRange mm = file.getMedia();
                if (mm != null) {
                    tStart = mm.getStartTime();
                    clipEnd = tStart + mm.getDuration();
                    file.duration = mm.getDuration();
                }
                EditSequenceClip audioClip = addClipFromFile(preTrack, file.path, file.mimeType, clipEnd, i, clipStart, tStart, false);
                if (audioClip != null) {
                    //设置分辨率
                    audioClip.setLayer(file.index);
                    audioClip.setPriority(file.order);
                }
                clipStart += file.duration;
            }
            // A null clip array from the track gives -1 even after clips were added. The new track
            // was appended to sequenceTracks, so a second load adds another track while the other
            // methods keep working on get(0).
            QHVCEditSequenceClip[] clips = preTrack.getClips();
            if (clips == null) {
                return -1;
            }
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * 根据 clip 索引查找对应的转场封装对象，不存在时返回 null。
     */
    public TransitionHolder findTransitionByClipIndex(int clipIndex) {
        // Matches on transition.getClipIndex, not holder.index. The shift methods set both
        // together, so the two agree for any holder they touched.
        TransitionHolder data = null;
        for (int i = 0; i < transitions.size(); i++) {
            QHVCEditVideoTransition trans = transitions.get(i).transition;
            if (trans != null && trans.getClipIndex() == clipIndex) {
                data = transitions.get(i);
                break;
            }
        }
        return data;
    }

    public void setTrackOffset(int offset) {
        trackOffset = offset;
    }

    /**
     * 切换 TikTok 特效的启用/禁用状态。
     * enabled=true 表示禁用（传 -1），false 表示使用缓存中保存的类型重新启用。
     */
    public void setTikTokEnabled(int id, boolean enabled) {
        if (enabled) {
            applyTikTokEffect(id, -1);
        } else {
            // The type to restore comes from CacheManager.getTimingValue(id), which
            // createClipFromDraft fills through putTiming when a draft effect attaches.
            applyTikTokEffect(id, CacheManager.getInstance().getTimingValue(id));
        }
    }

    /**
     * 设置视频主轨的音量，并提交到预览时间线。
     */
    public int setTrackVolume(int music) {
        // The volume is set on the track object and committed with the timeline's editTrack; clip
        // volumes are untouched, and get(0) throws when no track is loaded.
        QHVCEditSequenceTrack track = sequenceTracks.get(0);
        track.setVolume(music);
        QHVCEditTimeLine timeLine = getPreviewTimeLine();
        int ret = timeLine.editTrack(track);
        if (ret != 0) {
            Logger2.logErrorArgs(LOG_TAG, "track cmd modify volume edit fail. ret = " + ret);
            EventBus.getDefault().post(new NamedIndex("track cmd modify volume edit fail. ret = ", ret));
        }
        return ret;
    }

    /**
     * 给片段添加 TikTok 特效。
     * 克隆 tiktok 参数后添加到片段，成功则更新缓存并发送事件。
     */
    public int addTikTokEffect(int index, QHVCEditTikTokEffect tiktok) {
        QHVCEditSequenceTrack track = sequenceTracks.get(0);
        // Swapped for a copy timed to the clip's crop range, like addFilterEffect; the copy takes
        // only the type, plus the type 4 path.
        tiktok = copyTikTokEffect(index, tiktok);
        if (track != null) {
            EditSequenceClip clip = getClipById(index);
            if (clip != null) {
                int ret = clip.addEffect(tiktok);
                // Attached even on failure; the cache entry and EditorState(32) follow success
                // only.
                clip.setTikTokEffect(tiktok);
                if (ret == 0) {
                    EventBus.getDefault().post(new EditorState(32));
                    tikTokEffects.put(index, tiktok);
                }
                return ret;
            }
        }
        return -1;
    }

    /**
     * 根据 VEChartletBean 获取对应的音频叠加片段副本。
     */
    public OverlayAudioClip getOverlayClip(VEChartletBean ve) {
        OverlayAudioClip result = null;
        QHVCEditOverlayTrack track = VideoTimelineManager.getInstance().getOverlayTrack(ve);
        if (track == null || track.getClips() == null || track.getClips().length <= 0
                || track.getClips()[0] == null) {
            return null;
        }
        OverlayAudioClip clip = (OverlayAudioClip) track.getClips()[0];
        if (clip != null) {
            // Only the first clip of the track is used, and the caller gets the result of
            // duplicateOnTrack rather than the clip on the track.
            result = clip.duplicateOnTrack(track);
        }
        return result;
    }

    /**
     * 统一更新轨道上所有视频片段相邻间的转场时长。
     * 遍历所有片段并逐一发送 editVideoTransition 命令。
     *
     * @param duration 转场时长。
     */
    public void updateAllTransitionDuration(long duration) {
        QHVCEditSequenceTrack track = sequenceTracks.get(0);
        if (track != null) {
            QHVCEditSequenceClip[] clips = track.getClips();
            if (clips != null && clips.length > 0) {
                // Starts at the second clip. applyTransitionToAll also places transitions only
                // from the second clip on, so the first clip is skipped in both. Clips with no
                // engine transition at their index are passed over.
                for (int i = 1; i < clips.length; i++) {
                    int index = clips[i].getIndex();
                    QHVCEditVideoTransition trans = track.getVideoTransition(index);
                    if (trans == null) {
                        continue;
                    }
                    trans.setDuration(duration);
                    int ret = track.editVideoTransition(trans);
                    // Cached whatever editVideoTransition returned, so the cache carries the new
                    // duration even when the engine refused it.
                    storeTransition(trans, index);
                    if (ret != 0) {
                        Logger2.logErrorArgs(LOG_TAG, "upAllVideoTransition error" + ret);
                    }
                }
            }
        }
    }

    /**
     * 创建 TikTok 特效对象，仅构造参数设置，不提交至 native。
     */
    public QHVCEditTikTokEffect createTikTokEffect(int id, int type) {
        QHVCEditTikTokEffect tiktok = null;
        // -1 yields null at once, and so does a clip id missing from the main track. The effect is
        // only built; nothing is attached or cached.
        if (type != -1) {
            QHVCEditSequenceTrack track = sequenceTracks.get(0);
            EditSequenceClip clip = getClipById(id);
            if (clip != null) {
                tiktok = new QHVCEditTikTokEffect(track);
                tiktok.setType(type);
                if (type == 4) {
                    tiktok.setCharacterPath(CacheManager.getInstance().getCacheDir() + File.separator + "CIMotionByteDance.png");
                }
                tiktok.setStartTime(clip.getCropStart());
                tiktok.setEndTime(clip.getCropEnd());
            }
        }
        return tiktok;
    }


    /**
     * 加载视频草稿。
     * 遍历 draft.clips，逐一创建片段并应用滤镜、TikTok 特效与画质调节。
     *
     * @param draft 草稿对象，为 null 时直接返回。
     */
    public void loadVideoDraft(VideoDraft draft) {
        if (draft == null) {
            return;
        }
        busy = true;
        // The lists are read straight from the draft. When there are clips, filters, effects and
        // qualities must be non-null, because createClipFromDraft calls size() on each of them.
        List<MediaClipInfo> clipInfos = draft.clips;
        List<LutClipInfo> filters = draft.filters;
        List<EffectInfo> tikToks = draft.effects;
        List<StickerInfo> qualities = draft.qualities;
        QHVCEditTimeLine timeLine = getPreviewTimeLine();
        int size = clipInfos != null ? clipInfos.size() : 0;
        if (size > 0) {
            QHVCEditSequenceTrack preTrack = new QHVCEditSequenceTrack(getPreviewTimeLine(), 0);
            // If the timeline refuses the track, nothing is loaded and busy stays true.
            int ret = timeLine.addTrack(preTrack);
            if (ret == 0) {
                sequenceTracks.add(preTrack);
                // Draft clip i becomes clip index i, and its effects are the draft entries whose
                // index (layer for effects) equals i.
                for (int i = 0; i < size; i++) {
                    MediaClipInfo info = clipInfos.get(i);
                    createClipFromDraft(preTrack, info, i, filters, tikToks, qualities);
                }
            }
        }
    }

    /**
     * 先清除所有片段的 TikTok 特效，再将类型为 id 的 TikTok 特效应用到主轨所有片段；id == -1 表示清除。
     */
    public boolean applyTikTokToAll(int id) {
        QHVCEditTikTokEffect tikTok = null;
        boolean result = true;

        QHVCEditSequenceTrack track = sequenceTracks.get(0);
        // The first pass deletes every cached effect. In the second pass, a clip whose delete
        // succeeded has no entry and goes to the create branch; the delete and edit branches below
        // run only for clips whose first-pass delete failed.
        for (QHVCEditSequenceClip editClip : track.getClips()) {
            applyTikTokEffect((int) editClip.getId(), -1);
        }
        for (int i = 0; i < sequenceTracks.get(0).getClips().length; i++) {
            EditSequenceClip clip = (EditSequenceClip) track.getClips()[i];
            // A null clip ends the method with the result so far.
            if (clip == null) {
                return result;
            }
            tikTok = tikTokEffects.get((int) clip.getId());
            if (tikTok == null) {
                // With id -1 the method returns true at the first clip that has no cached effect,
                // and the clips after it are not visited.
                if (id == -1) {
                    return true;
                } else {
                    tikTok = new QHVCEditTikTokEffect(track);
                    tikTok.setType(id);
                    if (id == 4) {
                        tikTok.setCharacterPath(CacheManager.getInstance().getCacheDir() + File.separator + "CIMotionByteDance.png");
                    }
                    tikTok.setStartTime(clip.getCropStart());
                    tikTok.setEndTime(clip.getCropEnd());
                    // result is overwritten for each clip, so the returned value reflects the last
                    // clip processed rather than all of them.
                    result = clip.addEffect(tikTok) == 0;
                    clip.setTikTokEffect(tikTok);
                    if (result) {
                        EventBus.getDefault().post(new EditorState(32));
                        tikTokEffects.put((int) clip.getId(), tikTok);
                    }
                }
            } else {
                if (id == -1) {
                    result = clip.deleteEffect(tikTok) == 0;
                    clip.setTikTokEffect((QHVCEditTikTokEffect) null);
                    if (result) {
                        EventBus.getDefault().post(new EditorState(32));
                        tikTokEffects.remove((int) clip.getId());
                    }
                } else {
                    tikTok.setType(id);
                    if (id == 4) {
                        tikTok.setCharacterPath(CacheManager.getInstance().getCacheDir() + File.separator + "CIMotionByteDance.png");
                    }
                    result = track.editEffect(tikTok) == 0;
                    if (result) {
                        EventBus.getDefault().post(new EditorState(31));
                    }
                }
            }
            if (!result) {
                Logger2.logErrorArgs(LOG_TAG, "doTikTok 设置失败" + result);
            }
        }
        Logger2.logDebugArgs(LOG_TAG, "doTikTok" + id);
        return result;
    }


    /**
     * 用单个草稿片段信息构建片段对象，配置滤镜、TikTok 与画质效果，
     * 写入缓存并添加到轨道。
     *
     * @return 构建完成的 EditSequenceClip。
     */
    public final EditSequenceClip createClipFromDraft(QHVCEditSequenceTrack track, MediaClipInfo clipInfo, int i, List<LutClipInfo> filters, List<EffectInfo> tikToks, List<StickerInfo> qualities) {

        // Builds the clip field by field from the draft and applies its background. It then
        // attaches the draft effects whose index matches i and records them here and in
        // CacheManager. Only after that is the clip added to the track. The clip is returned even
        // when addClip fails, in which case it is missing from clipById.
        EditSequenceClip clip = new EditSequenceClip(track, clipInfo.type);
        clip.setPath(clipInfo.path);
        // setEffectPath receives the MIME type, as in addClipFromFile and addImageClip.
        clip.setEffectPath(clipInfo.mimeType);
        clip.setIndex(i);
        clip.setStartTime(clipInfo.realStartTime);
        clip.setEndTime(clipInfo.realEndTime);

        // Trim points come from the result times. Start and end hold the real source times, and
        // crop start and end hold the timeline times.
        clip.setTrimIn(clipInfo.resultStartTime);
        clip.setTrimOut(clipInfo.resultEndTime);

        // effectStart and effectEnd are set here from the source range, then set again below
        // from the draft's effectStart and effectEnd. The later values are the ones kept.
        clip.setEffectStart(clipInfo.realStartTime);
        clip.setEffectEnd(clipInfo.realEndTime);
        clip.setCropStart(clipInfo.timeLineStartTime);
        clip.setCropEnd(clipInfo.timeLineEndTime);
        clip.setAssetInfo(clipInfo.assetInfo);
        clip.setReversed(clipInfo.reversed);
        clip.setEmpty(clipInfo.isEmpty);

        clip.setClipBorder(clipInfo.clipX, clipInfo.clipY, clipInfo.clipWidth, clipInfo.clipHeight);

        // When neither clip width nor height is -1, the clip border also replaces the asset info read
        // from the draft.
        if (clipInfo.clipWidth != -1 && clipInfo.clipHeight != -1) {
            clip.setAssetInfo(new Bounds(clipInfo.clipX, clipInfo.clipY, clipInfo.clipWidth, clipInfo.clipHeight));
        }

        clip.setRenderBorder(clipInfo.renderX, clipInfo.renderY, clipInfo.renderWidth, clipInfo.renderHeight);
        clip.setVolume(clipInfo.volume);
        clip.setEffectStart(clipInfo.effectStart);
        clip.setEffectEnd(clipInfo.effectEnd);
        // The lock is recorded in CacheManager under the clip id before the clip is added to the
        // track.
        if (clipInfo.locked) {
            CacheManager.getInstance().lock(clip.getId());
        }
        // The rotation mode comes from rotateType through MirrorMode.fromValue; the flips and the
        // angle are copied as stored.
        clip.setFlipInfo(new ClipState(TrackHolder.MirrorMode.fromValue(clipInfo.rotateType),
                clipInfo.horizontalFlip, clipInfo.verticalFlip,
                clipInfo.angle));

        BackgroundConfig background = new BackgroundConfig();
        background.update(BackgroundConfig.BackgroundType.fromCode(clipInfo.backgroundType),
                clipInfo.intensity, clipInfo.bgImgPath, clipInfo.color, false);
        // The background type code is turned into a BackgroundType with fromCode; the last update
        // argument is false here.
        clip.applyBackground(clip, background);

        for (int j = 0; j < filters.size(); j++) {
            LutClipInfo fInfo = filters.get(j);
            // Filters, effects and qualities are matched on different draft fields:
            // LutClipInfo.index, EffectInfo.layer and StickerInfo.index.
            if (fInfo.index == i) {
                QHVCEditVideoFilterEffect filterEffect = createFilterEffect(fInfo);
                int result = clip.addEffect(filterEffect);
                if (result == 0) {
                    clip.setVideoFilter(filterEffect);
                    filterEffects.put((int) clip.getId(), filterEffect);
                    // The LUT model is kept in CacheManager, so setFilterEnabled can re-apply it
                    // later.
                    CacheManager.getInstance().putLutFilter((int) clip.getId(), fInfo.filter);
                }
            }
        }
        for (int j = 0; j < tikToks.size(); j++) {
            EffectInfo tInfo = tikToks.get(j);
            if (tInfo.layer == i) {
                QHVCEditTikTokEffect tikTok = createTikTokFromInfo(tInfo);
                int result = clip.addEffect(tikTok);
                if (result == 0) {
                    clip.setTikTokEffect(tikTok);
                    tikTokEffects.put((int) clip.getId(), tikTok);
                    // putTiming stores the effect type under the clip id, and setTikTokEnabled
                    // reads it back through getTimingValue.
                    CacheManager.getInstance().putTiming(new Dimension((int) clip.getId(), tInfo.type));
                }

            }
        }
        // Maps each quality type to its scale times 100 as an int; for example, scale 0.5 becomes
        // 50. applyQualityPreset divides by 100 again when it re-applies these values.
        HashMap<Integer, Integer> clipVoltage = new HashMap<Integer, Integer>();
        HashMap<Integer, QHVCEditQualityEffect> qualityEffect = new HashMap<Integer, QHVCEditQualityEffect>();
        for (int j = 0; j < qualities.size(); j++) {
            StickerInfo qInfo = qualities.get(j);
            if (qInfo.index == i) {
                QHVCEditQualityEffect qe = createQualityEffect(qInfo);

                int result = clip.addEffect(qe);
                if (result == 0) {
                    clip.putQualityEffect(qe);
                    clipVoltage.put(qInfo.qualityType, (int) (qInfo.scale * 100.0F));
                    qualityEffect.put(qInfo.qualityType, qe);
                }
            }
        }

        // Written for every draft clip, so a clip with no draft qualities still gets an empty map.
        qualityEffects.put((int) clip.getId(), qualityEffect);
        CacheManager.getInstance().addClipInfo(new MapState((int) clip.getId(), clipVoltage));

        int result = track.addClip(clip);
        if (result == 0) {
            clipById.put(clip.getId(), clip);
        }
        return clip;
    }

    /**
     * 克隆画质效果后添加到片段，成功则更新缓存并发送事件。
     */
    public int addQualityEffect(int index, QHVCEditQualityEffect quality) {
        QHVCEditSequenceTrack track = sequenceTracks.get(0);
        // The copy keeps the source effect's own start and end times, unlike the filter and tikTok
        // copies, which take the clip's crop range.
        quality = copyQualityEffect(index, quality);
        if (track != null) {
            EditSequenceClip clip = getClipById(index);
            if (clip != null) {
                int ret = clip.addEffect(quality);
                // Attached to the clip whatever addEffect returned.
                clip.putQualityEffect(quality);
                if (ret == 0) {
                    EventBus.getDefault().post(new EditorState(32));
                    // The new effect is merged into the clip's per-type map, replacing any earlier
                    // effect of the same type; the map is created when the clip had none.
                    HashMap map = qualityEffects.get(index);
                    if (map == null) {
                        map = new HashMap();
                    }
                    HashMap map2 = new HashMap();
                    map2.put(quality.getType(), quality);
                    map.putAll(map2);
                    qualityEffects.put(index, map);
                }
                return ret;
            }
        }
        return -1;
    }


    /**
     * enabled=true 时清除片段的画质效果；false 时按缓存中的画质配置重新应用。
     */
    public void applyQualityPreset(int id, boolean enabled) {
        if (enabled) {
            applyQualityEffect(id, 3, 0, 0, null, null);
        } else {
            // Each entry maps a quality type to an int percent. For example, an entry (type t, 50)
            // becomes applyQualityEffect(id, 2, t, 0.5f, ...). LUT paths are built under the cache
            // directory's quality folder only when the type's info names them; otherwise they are
            // null.
            MapState cordInfo = CacheManager.getInstance().findClipInfo(id);
            if (cordInfo == null || cordInfo.map == null || cordInfo.map.isEmpty()) {
                return;
            }
            Iterator<Map.Entry<Integer, Integer>> it = cordInfo.map.entrySet().iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                Map.Entry<Integer, Integer> entry = it.next();
                int type = entry.getKey();
                int value = entry.getValue();
                QHVCEditQualityEffect.QHVCEditQualityEffectInfo qualityInfo = QHVCEditQualityEffect.getInfoByType(type);
                // Types unknown to getInfoByType are skipped.
                if (qualityInfo == null) {
                    continue;
                } else {
                    applyQualityEffect(id, 2, type, value / 100f,
                            TextUtils.isEmpty(qualityInfo.lutPath) ? null :
                                    CacheManager.getInstance().getCacheDir()
                                            + File.separator + "quality" + File.separator + qualityInfo.lutPath,
                            TextUtils.isEmpty(qualityInfo.lutPath2) ? null :
                                    CacheManager.getInstance().getCacheDir()
                                            + File.separator + "quality" + File.separator + qualityInfo.lutPath2);
                }
            }
        }
    }


    /**
     * 给音频叠加片段设置渐出（fade out）参数。
     * 若已存在渐出效果则修改，否则新增；设置成功后绑定到 clip。
     *
     * @param overlay 音频叠加片段。
     * @param start   渐出开始时间。
     * @param end     渐出结束时间。
     * @return 返回 0=成功，其他=失败。
     */
    public int setFadeOutAudio(OverlayAudioClip overlay, long start, long end) {
        if (overlay == null) {
            return -1;
        }
        // A new fade out is created with effect type 2 and function 4, while setFadeInAudio uses
        // type 1 with the same function. An existing fade keeps its type and function and only
        // gets new times.
        QHVCEditAudioTransferEffect effect = overlay.getFadeOut();
        int ret = 0;
        if (effect != null) {
            effect.setStartTime(start);
            effect.setEndTime(end);
            ret = overlay.editEffect(effect);
            Log.e("info", "doAddAudioFadeOut: 修改 result = " + (ret == 0) + ", videoStartTime = " + start +
                    ", videoEndTime = " + end);
            // The clip's fade-out field changes only on success. On failure it keeps the previous
            // effect, or stays null when adding.
            if (ret == 0) {
                overlay.setFadeOut(effect);
            } else {
                Logger2.logErrorArgs(LOG_TAG, "audio filter command edit ret = " + ret);
                EventBus.getDefault().post(new NamedIndex("audio filter command edit ret = ", ret));
            }
        } else {
            effect = new QHVCEditAudioTransferEffect(overlay);
            effect.setEffectType(2);
            effect.setEffectFunction(4);
            effect.setStartTime(start);
            effect.setEndTime(end);
            ret = overlay.addEffect(effect);
            Log.e("info", "doAddAudioFadeOut: 新增 result = " + (ret == 0) + ", videoStartTime = " + start +
                    ", videoEndTime = " + end);
            if (ret == 0) {
                overlay.setFadeOut(effect);
            } else {
                Logger2.logErrorArgs(LOG_TAG, "audio filter command send ret = " + ret);
                EventBus.getDefault().post(new NamedIndex("audio filter command send ret = ", ret));
            }
        }
        return ret;
    }

    /**
     * 从草稿加载所有音频叠加轨道，为每条 audio draft 新建轨道并恢复渐变、绑定 chartlet 信息。
     */
    public void loadOverlayDrafts(AudioDraft audioDraft) {
        if (audioDraft == null) {
            return;
        }
        // Each draft gets its own overlay track on the preview timeline, holding one clip. A
        // refused track skips that draft. A refused clip stops the whole load, so later drafts are
        // not loaded.
        List<ClipInfo> drafts = audioDraft.clips;
        if (drafts == null || drafts.size() == 0) {
            return;
        }

        QHVCEditTimeLine timeLine = getPreviewTimeLine();
        for (int i = 0; i < drafts.size(); i++) {
            ClipInfo draft = drafts.get(i);
            QHVCEditOverlayTrack track = new QHVCEditOverlayTrack(timeLine, 1);
            int ret = timeLine.addTrack(track);
            if (ret == 0) {
                OverlayAudioClip clip = new OverlayAudioClip(track, 2);
                clip.setPath(draft.path);
                clip.setVolume(draft.volume);
                // setTime places the clip on the timeline, while start and end trim the source.
                clip.setTime(draft.timeLineStartTime);
                clip.setStartTime(draft.resultStartTime);
                clip.setEndTime(draft.resultEndTime);
                ret = track.addClip(clip);
                if (ret != 0) {
                    Logger2.logErrorArgs(LOG_TAG, "add audio draft error : " + ret);
                    return;
                }
                // Fades are built from the stored type and mode through createFadeEffect, and are
                // set on the clip only when addEffect returns 0.
                if (draft.fadeIn != null) {
                    QHVCEditAudioTransferEffect effect = createFadeEffect(clip, draft.fadeIn);
                    ret = clip.addEffect(effect);
                    if (ret == 0) {
                        clip.setFadeIn(effect);
                    }
                }
                if (draft.fadeOut != null) {
                    QHVCEditAudioTransferEffect effect = createFadeEffect(clip, draft.fadeOut);

                    ret = clip.addEffect(effect);
                    if (ret == 0) {
                        clip.setFadeOut(effect);
                    }
                }
                // Only drafts carrying chartletInfo enter overlayTrackMap. The others are on the
                // timeline but out of reach of the map-based methods, such as muteAllClips and
                // getClipVolumes.
                if (draft.chartletInfo != null) {
                    VEChartletBean vc = new VEChartletBean();
                    vc.setType(VEChartletBean.ChartletType.AUDIO);
                    // The icon bitmap is decoded from the app resources by iconId.
                    vc.setBitmap(BitmapFactory.decodeResource(AppContext.getContext().getResources(), draft.chartletInfo.iconId));
                    ChartletInfo chartlet = draft.chartletInfo;
                    vc.audioId = chartlet.audioId;
                    vc.groupPosition = chartlet.groupPosition;
                    vc.setBackColor(chartlet.backColor);
                    vc.setText(draft.chartletInfo.text);
                    vc.chartletWidthRatio = draft.chartletInfo.chartletWidthRatio;
                    vc.audioDuration = draft.chartletInfo.audioDuration;
                    vc.actualTotalAudioDuration = draft.chartletInfo.actualTotalAudioDuration;
                    vc.setCanStretch(draft.chartletInfo.canStretch);
                    vc.setChartleWidth(draft.chartletInfo.chartletWidth);
                    vc.mWaveArray = draft.chartletInfo.waveArray;
                    vc.setBackRectF(draft.chartletInfo.backRectF);
                    vc.mAudioNameTextSize = draft.chartletInfo.textSize;
                    vc.audioType = AudioHelper.typeForIndex(draft.chartletInfo.audioType);

                    overlayTrackMap.put(vc, track);
                }
            }
        }
    }

    /**
     * 从音频叠加片段中移除渐出效果（通知 native 删除并清除本地缓存）。
     */
    public void removeFadeOutAudio(OverlayAudioClip clip) {
        if (clip == null) {
            return;
        }
        QHVCEditAudioTransferEffect effect = clip.getFadeOut();
        // Nothing happens when the clip has no fade out; after a failed delete the clip keeps its
        // reference to the effect.
        if (effect != null) {
            int ret = clip.deleteEffect(effect);
            if (ret == 0) {
                clip.setFadeOut(null);
            } else {
                Logger2.logErrorArgs(LOG_TAG, "audio filter command delete ret = " + ret);
                EventBus.getDefault().post(new NamedIndex("audio filter command delete ret = ", ret));
            }
        }
    }

    /**
     * 将 VEChartletBean 与对应的 QHVCEditOverlayTrack 绑定存入 MAP。
     */
    public void bindOverlayTrack(VEChartletBean ve, QHVCEditOverlayTrack track) {
        // put replaces any track already stored under an equal bean.
        overlayTrackMap.put(ve, track);
    }

    /**
     * 根据 VEChartletBean 查找对应的音频叠加轨，找不到返回 null。
     */
    public QHVCEditOverlayTrack getOverlayTrack(VEChartletBean ve) {
        return overlayTrackMap.get(ve);
    }

    /**
     * 停止并释放导出处理器（processor），包括取消导出任务。
     */
    public int releaseProcessor() {
        // Cancels the running export before releasing. It returns 0 in every case, so callers
        // cannot tell whether a processor existed.
        if (processor != null) {
            processor.cancelToExport();
            processor.release();
            processor = null;
        }
        return 0;
    }

    /**
     * 将 holder 中的转场直接添加到主轨，不更新缓存。
     */
    public final void addTransitionToTrack(TransitionHolder holder) {
        if (holder == null || holder.transition == null) {
            return;
        }
        // The engine return code is dropped, and the cache is not touched.
        QHVCEditSequenceTrack track = sequenceTracks.get(0);
        track.addVideoTransition(holder.transition);
    }

    /**
     * 删除或新增 index 位置的转场效果。
     * transition 为 null 时删除，否则新增；两种情况都会缓存并发送事件。
     *
     * @param transition 非 null 表示新增的转场
     * @param index      转场所在的片段索引
     */
    public void applyTransition(QHVCEditVideoTransition transition, int index) {
        QHVCEditSequenceTrack track = sequenceTracks.get(0);
        // A null transition removes the engine transition at index, caches a type -1 placeholder
        // for that clip index and posts TrackState(8). Otherwise the transition is added and
        // cached, and TrackState(9) carries the index as its start and the type as its end. Engine
        // results are not checked on either path.
        if (transition == null) {
            track.removeVideoTransitionByIndex(index);
            // The placeholder stays in transitions, so restoreTransitions and the shift methods
            // later handle it like any other holder.
            transition = new QHVCEditVideoTransition();
            transition.setClipIndex(index);
            transition.setType(-1);
            storeTransition(transition, index);
            TrackState trackState = new TrackState(8);
            trackState.setStart(index);
            EventBus.getDefault().post(trackState);
        } else {
            track.addVideoTransition(transition);
            storeTransition(transition, index);
            TrackState trackState = new TrackState(9);
            trackState.setStart(index);
            trackState.setEnd(transition.getType());
            EventBus.getDefault().post(trackState);
        }
    }

    /**
     * 记录时长。
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Hands the preview player to PlayerStatus, where the panels read the playback state.
     */
    public void bindPlayer(QHVCEditPlayer previewPlayer) {
        PlayerStatus.getInstance().bind(previewPlayer);
    }

    /**
     * 在指定片段后插入文件，每个文件创建独立片段。
     * 插入位置之后的片段 index 相应后移。
     */
    public EditSequenceClip[] addMoreFiles(List<VEFileManager.VEFile> fileList, boolean isVisible, EditSequenceClip clip) {
        // clip must be non-null, as its index is read before the size check.
        int size = fileList != null ? fileList.size() : 0;
        int insertIndex = clip.getIndex();
        if (size > 0) {
            // New clips start on the timeline where the chosen clip's crop range ends, and follow
            // one another.
            long clipStart = clip.getCropEnd();
            EditSequenceClip[] newClips = new EditSequenceClip[size];
            QHVCEditSequenceTrack track = sequenceTracks.get(0);
            int position = insertIndex;
            for (int i = 0; i < size; i++) {
                VEFileManager.VEFile file = fileList.get(i);
                QHVCEditVideoInfo videoInfo = QHVCEditVideoInfo.getVideoInfo(file.path);
                if (videoInfo != null) {
                    file.duration = videoInfo.getDuration();
                    file.index = videoInfo.getWidth();
                    file.order = videoInfo.getHeight();
                }
                if (MimeUtils.isImage(file.mimeType)) {
                    file.duration = 3 * 1000;
                }
                long clipEnd = file.duration;
                long tStart = 0;
                TimeRange mm = file.getMedia();
                if (mm != null) {
                    tStart = mm.getStartTime();
                    clipEnd = tStart + mm.getDuration();
                    file.duration = mm.getDuration();
                }
                // isVisible goes into the muted parameter, which addClipFromFile uses only for
                // images, as the empty flag.
                EditSequenceClip tmpClip = addClipFromFile(track, file.path, file.mimeType,
                        clipEnd, position + 1, clipStart, tStart, isVisible);
                if (tmpClip != null) {
                    Log.e("info1", "addMoreFiles: " + file.index + ", " + file.order);
                    tmpClip.setLayer(file.index);
                    tmpClip.setPriority(file.order);
                }
                newClips[i] = tmpClip;
                clipStart += file.duration;
                // After each insert, every other clip at position+1 or later moves up by one.
                // Example: clips 0, 1 and 2 with two files after clip 1. The first file gets 2 and
                // the old clip 2 becomes 3. The second file gets 3 and the old clip becomes 4,
                // while the first new clip at 2 is untouched.
                QHVCEditSequenceClip[] clips = track.getClips();
                if (clips != null && clips.length > 0) {
                    for (QHVCEditSequenceClip cc : clips) {
                        if (cc.getIndex() >= position + 1 && cc != tmpClip) {
                            int idx = cc.getIndex();
                            cc.setIndex(idx + 1);
                        }
                    }
                }
                position += 1;
            }
            QHVCEditSequenceClip[] clips = track.getClips();
            if (clips == null) {
                return null;
            }
            TimelineClipManager.getInstance().updateTrack(track);
            // Transitions are cleared from the engine, then holders after insertIndex move up by
            // size and all are re-added. Inserting two files after clip 1 moves a transition at 2
            // to 4, following the old clip 2.
            VideoTimelineManager.getInstance().clearVideoTransitions();
            VideoTimelineManager.getInstance().shiftTransitionsByOffset(insertIndex, size);
            return newClips;
        }
        return null;
    }

    /**
     * 在副时间线上新建副轨，并把单个文件作为片段添加进去。
     */
    public void addSingleFileTrack(VEFileManager.VEFile file) {
        if (file == null) {
            return;
        }
        // Each call builds a new secondary track on the second timeline and overwrites the field.
        secondaryTrack = new QHVCEditSequenceTrack(getExportTimeLine(), 0);
        int ret = getExportTimeLine().addTrack(secondaryTrack);
        if (ret == 0) {
            QHVCEditVideoInfo videoInfo = QHVCEditVideoInfo.getVideoInfo(file.path);
            if (videoInfo != null) {
                file.duration = videoInfo.getDuration();
            }
            // addImageClip gets 0 for both startTime and endTime, so the clip runs from 0 to
            // file.duration with index 0. Images get no 3000 default here, unlike in
            // loadClipsFromFiles.
            addImageClip(secondaryTrack, file.path, file.mimeType, file.duration, 0, 0, 0);
        }
    }

    /**
     * 在指定片段后追加一个空白图片片段。
     * 若空白图片不存在则先生成，登记到 ChooserState 后调用 addMoreFiles 加载。
     *
     * @return 返回新增的 EditSequenceClip 数组，若失败返回 null。
     */
    public EditSequenceClip[] addBlankClip(EditSequenceClip choiceTrack) {
        File file = new File(EMPTY_IMAGE_PATH);
        // The blank file is written once, at the preview output size at that moment, and reused on
        // later calls.
        if (!file.exists()) {
            try {
                // createNewFile makes an empty file, which saveBitmap then fills with a solid
                // bitmap of the preview output size.
                file.createNewFile();
                if (!BitmapUtils.saveBitmap(BitmapUtils.createSolidBitmap(getInstance().getPreviewTimeLine().getOutputWidth(),
                        getInstance().getPreviewTimeLine().getOutputHeight(), R.color.color_000000), file)) {
                    throw new IOException("blank image not written");
                }

            } catch (IOException e) {
                // On a write failure the file is removed so it is generated again next time, and
                // nothing is inserted.
                e.printStackTrace();
                file.delete();
                return null;
            }

        }
        VEFileManager.VEFile vFile = new VEFileManager.VEFile(
                2,
                VEFileManager.MimeTypeHelper.getImageMimeType(EMPTY_IMAGE_PATH),
                EMPTY_IMAGE_PATH, 0L);
        vFile.visible = true;
        List<VEFileManager.VEFile> list = new ArrayList<>();
        list.add(vFile);
        // The blank file is registered in ChooserState before insertion. It is then added after
        // choiceTrack with visible true, which addClipFromFile turns into the image clip's empty
        // flag.
        ChooserState.getInstance().addFiles(list);
        return addMoreFiles(list, vFile.visible, choiceTrack);
    }

    /**
     * 向轨道添加一个类型为 0 的片段（7 参数简化版），边框铺满。
     */
    public void addImageClip(QHVCEditSequenceTrack track, String path, String mimeType, long duration, int clipIndex, long startTime, long endTime) {
        // Builds a type 0 clip even for images (addClipFromFile uses 1 for them), and sets no crop
        // range, no EXIF rotation and no clipById entry. The endTime parameter becomes the clip's
        // start, and duration becomes its end. For example, duration 3000, startTime 0 and endTime
        // 500 give a clip from 500 to 3000 with effect range 0 to 3000.
        EditSequenceClip clip = new EditSequenceClip(track, 0);
        clip.setPath(path);
        clip.setIndex(clipIndex);
        clip.setStartTime(endTime);
        clip.setEndTime(duration);
        clip.setEffectStart(startTime);
        clip.setEffectPath(mimeType);
        clip.setEffectEnd(startTime + duration);
        clip.setBorder(0.5f, 0.5f, 1.0f, 1.0f);
        track.addClip(clip);
    }

    /**
     * 将 effect 应用到主轨上的片段，返回处理后的片段。
     */
    public EditSequenceClip applyClipEffect(EditSequenceClip clip, TrackClip effect) {
        return clip.duplicate(getSequenceTracks().get(0), effect);
    }

    /**
     * 向轨道添加图片/视频片段（8 参数完整版）。
     * 图片使用默认 3 秒时长并按 EXIF 旋转，视频使用传入时长。
     * 添加成功后注册到内存映射。
     */
    public EditSequenceClip addClipFromFile(QHVCEditSequenceTrack track, String path, String mimeType,
                                            long duration, int clipIndex, long startTime, long trimIn, boolean muted) {
        EditSequenceClip clip;
        // For video clips, trimIn becomes the start and the effect start, duration is the end time
        // itself rather than a length, and the crop range begins at startTime on the timeline. For
        // example, trimIn 2000, duration 7000 and startTime 10000 give start 2000, end 7000 and
        // crop start 10000.
        if (!MimeUtils.isImage(mimeType)) {
            // 视频片段
            clip = new EditSequenceClip(track, 0);
            clip.setPath(path);
            clip.setIndex(clipIndex);
            clip.setStartTime(trimIn);
            clip.setEndTime(duration);
            clip.setEffectStart(trimIn);
            clip.setCropStart(startTime);
            clip.setCropEnd(startTime + clip.getDuration(false));
            clip.setEffectPath(mimeType);
            clip.setEffectEnd(trimIn + clip.getDuration(false));
            clip.setBorder(0.5f, 0.5f, 1.0f, 1.0f);
            int ret = track.addClip(clip);
            if (ret == 0) {
                clipById.put(clip.getId(), clip);
            }
        } else {
            // 图片片段
            clip = new EditSequenceClip(track, 1);
            // For images the muted argument marks the blank placeholder clip; videos ignore it.
            clip.setEmpty(muted);
            clip.setPath(path);
            clip.setIndex(clipIndex);
            clip.setStartTime(trimIn);
            clip.setEffectPath(mimeType);
            // Images end at 3000 whatever duration was passed, and their effect range runs from
            // trimIn to trimIn + 3000.
            clip.setEndTime(3 * 1000);
            clip.setEffectStart(trimIn);
            clip.setEffectEnd(trimIn + 3 * 1000);
            clip.setCropStart(startTime);
            clip.setCropEnd(startTime + clip.getDuration(false));
            // EXIF degrees divided by 90 give a quarter-turn count, so 0, 90, 180 and 270 become
            // 0, 1, 2 and 3.
            clip.setRotate(getExifRotation(path) / 90);
            clip.setBorder(0.5f, 0.5f, 1.0f, 1.0f);
            int ret = track.addClip(clip);
            if (ret == 0) {
                clipById.put(clip.getId(), clip);
            }
        }
        // The clip is returned even when the track refused it; in that case it is absent from
        // clipById.
        return clip;
    }

    /**
     * 将片段注册到内存映射，供后续按 id 取片段。
     */
    public void registerClip(QHVCEditClip clip) {
        // Same registry that addClipFromFile fills; a clip with an id already present replaces the
        // earlier entry.
        clipById.put(Long.valueOf(clip.getId()), clip);
    }

    /**
     * 设置时间线总体倍速，并同步到所有片段的播放速率。
     */
    public int setPlaybackSpeed(long position, float speed) {
        // The speed goes to the preview timeline, then every clip on every sequence track gets
        // speed mode 1 and is resubmitted. The result is the last editClip's return, or -1 when no
        // track has clips. Earlier failures are logged and posted, but a later success hides them
        // in the return value.
        getPreviewTimeLine().setSpeed(speed);
        int ret = -1;
        for (QHVCEditSequenceTrack track : sequenceTracks) {
            if (track == null || track.getClips() == null || track.getClips().length <= 0) {
                continue;
            }
            for (QHVCEditSequenceClip clip : track.getClips()) {
                if (clip instanceof EditSequenceClip) {
                    ((EditSequenceClip) clip).setSpeedMode(1);
                }
                ret = track.editClip(clip);
                if (ret != 0) {
                    Logger2.logErrorArgs(LOG_TAG, "setPlaybackRate fail ret = " + ret);
                    EventBus.getDefault().post(new NamedIndex("setPlaybackRate fail ret = ", ret));
                }
            }
        }
        return ret;
    }

    /**
     * 将同一份 clipState 一次性应用到主轨的所有片段
     */
    public void applyClipStateToAll(ClipState clipState) {
        QHVCEditSequenceTrack track = sequenceTracks.get(0);
        // Every clip is resubmitted with editClip, but only EditSequenceClip instances receive
        // clipState, and the same object is handed to each of them.
        if (track != null && track.getClips() != null && track.getClips().length > 0) {
            for (QHVCEditSequenceClip clip : track.getClips()) {
                if (clip instanceof EditSequenceClip) {
                    ((EditSequenceClip) clip).setFlipInfo(clipState);
                }
                track.editClip(clip);
            }
        }
        EventBus.getDefault().post(new EditorState(6));
    }

    /**
     * 设置片段的 clipState，并通过 editClip 提交到主轨
     */
    public void applyRenderInfo(EditSequenceClip clip, ClipState clipState) {
        if (clip == null) return;
        // Needs a loaded main track; the event is posted whatever editClip returned.
        QHVCEditSequenceTrack track = sequenceTracks.get(0);
        clip.setFlipInfo(clipState);
        track.editClip(clip);
        EventBus.getDefault().post(new EditorState(6));
    }

    /**
     * 从 LutClipInfo 中读取滤镜参数与起止时间，创建 QHVCEditVideoFilterEffect 对象。
     */
    public QHVCEditVideoFilterEffect createFilterEffect(LutClipInfo info) {
        // Times come from the draft entry rather than the clip's crop range; null is returned when
        // the entry or its filter is missing.
        if (info == null || info.filter == null) {
            return null;
        }
        QHVCEditSequenceTrack track = sequenceTracks.get(0);
        QHVCEditVideoFilterEffect effect = new QHVCEditVideoFilterEffect(track);
        effect.setPath(info.filter.lutImagePath);
        effect.setIntensity(info.filter.intensity);
        effect.setStartTime(info.startTime);
        effect.setEndTime(info.endTime);
        return effect;
    }

    /**
     * 创建针对单个片段的滤镜效果对象（不提交至 native）。
     */
    public QHVCEditVideoFilterEffect createFilterEffectForClip(int clipIndex, LutFilterModel filterModel) {
        // Same setup as the create branch of applyFilterModel, but the effect is only returned. It
        // is null for a null model or for an id that is not on the main track.
        QHVCEditVideoFilterEffect filter = null;
        if (filterModel != null) {
            QHVCEditSequenceTrack track = sequenceTracks.get(0);
            EditSequenceClip clip = getClipById(clipIndex);
            if (clip != null) {
                filter = new QHVCEditVideoFilterEffect(track);
                filter.setStartTime(clip.getCropStart());
                filter.setEndTime(clip.getCropEnd());
                filter.setIntensity(filterModel.intensity);
                filter.setPath(filterModel.lutImagePath);
            }
        }
        return filter;
    }

    /**
     * 按指定片段的时间范围克隆滤镜效果对象。
     */
    public QHVCEditVideoFilterEffect copyFilterEffect(int index, QHVCEditVideoFilterEffect filter) {
        QHVCEditVideoFilterEffect result = null;
        // filter must be non-null whenever the clip id is found, since its intensity and path are
        // read.
        QHVCEditSequenceTrack track = sequenceTracks.get(0);
        EditSequenceClip clip = getClipById(index);
        if (clip != null) {
            result = new QHVCEditVideoFilterEffect(track);
            result.setStartTime(clip.getCropStart());
            result.setEndTime(clip.getCropEnd());
            result.setIntensity(filter.getIntensity());
            result.setPath(filter.getPath());
        }
        return result;
    }

    /**
     * 将同一滤镜应用到主轨的所有片段。
     * 若 filterModel 为 null 则清除滤镜，否则新增或修改滤镜强度/LUT 路径。
     */
    public boolean applyFilterToAll(LutFilterModel filterModel) {
        QHVCEditSequenceTrack track = sequenceTracks.get(0);
        // The first pass runs applyFilterModel on each clip, which adds, edits or deletes the
        // filter. The second pass then finds cached filters for the clips handled successfully.
        // With a model it edits them again with the same values; with null, the cleared clips have
        // no entry and count as success.
        for (QHVCEditSequenceClip editClip : track.getClips()) {
            applyFilterModel((int) editClip.getId(), filterModel);
        }

        boolean result = true;
        for (int i = 0; i < track.getClips().length; i++) {
            EditSequenceClip clip = (EditSequenceClip) track.getClips()[i];
            if (clip == null) {
                return result;
            }
            QHVCEditVideoFilterEffect filter = filterEffects.get((int) clip.getId());
            if (filter == null) {
                if (filterModel != null) {
                    filter = new QHVCEditVideoFilterEffect(track);
                    filter.setStartTime(clip.getCropStart());
                    filter.setEndTime(clip.getCropEnd());
                    filter.setIntensity(filterModel.intensity);
                    filter.setPath(filterModel.lutImagePath);
                    // result sits to the left of &&, so after the first failure the remaining add,
                    // delete and edit calls in this pass are skipped, although setVideoFilter
                    // still runs. A null model on a clip without a filter sets result back to
                    // true.
                    result = result && (clip.addEffect(filter) == 0 ? true : false);
                    clip.setVideoFilter(filter);
                    if (result) {
                        EventBus.getDefault().post(new EditorState(32));
                        filterEffects.put((int) clip.getId(), filter);
                    }
                } else {
                    result = true;
                }
            } else {
                if (filterModel == null) {
                    result = result && (clip.deleteEffect(filter) == 0 ? true : false);
                    clip.setVideoFilter((QHVCEditVideoFilterEffect) null);
                    if (result) {
                        EventBus.getDefault().post(new EditorState(32));
                        filterEffects.remove((int) clip.getId());
                    }
                } else {
                    filter.setIntensity(filterModel.intensity);
                    filter.setPath(filterModel.lutImagePath);
                    result = result && (clip.editEffect(filter) == 0 ? true : false);
                    if (result) {
                        EventBus.getDefault().post(new EditorState(31));
                    }
                }
            }
        }
        if (!result) {
            Logger2.logErrorArgs(LOG_TAG, "doFilter send fail ret = " + result);
            // The posted code is -1, since only a boolean result is known at this point.
            EventBus.getDefault().post(new NamedIndex("doFilter send fail ret = ", -1));
        }
        return result;
    }

    /**
     * 从 EffectInfo 配置创建 TikTok 特效对象（不提交至 native）。
     * 若包含 characterPath 则使用该路径。
     */
    public QHVCEditTikTokEffect createTikTokFromInfo(EffectInfo info) {
        // Times and character path come from the draft entry. The path is set only when it is
        // non-empty, so a draft type 4 effect without a path gets none.
        QHVCEditTikTokEffect effect = null;
        if (info != null) {
            QHVCEditSequenceTrack track = sequenceTracks.get(0);
            effect = new QHVCEditTikTokEffect(track);
            effect.setType(info.type);
            if (!TextUtils.isEmpty(info.path)) {
                effect.setCharacterPath(info.path);
            }
            effect.setStartTime(info.startTime);
            effect.setEndTime(info.endTime);
        }
        return effect;
    }

    public QHVCEditTikTokEffect copyTikTokEffect(int index, QHVCEditTikTokEffect tikTok) {
        // Builds a fresh effect on the main track with the type of tikTok, timed to the clip's
        // crop range, and adds the cache-directory character path for type 4. Null comes back when
        // the id is not on the main track; tikTok must be non-null when it is.
        QHVCEditTikTokEffect result = null;
        QHVCEditSequenceTrack track = sequenceTracks.get(0);
        EditSequenceClip clip = getClipById(index);
        if (clip != null) {
            result = new QHVCEditTikTokEffect(track);
            result.setType(tikTok.getType());
            if (tikTok.getType() == 4) {
                result.setCharacterPath(CacheManager.getInstance().getCacheDir() + File.separator + "CIMotionByteDance.png");
            }
            result.setStartTime(clip.getCropStart());
            result.setEndTime(clip.getCropEnd());
        }
        return result;
    }


    /**
     * 复制画质调节效果对象。
     */
    public QHVCEditQualityEffect copyQualityEffect(int index, QHVCEditQualityEffect quality) {
        QHVCEditQualityEffect result = null;
        // The copy takes the intensity, the type, both paths and the source's own start and end;
        // it is null when the id is not on the main track.
        QHVCEditSequenceTrack track = sequenceTracks.get(0);
        EditSequenceClip clip = getClipById(index);
        if (clip != null) {
            result = new QHVCEditQualityEffect(track);
            result.setIntensity(quality.getIntensity());
            result.setType(quality.getType(), quality.getPath(), quality.getPath2());
            result.setStartTime(quality.getStartTime());
            result.setEndTime(quality.getEndTime());
        }
        return result;
    }

    /**
     * 从草稿中的画质信息创建画质调节效果对象（不提交至 native）。
     */
    public QHVCEditQualityEffect createQualityEffect(StickerInfo info) {
        if (info != null) {
            QHVCEditSequenceTrack track = sequenceTracks.get(0);
            QHVCEditQualityEffect effect = new QHVCEditQualityEffect(track);
            // setType receives the entry's text and fontPath as its two path arguments, and scale
            // becomes the intensity.
            effect.setType(info.qualityType, info.text, info.fontPath);
            effect.setIntensity(info.scale);
            effect.setStartTime(info.startTime);
            effect.setEndTime(info.endTime);
            return effect;
        }
        return null;
    }

    /**
     * 给对应片段添加/修改/删除画质调节效果。
     * flag == 3 时删除片段上的全部画质效果，flag == 2 时修改或新增类型为 type 的效果；
     * value 为强度，filter1/filter2 为 LUT 路径。
     */
    public int applyQualityEffect(int clickId, int flag, int type, float value, String filter1, String filter2) {
        QHVCEditSequenceTrack track = sequenceTracks.get(0);
        // Flags other than 2 and 3 leave ret at -1, which is logged and returned.
        EditSequenceClip clip = getClipById(clickId);
        if (clip == null) {
            return -1;
        }
        int ret = -1;
        HashMap effectMap = qualityEffects.get(clickId);
        // With flag 3, ret ends as the result of the last delete, and the cache entry is removed
        // only when that last delete succeeded. A map that exists but is empty gives 0.
        if (flag == 3) {
            if (effectMap != null) {
                ret = 0;
                Iterator iterator = effectMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    QHVCEditQualityEffect qualityValue = (QHVCEditQualityEffect) entry.getValue();
                    if (qualityValue != null) {
                        clip.removeQualityEffect(qualityValue);
                        ret = clip.deleteEffect(qualityValue);
                    }
                }
                if (ret == 0) {
                    EventBus.getDefault().post(new EditorState(32));
                    qualityEffects.remove(clickId);
                }
            } else {
                // With no map for the clip, flag 3 still posts EditorState(32) and returns 0.
                EventBus.getDefault().post(new EditorState(32));
                ret = 0;
            }
        } else if (flag == 2) {
            if (effectMap != null) {
                // An existing effect of this type is retimed to the clip's crop range and edited;
                // on success the method returns at once.
                QHVCEditQualityEffect tikTok = (QHVCEditQualityEffect) effectMap.get(type);
                if (tikTok != null) {
                    tikTok.setIntensity(value);
                    tikTok.setType(type, filter1, filter2);
                    tikTok.setStartTime(clip.getCropStart());
                    tikTok.setEndTime(clip.getCropEnd());
                    ret = clip.editEffect(tikTok);
                    if (ret == 0) {
                        effectMap.put(type, tikTok);
                        EventBus.getDefault().post(new EditorState(31));
                        qualityEffects.put(clickId, effectMap);
                        clip.putQualityEffect(tikTok);
                        return ret;
                    } else {
                        Logger2.logErrorArgs(LOG_TAG, "doQuality 设置失败" + ret);
                        // A failed edit detaches and deletes the old effect, and control then
                        // falls through to build a new one of the same type.
                        clip.removeQualityEffect(tikTok);
                        clip.deleteEffect(tikTok);
                    }
                }
            }
            QHVCEditQualityEffect qualityEffect = new QHVCEditQualityEffect(track);
            qualityEffect.setIntensity(value);
            qualityEffect.setType(type, filter1, filter2);
            // A newly built effect runs from 0 to clip.getDuration(true), while applyQualityToAll
            // and the edit path above use the crop range.
            qualityEffect.setStartTime(0);
            qualityEffect.setEndTime(clip.getDuration(true));
            ret = clip.addEffect(qualityEffect);
            if (ret == 0) {
                EventBus.getDefault().post(new EditorState(32));
                HashMap map = new HashMap();
                map.put(type, qualityEffect);
                if (effectMap == null) {
                    effectMap = new HashMap();
                }
                effectMap.putAll(map);
                qualityEffects.put(clickId, effectMap);
            }
            // Attached to the clip even when addEffect failed; the cache and the event follow
            // success only.
            clip.putQualityEffect(qualityEffect);
        }
        if (ret != 0) {
            Logger2.logErrorArgs(LOG_TAG, "doQuality 设置失败" + ret);
        }
        return ret;
    }

    /**
     * 先清除所有片段的画质效果，再对主轨所有片段执行：
     * flag == 3 时删除画质效果，flag == 2 时修改或新增类型为 id 的画质效果。
     */
    public boolean applyQualityToAll(int flag, int id, float value, String filter1, String filter2) {
        // The first pass clears every clip's quality effects through flag 3. In the second pass,
        // flag 3 then finds no map for cleared clips and reports true, and flag 2 normally creates
        // a fresh effect timed to the crop range. result is overwritten for each clip, so it
        // reports the last clip handled.
        QHVCEditSequenceTrack track = sequenceTracks.get(0);
        for (QHVCEditSequenceClip editClip : track.getClips()) {
            applyQualityEffect((int) editClip.getId(), 3, 0, 0, null, null);
        }
        boolean result = true;
        for (int i = 0; i < sequenceTracks.get(0).getClips().length; i++) {
            EditSequenceClip clip = (EditSequenceClip) track.getClips()[i];
            if (clip == null) {
                // A null clip stops the loop but keeps the result so far.
                break;
            }
            HashMap effectMap = qualityEffects.get((int) clip.getId());
            if (flag == 3) {
                if (effectMap == null) {
                    result = true;
                } else {
                    Iterator iterator = effectMap.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        QHVCEditQualityEffect qualityEffect = (QHVCEditQualityEffect) entry.getValue();
                        if (qualityEffect != null) {
                            clip.removeQualityEffect(qualityEffect);
                            result = clip.deleteEffect(qualityEffect) == 0;
                        }
                    }
                    if (result) {
                        EventBus.getDefault().post(new EditorState(32));
                        qualityEffects.remove((int) clip.getId());
                    }
                }
            } else if (flag == 2) {
                if (effectMap != null) {
                    QHVCEditQualityEffect tikTok = (QHVCEditQualityEffect) effectMap.get(id);
                    if (tikTok != null) {
                        tikTok.setIntensity(value);
                        tikTok.setType(id, filter1, filter2);
                        tikTok.setStartTime(clip.getCropStart());
                        tikTok.setEndTime(clip.getCropEnd());
                        result = clip.editEffect(tikTok) == 0;
                        if (result) {
                            EventBus.getDefault().post(new EditorState(31));
                            effectMap.put(id, tikTok);
                            qualityEffects.put((int) clip.getId(), effectMap);
                            clip.putQualityEffect(tikTok);
                            // A successful edit skips the create step for this clip.
                            continue;
                        } else {
                            Logger2.logErrorArgs(LOG_TAG, "doQuality 设置失败" + result);
                            clip.removeQualityEffect(tikTok);
                            clip.deleteEffect(tikTok);
                        }
                    }
                }
                QHVCEditQualityEffect qualityEffect = new QHVCEditQualityEffect(track);
                qualityEffect.setIntensity(value);
                qualityEffect.setType(id, filter1, filter2);
                qualityEffect.setStartTime(clip.getCropStart());
                qualityEffect.setEndTime(clip.getCropEnd());
                result = clip.addEffect(qualityEffect) == 0;
                if (result) {
                    EventBus.getDefault().post(new EditorState(32));
                    HashMap map = new HashMap();
                    map.put(id, qualityEffect);
                    if (effectMap == null) {
                        effectMap = new HashMap();
                    }
                    effectMap.putAll(map);
                    qualityEffects.put((int) clip.getId(), effectMap);
                }
                clip.putQualityEffect(qualityEffect);
            }
            if (!result) {
                Logger2.logErrorArgs(LOG_TAG, "doQuality 设置失败" + result);
            }
        }
        return result;
    }

    /**
     * 切换滤镜的启用/禁用状态。
     * enable=true 时清除滤镜（传 null），false 时从缓存中读取 LUT 模型重新应用。
     */
    public void setFilterEnabled(int id, boolean enable) {
        if (enable) {
            applyFilterModel(id, null);
        } else {
            // The model comes from CacheManager.getLutFilter(id), which createClipFromDraft fills
            // with putLutFilter. A null model from there takes the delete path of
            // applyFilterModel.
            applyFilterModel(id, CacheManager.getInstance().getLutFilter(id));
        }
    }

    /**
     * 按裁剪框与渲染框计算片段的裁剪区域和渲染区域，并应用到 id 为 clipId 的片段。
     *
     * @param effect 接收裁剪区域的对象
     * @param cropRect   裁剪框
     * @param renderRect 渲染框
     * @return 裁剪区域与渲染区域；未找到片段时为 null
     */
    public Pair<Bounds, Region> cropClip(TrackClip effect, Rect cropRect, Rect renderRect, int clipId) {
        // cropRect and renderRect are in the same pixel space. The crop is taken relative to the
        // render size, with cropRect's left and top divided directly by the render width and
        // height.
        float left = cropRect.left;
        float top = cropRect.top;
        float right = cropRect.right;
        float bottom = cropRect.bottom;
        float width = right - left;
        float height = bottom - top;

        Logger2.logDebugArgs(LOG_TAG, "crop rect = (" + left + ", " + top + ", " + right + ", " + bottom + "), after calculate width = " + width + ", height = " + height);

        float renderLeft = renderRect.left;
        float renderTop = renderRect.top;
        float renderRight = renderRect.right;
        float renderBottom = renderRect.bottom;
        float renderWidth = renderRight - renderLeft;
        float renderHeight = renderBottom - renderTop;
        Logger2.logDebugArgs(LOG_TAG, "render rect  = (" + renderLeft + ", " + renderTop + ", " + renderRight + ", " + renderBottom + "), after calculate renderWidth = " + renderWidth + ", renderHeight = " + renderHeight);
        // Example: render rect 0,0,1000,500 and crop 250,0,750,500 give clipX 0.25, clipY 0, clipW
        // 0.5 and clipH 1.
        float clipX = left / renderWidth;
        float clipY = top / renderHeight;
        float clipW = width / renderWidth;
        float clipH = height / renderHeight;
        Logger2.logDebugArgs(LOG_TAG, "calculate rect clipX = " + clipX + ", clipY = " + clipY + ", clipW = " + clipW + ", clipH = " + clipH);

        QHVCEditTimeLine finalTimeline = VideoTimelineManager.getInstance().getPreviewTimeLine();
        Logger2.logErrorArgs(LOG_TAG, "cropVideo: getOutputWidth = " + finalTimeline.getOutputWidth() + ", getOutputHeight = " + finalTimeline.getOutputHeight());
        QHVCEditSequenceTrack track = VideoTimelineManager.getInstance().getSequenceTracks().get(0);
        // The track is committed here, before the matching clip is changed; this method makes no
        // later editTrack or editClip call.
        finalTimeline.editTrack(track);
        Pair<Bounds, Region> pair = null;
        if (track.getClips() != null && track.getClips().length > 0) {
            for (QHVCEditSequenceClip clip2 : track.getClips()) {
                EditSequenceClip clip = (EditSequenceClip) clip2;
                if (clip.getId() == clipId) {
                    // Continuing the example with output 1280x720, the cropped part is 640x720 and
                    // cropRatio is about 0.889. That is below the timeline's 1.778, so scaleWidth
                    // = 1280 / 0.5 = 2560 and scaleHeight = 1280 / 0.889 / 1 = 1440.
                    int clipRealWidth = (int) (finalTimeline.getOutputWidth() * clipW);
                    int clipRealHeight = (int) (finalTimeline.getOutputHeight() * clipH);
                    double cropRatio = clipRealWidth * 1.0f / clipRealHeight;
                    float timelineRatio = finalTimeline.getOutputWidth() * 1.0f / finalTimeline.getOutputHeight();
                    int scaleWidth;
                    int scaleHeight;
                    if (cropRatio > timelineRatio) {
                        scaleWidth = (int) (finalTimeline.getOutputHeight() * cropRatio / clipW);
                        scaleHeight = (int) (finalTimeline.getOutputHeight() / clipH);
                    } else {
                        scaleWidth = (int) (finalTimeline.getOutputWidth() / clipW);
                        scaleHeight = (int) (finalTimeline.getOutputWidth() / cropRatio / clipH);
                    }
                    // The offsets carry the crop's centre to the output centre. In the example,
                    // offsetX = 0.5 - (0.25 + 0.25) = 0 and offsetY = 0.5 - (0.5 + 0) = 0. So
                    // renderX and renderY are the centre, 640 and 360, and the Region is (0.5,
                    // 0.5, 2.0, 2.0).
                    float offsetX = 0.5f - (clipW / 2 + clipX);
                    float offsetY = 0.5f - (clipH / 2 + clipY);
                    int centerX = finalTimeline.getOutputWidth() / 2;
                    int centerY = finalTimeline.getOutputHeight() / 2;
                    // The clip border is set to the crop fractions, and the asset info becomes the
                    // same bounds further down.
                    clip.setClipBorder(clipX, clipY, clipW, clipH);

                    Log.e("info", "setClipBorder: clipX = " + clipX + ", clipY = " + clipY +
                            ", clipW = " + clipW + ", clipH = " + clipH);

                    Bounds bounds = new Bounds(clipX, clipY, clipW, clipH);
                    // previewTimeLine is read directly; it is the same object as finalTimeline,
                    // because getPreviewTimeLine has just filled the field.
                    int recordWidth = previewTimeLine.getOutputWidth();
                    int recordHeigth = previewTimeLine.getOutputHeight();
                    // assetWidth and assetHeight size the crop in source pixels from layer and
                    // priority. With layer 1920 and priority 1080 the example crop is 960x1080, so
                    // computeRenderRatio on 1280x720 gives scaleX 0.5 and scaleY 1. That border,
                    // not the returned Region, is what the clip gets.
                    int assetWidth = (int) (clip.getLayer() * clipW);
                    int assetHeight = (int) (clip.getPriority() * clipH);
                    RenderScale scale = computeRenderRatio(recordWidth, recordHeigth,
                            assetWidth, assetHeight);
                    clip.setRenderBorder(0.5f, 0.5f, scale.scaleX, scale.scaleY);
                    float renderY = (centerY + (int) (offsetY * (float) scaleHeight)) * 1.0f;
                    float renderX = (centerX + (int) (offsetX * (float) scaleWidth)) * 1.0f;
                    Region region = new Region(renderX / finalTimeline.getOutputWidth(),
                            renderY / finalTimeline.getOutputHeight(),
                            (1.0f * scaleWidth) / finalTimeline.getOutputWidth(), (1.0f * scaleHeight) / finalTimeline.getOutputHeight());

                    Log.e("info", "setRenderBorder: "
                            + "X = " + renderX / finalTimeline.getOutputWidth()
                            + ", y = " + renderY / finalTimeline.getOutputHeight()
                            + ", w = " + (1.0f * scaleWidth) / finalTimeline.getOutputWidth()
                            + ", h = " + (1.0f * scaleHeight) / finalTimeline.getOutputHeight()
                    );

                    clip.setAssetInfo(bounds);
                    clip.setCropCenter(true);

                    // The receiver gets the crop bounds; the returned pair also carries the
                    // region.
                    effect.setEffect(bounds);
                    pair = new Pair<>(bounds, region);
                }
            }
        }
        // Null when no clip on the main track has clipId.
        return pair;
    }

    /**
     * 渲染区域相对输出尺寸的宽高缩放比例
     */
    public static class RenderScale {
        /**
         * Fractions of the output width and height. When every input size is positive, one of them
         * is 1 and the other is at most 1.
         */
        public float scaleX;
        public float scaleY;
    }

    public final RenderScale computeRenderRatio(int recordWidth, int recordHeight, int widthRatio, int heightRatio) {
        // Fits a shape of widthRatio by heightRatio inside the output, shrinking only the side
        // that overflows. Example: output 1920x1080 and source 1080x1920 give ratio 0.5625. The
        // output ratio 1.778 is larger, so realWidth = (int)(1080 * 0.5625) = 607, scaleX = 607 /
        // 1920 ≈ 0.316 and scaleY = 1. A zero heightRatio makes ratio infinite or NaN, so the else
        // branch yields scaleY 0; a zero widthRatio gives scaleX 0.
        RenderScale scale = new RenderScale();
        int realWidth = recordWidth;
        int realHeight = recordHeight;
        float ratio = widthRatio * 1.0f / heightRatio;
        if (recordWidth * 1.0f / recordHeight > ratio) {
            realWidth = (int) (recordHeight * ratio);
        } else {
            realHeight = (int) (recordWidth / ratio);
        }

        scale.scaleX = 1.0f * realWidth / recordWidth;
        scale.scaleY = 1.0f * realHeight / recordHeight;

        return scale;

    }

    /**
     * 更新音频叠加片段的起止时间。
     * 通过 editClip 轨道命令提交，成功后更新 overlayTrackMap 并发送事件。
     */
    public int setOverlayTimeRange(VEChartletBean bean, long startTime, long endTime) {
        int ret = -1;
        // Works on the first clip of the bean's track; start and end trim the source and leave the
        // timeline position alone. On success the same bean and track are bound again and
        // EditorState(0) is posted. -1 means the bean has no track with clips.
        QHVCEditOverlayTrack track = VideoTimelineManager.getInstance().getOverlayTrack(bean);
        if (track != null && track.getClips() != null && track.getClips().length > 0) {
            OverlayAudioClip clip = (OverlayAudioClip) track.getClips()[0];
            clip.setStartTime(startTime);
            clip.setEndTime(endTime);
            ret = track.editClip(clip);
            if (ret == 0) {
                VideoTimelineManager.getInstance().bindOverlayTrack(bean, track);
                EventBus.getDefault().post(new EditorState(0));
            }
        }
        return ret;
    }

    /**
     * 按 clipId 恢复视频片段和音频叠加片段的音量
     */
    public void setClipVolumes(HashMap<Integer, Integer> mQualities) {
        // Restores only the ids present in the map, for clips on every sequence track and for the
        // first clip of each overlay track. Clips whose ids are absent keep their volume, and
        // editClip results are not checked.
        for (QHVCEditSequenceTrack track : getSequenceTracks()) {
            if (track == null || track.getClips() == null || track.getClips().length <= 0) {
                continue;
            }
            for (QHVCEditSequenceClip clip : track.getClips()) {
                if (clip != null && mQualities.containsKey((int) clip.getId())) {
                    clip.setVolume(mQualities.get((int) clip.getId()));
                    track.editClip(clip);
                }
            }
        }

        for (Map.Entry<VEChartletBean, QHVCEditOverlayTrack> entry : getOverlayTrackMap().entrySet()) {
            QHVCEditOverlayTrack track = entry.getValue();
            if (track != null && track.getClips() != null && track.getClips().length > 0) {
                QHVCEditOverlayClip clip = track.getClips()[0];
                if (clip != null && mQualities.containsKey((int) clip.getId())) {
                    clip.setVolume(mQualities.get((int) clip.getId()));
                    track.editClip(clip);
                }
            }
        }
    }

    /**
     * 设置主轨上 id 为 clipId 的片段的音量，成功后提交主轨编辑。参数 track 未使用。
     *
     * @return 片段与轨道都编辑成功时返回 true。
     */
    public boolean setClipVolume(QHVCEditSequenceTrack track, int clipId, int volume) {
        // When the main track has clips, clipId has to name one of them, since the result of
        // getClipById is used directly. The method returns true only when both editClip and the
        // timeline's editTrack return 0, and false when there is no track or no clips.
        List<QHVCEditSequenceTrack> list = getSequenceTracks();
        boolean result = false;
        if (list != null && !getSequenceTracks().isEmpty()) {
            QHVCEditSequenceTrack mainTrack = getSequenceTracks().get(0);
            if (mainTrack != null) {
                boolean edited;
                if (mainTrack.getClips() != null && mainTrack.getClips().length > 0) {
                    EditSequenceClip clip = getClipById(clipId);
                    clip.setVolume(volume);
                    edited = mainTrack.editClip(clip) == 0;
                } else {
                    edited = false;
                }
                if (edited) {
                    if (getPreviewTimeLine().editTrack(mainTrack) == 0) {
                        result = true;
                    }
                } else {
                    result = edited;
                }
            }
        }
        return result;
    }

    /**
     * 设置音频叠加轨道上所有片段的音量，逐个编辑片段后提交轨道编辑。
     */
    public int setOverlayVolume(QHVCEditOverlayTrack track, int volume) {
        // Every clip gets the volume and its own editClip, whose results are not kept. The return
        // value is the timeline's editTrack result, or -1 for a null or empty track, and any
        // non-zero value is logged and posted.
        int ret;
        if (track != null && track.getClips() != null && track.getClips().length > 0) {
            for (int i = 0; i < track.getClips().length; i++) {
                OverlayAudioClip clip = (OverlayAudioClip) track.getClips()[i];
                clip.setVolume(volume);
                track.editClip(clip);
            }
            QHVCEditTimeLine timeLine = getPreviewTimeLine();
            ret = timeLine.editTrack(track);
        } else {
            ret = -1;
        }
        if (ret != 0) {
            Logger2.logErrorArgs(LOG_TAG, "track cmd modify volume edit fail. ret = " + ret);
            EventBus.getDefault().post(new NamedIndex("track cmd modify volume edit fail. ret = ", ret));
        }
        return ret;
    }

    /**
     * 变声（音调）设置
     */
    public int setPitch(int value) {
        // 传入值减 12 后作为音调设置到主轨每个片段
        value = value - 12;

        // For example, 12 gives pitch 0, 0 gives -12 and 24 gives 12 on every main-track clip. The
        // return is the last clip's editClip result; each failure is logged and posted while the
        // loop goes on.
        QHVCEditSequenceTrack track = sequenceTracks.get(0);
        if (track == null) {
            return -1;
        }
        QHVCEditSequenceClip[] clips = track.getClips();
        if (clips == null || clips.length <= 0) {
            return -1;
        }
        int ret = -1;
        for (QHVCEditSequenceClip clip : clips) {
            clip.setPitch(value);
            ret = track.editClip(clip);
            if (ret != 0) {
                Logger2.logErrorArgs(LOG_TAG, "track clip cmd modify pitch edit fail. ret = " + ret);
                EventBus.getDefault().post(new NamedIndex("track clip cmd modify pitch edit fail. ret = ", ret));
            }
        }
        return ret;
    }

    /**
     * 按草稿中的渐变配置创建音频渐变效果
     */
    public QHVCEditAudioTransferEffect createFadeEffect(OverlayAudioClip overlay, FadeConfig fadeIn) {
        // Copies type, mode and times from the stored config. loadOverlayDrafts uses it for both
        // fade in and fade out, whatever the parameter name says.
        QHVCEditAudioTransferEffect fadeEffect = new QHVCEditAudioTransferEffect(overlay);
        fadeEffect.setEffectType(fadeIn.type);
        fadeEffect.setEffectFunction(fadeIn.mode);
        fadeEffect.setStartTime(fadeIn.startTime);
        fadeEffect.setEndTime(fadeIn.endTime);
        return fadeEffect;
    }

    /**
     * 给指定音频叠加片段设置渐入（fade in）参数。
     * 若已存在渐入效果则修改，否则新增；设置成功后绑定到 clip。
     *
     * @param overlay 音频叠加片段。
     * @param start   渐入开始时间。
     * @param end     渐入结束时间。
     * @return 返回 0=成功，其他=失败。
     */
    public int setFadeInAudio(OverlayAudioClip overlay, long start, long end) {
        if (overlay == null) {
            return -1;
        }

        // An existing fade in keeps its type and function and only gets new times. A new one is
        // created with type 1 and function 4, while the fade-out counterpart uses type 2.
        QHVCEditAudioTransferEffect effect = overlay.getFadeIn();
        int ret = 0;
        if (effect != null) {
            effect.setStartTime(start);
            effect.setEndTime(end);
            ret = overlay.editEffect(effect);
            Log.e("info", "doAddAudioFadeIn: 修改 result = " + (ret == 0) + ", videoStartTime = " + start +
                    ", videoEndTime = " + end);
            if (ret == 0) {
                overlay.setFadeIn(effect);
            } else {
                Logger2.logErrorArgs(LOG_TAG, "audio filter command edit ret = " + ret);
                EventBus.getDefault().post(new NamedIndex("audio filter command edit ret = ", ret));
            }
        } else {
            effect = new QHVCEditAudioTransferEffect(overlay);
            effect.setEffectType(1);
            effect.setEffectFunction(4);
            effect.setStartTime(start);
            effect.setEndTime(end);

            ret = overlay.addEffect(effect);
            Log.e("info", "doAddAudioFadeIn: 新增 result = " + (ret == 0) + ", videoStartTime = " + start +
                    ", videoEndTime = " + end);
            if (ret == 0) {
                overlay.setFadeIn(effect);
            } else {
                Logger2.logErrorArgs(LOG_TAG, "audio filter command send ret = " + ret);
                EventBus.getDefault().post(new NamedIndex("audio filter command send ret = ", ret));
            }
        }
        return ret;
    }

    /**
     * 从音频叠加片段中移除渐入效果。
     */
    public void removeFadeInAudio(OverlayAudioClip overlay) {
        if (overlay == null) {
            return;
        }
        QHVCEditAudioTransferEffect fadeEffect = overlay.getFadeIn();
        // The clip keeps its fade-in reference when the delete fails.
        if (fadeEffect != null) {
            int ret = overlay.deleteEffect(fadeEffect);
            if (ret == 0) {
                overlay.setFadeIn(null);
            } else {
                Logger2.logErrorArgs(LOG_TAG, "audio filter command delete ret = " + ret);
                EventBus.getDefault().post(new NamedIndex("audio filter command delete ret = ", ret));
            }
        }
    }

    /**
     * 添加音频叠加轨道，封装 addTrack + addClip 流程。
     * 成功后返回包含 trackId、clipId、startTimed、endTime 的 Map，失败返回 null。
     */
    public Map<String, Long> addAudioTrack(VEChartletBean bean, String path, long startTime, long endTime, int volume, long insertTime) {
        // Each call makes its own overlay track on the preview timeline, holding one clip of type
        // 2. insertTime becomes the clip's timeline position, while startTime and endTime trim the
        // source.
        QHVCEditVideoInfo.getVideoInfo(path);
        QHVCEditTimeLine timeLine = getPreviewTimeLine();
        QHVCEditOverlayTrack track = new QHVCEditOverlayTrack(timeLine, 1);
        int ret = timeLine.addTrack(track);
        if (ret == 0) {
            OverlayAudioClip clip = new OverlayAudioClip(track, 2);
            clip.setPath(path);
            clip.setVolume(volume);
            clip.setTime(insertTime);
            clip.setStartTime(startTime);
            clip.setEndTime(endTime);

            ret = track.addClip(clip);
            if (ret == 0) {
                // The bean is mapped only after both the track and the clip are accepted. The
                // result keys, including the spelling startTimed, are what callers read.
                overlayTrackMap.put(bean, track);
                Map<String, Long> resultMap = new HashMap<>();
                resultMap.put("trackId", track.getId());
                resultMap.put("clipId", clip.getId());
                resultMap.put("startTimed", clip.getStartTime());
                resultMap.put("endTime", clip.getEndTime());
                Logger2.logErrorArgs(LOG_TAG, "add audio. track_id = " + track.getId() + " size = " + track.getClips().length);
                return resultMap;
            } else {
                Logger2.logWarn(LOG_TAG, "GPTrackClipCommand send ret = " + ret);
                EventBus.getDefault().post(new NamedIndex("GPTrackClipCommand send ret = ", ret));
                // A -868 return also posts a second NamedIndex event with code 0, and the refused
                // track is deleted before null is returned.
                if (ret == -868) {
                    EventBus.getDefault().post(new NamedIndex("超出最大16个track限制", 0));
                }
                timeLine.deleteTrack(track);
            }
        }
        // A refused addTrack also ends here, with no event posted.
        return null;
    }


    /**
     * 克隆一条音频叠加轨，并复制原 fadeIn/fadeOut 效果。
     * 新 track 使用相同文件路径和参数，渐变效果按原时间范围重新创建后挂到新 clip 上。
     *
     * @return 返回新建的 QHVCEditOverlayTrack，失败返回 null
     */
    public QHVCEditOverlayTrack cloneAudioTrack(VEChartletBean ve, OverlayAudioClip clip) {
        // The clone sits at the same timeline position with the same trim and volume, on a new
        // track that is bound to ve before any fade is added.
        QHVCEditTimeLine timeLine = VideoTimelineManager.getInstance().getPreviewTimeLine();
        QHVCEditOverlayTrack overlayTrack = new QHVCEditOverlayTrack(timeLine, 1);
        int ret = timeLine.addTrack(overlayTrack);
        if (ret == 0) {
            OverlayAudioClip cloneClip = new OverlayAudioClip(overlayTrack, 2);
            cloneClip.setPath(clip.getPath());
            cloneClip.setVolume(clip.getVolume());
            cloneClip.setTime(clip.getTime());
            cloneClip.setStartTime(clip.getStartTime());
            cloneClip.setEndTime(clip.getEndTime());

            ret = overlayTrack.addClip(cloneClip);
            if (ret == 0) {

                bindOverlayTrack(ve, overlayTrack);
                if (clip.getFadeIn() != null) {
                    QHVCEditAudioTransferEffect fadeEffect = new QHVCEditAudioTransferEffect(cloneClip);
                    // Fades are rebuilt with fixed type 1 or 2, function 4 and the source's times,
                    // whereas copyAudioTrack and splitAudioTrack copy the source's own type and
                    // function. A failed fade add posts an event, but the new track is still
                    // returned.
                    fadeEffect.setEffectType(1);
                    fadeEffect.setEffectFunction(4);
                    fadeEffect.setStartTime(clip.getFadeIn().getStartTime());
                    fadeEffect.setEndTime(clip.getFadeIn().getEndTime());
                    int cmdRet = cloneClip.addEffect(fadeEffect);
                    if (cmdRet == 0) {
                        cloneClip.setFadeIn(fadeEffect);
                    } else {
                        EventBus.getDefault().post(new NamedIndex("撤销添加 fadeIn渐入效果失效", cmdRet));
                    }
                }
                if (clip.getFadeOut() != null) {
                    QHVCEditAudioTransferEffect fadeEffect = new QHVCEditAudioTransferEffect(cloneClip);
                    fadeEffect.setEffectType(2);
                    fadeEffect.setEffectFunction(4);
                    fadeEffect.setStartTime(clip.getFadeOut().getStartTime());
                    fadeEffect.setEndTime(clip.getFadeOut().getEndTime());
                    int cmdRet = cloneClip.addEffect(fadeEffect);
                    if (cmdRet == 0) {
                        cloneClip.setFadeOut(fadeEffect);
                    } else {
                        EventBus.getDefault().post(new NamedIndex("撤销添加 fadeIn渐出效果失效", cmdRet));
                    }
                }
                return overlayTrack;
            } else {
                Logger2.logWarn(LOG_TAG, "GPTrackClipCommand send ret = " + ret);
                EventBus.getDefault().post(new NamedIndex("GPTrackClipCommand send ret = ", ret));
                if (ret == -868) {
                    EventBus.getDefault().post(new NamedIndex("超出最大16个track限制", 0));
                }

                timeLine.deleteTrack(overlayTrack);
            }
        }
        return null;
    }

    /**
     * 删除指定 bean 对应的叠加轨（先删除轨道片段），成功后从 overlayTrackMap 中移除。
     *
     * @return 0=成功，其他=删除失败。
     */
    public int removeOverlayTrack(VEChartletBean ve) {
        // A null or empty track gives -1 from removeOverlayClips, and the entry stays.
        // removeOverlayClips already drops one map entry holding the track; removing ve here makes
        // sure this key goes too when another key held the same track.
        QHVCEditOverlayTrack track = overlayTrackMap.get(ve);
        int ret = removeOverlayClips(track);
        if (ret == 0) {
            overlayTrackMap.remove(ve);
        }
        return ret;
    }

    /**
     * 设置音频叠加片段的插入位置（time 参数），成功后发送事件。
     */
    public int setOverlayPosition(VEChartletBean ve, long time) {
        int ret = -1;
        // Only the first clip's timeline position changes; its trim points stay.
        QHVCEditOverlayTrack track = VideoTimelineManager.getInstance().getOverlayTrack(ve);
        if (track != null && track.getClips() != null && track.getClips().length > 0) {
            OverlayAudioClip clip = (OverlayAudioClip) track.getClips()[0];
            clip.setTime(time);
            ret = track.editClip(clip);
            if (ret == 0) {
                VideoTimelineManager.getInstance().bindOverlayTrack(ve, track);
                EventBus.getDefault().post(new EditorState(0));
            }
        }
        return ret;
    }

    /**
     * 用 clip 的时间范围更新 oldView 对应轨道的片段，成功后将该轨道绑定到 newView。
     */
    public int rebindOverlay(VEChartletBean oldView, VEChartletBean newView, OverlayAudioClip clip) {
        int ret = -1;
        // The edited track is also bound to newView, and the oldView entry is not removed, so both
        // beans then map to the same track.
        QHVCEditOverlayTrack track = VideoTimelineManager.getInstance().getOverlayTrack(oldView);
        if (track != null && track.getClips() != null && track.getClips().length > 0) {
            OverlayAudioClip overlay = (OverlayAudioClip) track.getClips()[0];
            if (overlay != null && clip != null) {
                overlay.setStartTime(clip.getStartTime());
                overlay.setEndTime(clip.getEndTime());
                overlay.setTime(clip.getTime());
                ret = track.editClip(overlay);
                if (ret == 0) {
                    VideoTimelineManager.getInstance().bindOverlayTrack(newView, track);
                }
            }
        }
        return ret;
    }

    /**
     * 删除指定叠加轨上的所有片段，然后删除整个轨道。
     * 删除成功后从 overlayTrackMap 中移除轨道。
     */
    public int removeOverlayClips(QHVCEditOverlayTrack track) {
        Map<String, Long> ret = new HashMap<>();
        // cmdRet ends as the result of the last clip delete, and the track is deleted only when
        // that last delete returned 0. A null or empty track gives -1.
        int cmdRet = -1;
        if (track != null && track.getClips() != null && track.getClips().length > 0) {
            int size = track.getClips().length;
            for (int i = 0; i < size; i++) {
                OverlayAudioClip clip = (OverlayAudioClip) track.getClips()[i];
                cmdRet = track.deleteClip(clip);
                if (cmdRet == 0) {
                    ret.put("trackId", track.getId());
                    ret.put("clipId", clip.getId());
                } else {
                    Logger2.logWarn(LOG_TAG, "GPTrackClipCommand delete ret = " + cmdRet);
                    EventBus.getDefault().post(new NamedIndex("GPTrackClipCommand delete ret = ", cmdRet));
                }
            }
            if (cmdRet == 0) {
                cmdRet = getPreviewTimeLine().deleteTrack(track);
            }
            if (cmdRet == 0) {
                Logger2.logErrorArgs(LOG_TAG, "delete audio. track_id = " + track.getId());
                // values().remove drops one map entry that holds this track.
                overlayTrackMap.values().remove(track);
                Log.d("info", "拆分后容器数量: " + getOverlayTrackMap().size());
            } else {
                Logger2.logWarn(LOG_TAG, "GPTrackCommand delete ret = " + cmdRet);
                EventBus.getDefault().post(new NamedIndex("GPTrackCommand delete ret = ", cmdRet));
            }
        }
        return cmdRet;
    }

    /**
     * 将一条音频叠加轨在 ratio 处切割为左右两段：
     * 左段复制原轨淡入配置并新建轨道，右段复制原轨淡出配置并新建轨道。
     * 两条新轨道都添加成功时删除原轨道，否则删除两条新轨道并清空结果。
     *
     * @param beans   新拆分轨的 VEChartletBean 数组，[0] 为左段，[1] 为右段。
     * @param track   原音频叠加轨。
     * @param ratio   切割比例（0~1）。
     * @param command 记录左右段片段。
     * @return 最后一个添加成功的片段的 trackId/clipId/startTimed/endTime。
     */
    public Map<String, Long> splitAudioTrack(VEChartletBean[] beans, QHVCEditOverlayTrack track, float ratio, SplitCommand command) {
        Map<String, Long> ret = new HashMap<>();
        if (track != null && track.getClips() != null && track.getClips().length > 0) {
            OverlayAudioClip clip = (OverlayAudioClip) track.getClips()[0];
            if (clip != null) {
                QHVCEditTimeLine timeLine = VideoTimelineManager.getInstance().getPreviewTimeLine();
                Logger2.logErrorArgs(LOG_TAG, "splitAudioTrack: parent clip start time = " + clip.getStartTime() + ", parent clip end time = " + clip.getEndTime());

                QHVCEditOverlayTrack leftOverlayTrack = new QHVCEditOverlayTrack(timeLine, 1);
                // Splits the first clip at ratio of its trimmed length. Example: start 1000, end
                // 11000, time 5000 and ratio 0.5 give cutOffTime 5000. The left clip trims 1000 to
                // 6000 at time 5000. The original track is removed only when both halves are
                // added.
                long cutOffTime = (long) ((clip.getEndTime() - clip.getStartTime()) * ratio);
                int leftTrackRet = timeLine.addTrack(leftOverlayTrack);
                if (leftTrackRet == 0) {
                    OverlayAudioClip cloneClip = new OverlayAudioClip(leftOverlayTrack, 2);
                    cloneClip.setPath(clip.getPath());
                    cloneClip.setVolume(clip.getVolume());
                    cloneClip.setTime(clip.getTime());
                    cloneClip.setStartTime(clip.getStartTime());
                    //裁剪点
                    cloneClip.setEndTime(clip.getStartTime() + cutOffTime);
                    int tmpRet = leftOverlayTrack.addClip(cloneClip);
                    if (tmpRet == 0) {
                        if (clip.getFadeIn() != null) {
                            QHVCEditAudioTransferEffect newFadeIn = new QHVCEditAudioTransferEffect(cloneClip);
                            newFadeIn.setEffectType(clip.getFadeIn().getEffectType());
                            newFadeIn.setEffectFunction(clip.getFadeIn().getEffectFunction());

                            // The left fade in starts at the clip start. Its end stays unless the
                            // old end is at or after the cut, or the cut lies less than one fade
                            // length past it; then it ends halfway through the left part. Example
                            // with the cut at 6000 and a left part of 5000: a fade ending at 7000
                            // becomes 1000 to 3500, while one from 1000 to 3000 stays as it is,
                            // because 6000 is not below 3000 + 2000.
                            long stopTime = clip.getFadeIn().getEndTime();
                            long timeDuration = clip.getFadeIn().getEndTime() - clip.getFadeIn().getStartTime();
                            long cutValue = clip.getStartTime() + cutOffTime;
                            long fadeInStart = cloneClip.getStartTime();
                            long fadeInStop = stopTime;
                            if (stopTime >= cutValue) {
                                fadeInStop = cloneClip.getStartTime() + cutOffTime / 2;
                            } else if (cutValue < stopTime + timeDuration) {
                                fadeInStop = cloneClip.getStartTime() + cutOffTime / 2;
                            }
                            Log.d("info", "splitAudioTrack: 裁剪的左边渐入起始时间 = " + fadeInStart + ", 渐入停止时间 = " + fadeInStop);
                            newFadeIn.setStartTime(fadeInStart);
                            newFadeIn.setEndTime(fadeInStop);
                            cloneClip.addEffect(newFadeIn);
                            cloneClip.setFadeIn(newFadeIn);
                        }
                        ret = new HashMap<>();
                        ret.put("trackId", leftOverlayTrack.getId());
                        ret.put("clipId", cloneClip.getId());
                        ret.put("startTimed", cloneClip.getStartTime());
                        ret.put("endTime", cloneClip.getEndTime());
                        command.setLeftClip(cloneClip);
                        //保存 VEChartletBean 与 leftOverlayTrack 对应
                        VideoTimelineManager.getInstance().bindOverlayTrack(beans[0], leftOverlayTrack);
                        Logger2.logErrorArgs(LOG_TAG, "splitAudioTrack: left clip start time = " + cloneClip.getStartTime() + ", left clip end time = " + cloneClip.getEndTime());
                        Logger2.logErrorArgs(LOG_TAG, "add left audio. track_id = " + leftOverlayTrack.getId() + " size = " + leftOverlayTrack.getClips().length);
                    } else {
                        Logger2.logWarn(LOG_TAG, "GPTrackClipCommand send ret = " + tmpRet);
                        Logger2.logErrorArgs(LOG_TAG, "add left audio error : GPTrackClipCommand send ret = " + tmpRet);
                        // A refused clip sets leftTrackRet, so the final check treats it like a
                        // refused track.
                        leftTrackRet = tmpRet;
                        EventBus.getDefault().post(new NamedIndex("GPTrackClipCommand send ret = ", tmpRet));

                    }
                } else {
                    if (leftTrackRet == -868) {
                        EventBus.getDefault().post(new NamedIndex("超出最大16个track限制", 0));
                    }
                    timeLine.deleteTrack(leftOverlayTrack);
                    Logger2.logErrorArgs(LOG_TAG, "add left audio error : " + leftTrackRet);
                }

                // 裁剪点
                long rightCutOffTime = (long) ((clip.getEndTime() - clip.getStartTime()) * (1.0F - ratio));
                QHVCEditOverlayTrack rightOverlayTrack = new QHVCEditOverlayTrack(timeLine, 1);
                int rightTrackRet = timeLine.addTrack(rightOverlayTrack);
                if (rightTrackRet == 0) {
                    OverlayAudioClip newClip = new OverlayAudioClip(rightOverlayTrack, 2);
                    newClip.setPath(clip.getPath());
                    newClip.setVolume(clip.getVolume());
                    newClip.setTime(clip.getTime() + cutOffTime);
                    //裁剪点
                    newClip.setStartTime(clip.getEndTime() - rightCutOffTime);
                    newClip.setEndTime(clip.getEndTime());
                    int tmpRet = rightOverlayTrack.addClip(newClip);
                    if (tmpRet == 0) {
                        if (clip.getFadeOut() != null) {
                            QHVCEditAudioTransferEffect newFadeOut = new QHVCEditAudioTransferEffect(newClip);
                            newFadeOut.setEffectType(clip.getFadeOut().getEffectType());
                            newFadeOut.setEffectFunction(clip.getFadeOut().getEffectFunction());
                            // The right fade out ends at the clip end and keeps its start, unless
                            // that start is at or before the cut, or lies less than one fade
                            // length past it; then it starts halfway through the right part.
                            // Example with the cut at 6000 and a right part of 5000: a fade from
                            // 5000 to 11000 becomes 8500 to 11000, and one from 9000 to 11000
                            // stays as it is.
                            long fadeStart = clip.getFadeOut().getStartTime();
                            long timeDuration = clip.getFadeOut().getEndTime() - clip.getFadeOut().getStartTime();
                            long cutValue = clip.getEndTime() - rightCutOffTime;
                            long fadeStop = newClip.getEndTime();
                            if (fadeStart <= cutValue) {
                                fadeStart = newClip.getEndTime() - rightCutOffTime / 2;
                            } else if (cutValue > fadeStart - timeDuration) {
                                fadeStart = newClip.getEndTime() - rightCutOffTime / 2;
                            }
                            Log.d("info", "splitAudioTrack: 裁剪的右边渐出起始时间 = " + fadeStart + ", 渐入停止时间 = " + fadeStop);
                            newFadeOut.setStartTime(fadeStart);
                            newFadeOut.setEndTime(fadeStop);
                            newClip.addEffect(newFadeOut);
                            newClip.setFadeOut(newFadeOut);
                        }
                        ret = new HashMap<>();
                        ret.put("trackId", rightOverlayTrack.getId());
                        ret.put("clipId", newClip.getId());
                        ret.put("startTimed", newClip.getStartTime());
                        ret.put("endTime", newClip.getEndTime());
                        command.setRightClip(newClip);
                        //保存 VEChartletBean 与 rightOverlayTrack 对应
                        VideoTimelineManager.getInstance().bindOverlayTrack(beans[1], rightOverlayTrack);
                        Logger2.logErrorArgs(LOG_TAG, "splitAudioTrack: right clip start time = " + newClip.getStartTime() + ", right clip end time = " + newClip.getEndTime());
                        Logger2.logErrorArgs(LOG_TAG, "add right audio. track_id = " + rightOverlayTrack.getId() + " size = " + rightOverlayTrack.getClips().length);
                    } else {
                        Logger2.logWarn(LOG_TAG, "GPTrackClipCommand send ret = " + tmpRet);
                        Logger2.logErrorArgs(LOG_TAG, "add right audio error : GPTrackClipCommand send ret = " + tmpRet);
                        rightTrackRet = tmpRet;
                        EventBus.getDefault().post(new NamedIndex("GPTrackClipCommand send ret = ", tmpRet));
                    }
                } else {
                    if (rightTrackRet == -868) {
                        EventBus.getDefault().post(new NamedIndex("超出最大16个track限制", 0));
                    }
                    timeLine.deleteTrack(rightOverlayTrack);
                    Logger2.logErrorArgs(LOG_TAG, "add right audio error : " + rightTrackRet);
                }

                // When both halves are accepted, the original track's clips and the track itself
                // are deleted. Otherwise both new tracks are deleted, including one that was
                // already refused, their bean entries are dropped and ret is emptied.
                if (leftTrackRet == 0 && rightTrackRet == 0) {
                    int cmdRet = removeOverlayClips(track);
                    if (cmdRet == 0) {
                        overlayTrackMap.values().remove(track);
                    }
                } else {
                    timeLine.deleteTrack(leftOverlayTrack);
                    timeLine.deleteTrack(rightOverlayTrack);
                    overlayTrackMap.values().remove(leftOverlayTrack);
                    overlayTrackMap.values().remove(rightOverlayTrack);
                    ret.clear();
                }
            }
        }
        return ret;
    }

    /**
     * 复制一条音频叠加轨，新片段插入在原片段之后（插入时间加上原片段时长），并复制渐入渐出效果。
     *
     * @return 返回新建的 QHVCEditOverlayTrack，失败返回 null
     */
    public QHVCEditOverlayTrack copyAudioTrack(VEChartletBean ve, QHVCEditOverlayTrack track) {
        Map<String, Long> resultMap = new HashMap<>();
        if (track != null && track.getClips() != null && track.getClips().length > 0) {
            OverlayAudioClip clip = (OverlayAudioClip) track.getClips()[0];
            if (clip != null) {
                QHVCEditTimeLine timeLine = VideoTimelineManager.getInstance().getPreviewTimeLine();
                QHVCEditOverlayTrack overlayTrack = new QHVCEditOverlayTrack(timeLine, 1);
                int ret = timeLine.addTrack(overlayTrack);
                if (ret == 0) {
                    OverlayAudioClip cloneClip = new OverlayAudioClip(overlayTrack, 2);
                    cloneClip.setPath(clip.getPath());
                    cloneClip.setVolume(clip.getVolume());
                    // The copy is placed right after the original: its timeline position is the
                    // original's time plus getDuration(true), with the same trim.
                    cloneClip.setTime(clip.getTime() + clip.getDuration(true));
                    Log.d(LOG_TAG, "copyAudioTrack: insert time " + cloneClip.getTime());
                    cloneClip.setStartTime(clip.getStartTime());
                    cloneClip.setEndTime(clip.getEndTime());
                    // Fades are copied with the source's type, function and times, and are
                    // attached before the clip is added to the track, unlike in cloneAudioTrack.
                    if (clip.getFadeIn() != null) {
                        QHVCEditAudioTransferEffect newFadeIn = new QHVCEditAudioTransferEffect(cloneClip);
                        newFadeIn.setEffectType(clip.getFadeIn().getEffectType());
                        newFadeIn.setEffectFunction(clip.getFadeIn().getEffectFunction());
                        newFadeIn.setStartTime(clip.getFadeIn().getStartTime());
                        newFadeIn.setEndTime(clip.getFadeIn().getEndTime());

                        cloneClip.addEffect(newFadeIn);
                        cloneClip.setFadeIn(newFadeIn);
                    }
                    if (clip.getFadeOut() != null) {
                        QHVCEditAudioTransferEffect newFadeOut = new QHVCEditAudioTransferEffect(cloneClip);
                        newFadeOut.setEffectType(clip.getFadeOut().getEffectType());
                        newFadeOut.setEffectFunction(clip.getFadeOut().getEffectFunction());
                        newFadeOut.setStartTime(clip.getFadeOut().getStartTime());
                        newFadeOut.setEndTime(clip.getFadeOut().getEndTime());

                        cloneClip.addEffect(newFadeOut);
                        cloneClip.setFadeOut(newFadeOut);
                    }
                    ret = overlayTrack.addClip(cloneClip);
                    if (ret == 0) {
                        resultMap = new HashMap<>();
                        resultMap.put("trackId", overlayTrack.getId());
                        resultMap.put("clipId", cloneClip.getId());
                        resultMap.put("startTimed", cloneClip.getStartTime());
                        resultMap.put("endTime", cloneClip.getEndTime());
                        VideoTimelineManager.getInstance().bindOverlayTrack(ve, overlayTrack);
                        return overlayTrack;
                    } else {
                        Logger2.logWarn(LOG_TAG, "GPTrackClipCommand send ret = " + ret);
                        EventBus.getDefault().post(new NamedIndex("GPTrackClipCommand send ret = ", ret));
                        if (ret == -868) {
                            EventBus.getDefault().post(new NamedIndex("超出最大16个track限制", 0));
                        }
                        timeLine.deleteTrack(overlayTrack);

                    }
                    // Reached only after a refused clip, once the new track has been deleted.
                    Logger2.logErrorArgs(LOG_TAG, "add audio. track_id = " + overlayTrack.getId() + " size = " + overlayTrack.getClips().length);
                }
            }
        }
        return null;
    }

    /**
     * 将预览时间线导出为视频文件：
     * 设置导出路径，创建新的 QHVCEditProcesser 并启动导出，状态为 1 时释放处理器。
     *
     * @return 返回 0。
     */
    public int exportVideo(String mp4Path, String tsPath, QHVCEditProcesserCallback callback) {
        Logger2.logInfo(LOG_TAG, "export output mp4Path = " + mp4Path + " tsPath: " + tsPath);
        // Both output paths are set on the preview timeline before a new processor is built over
        // it.
        QHVCEditTimeLine timeline = getPreviewTimeLine();
        timeline.setExportPath(mp4Path);
        timeline.setExportTsPath(tsPath);
        processor = new QHVCEditProcesser(timeline);
        processor.init(new QHVCEditProcesserCallback() {
            @Override
            public void onProcessState(int state, float progress) {
                Logger2.logInfo(LOG_TAG, "state = " + state + ", progress = " + progress);
                // State 1 releases the processor and nulls the field before the caller's callback
                // runs, so that callback sees processor as null. Other states leave it in place
                // for releaseProcessor.
                if (state == 1) {
                    processor.release();
                    processor = null;
                }
                if (null != callback) {
                    callback.onProcessState(state, progress);
                }
            }

        });

        processor.export();

        // Returns 0 once the export is started; progress and outcome arrive only through the
        // callback.
        return 0;
    }

    /**
     * 查找是否已存在该 clip 的转场，若存在则覆盖，不存在则新增；同时更新 order。
     */
    public final void storeTransition(QHVCEditVideoTransition transition, int index) {
        // Looks the holder up by the transition's clip index. An existing holder takes the new
        // transition and order; otherwise a holder built from that clip index, the transition and
        // false is appended. For example, storing a type -1 transition for clip 3 when a holder
        // for 3 exists replaces its transition and keeps index 3.
        TransitionHolder data = findTransitionByClipIndex(transition.getClipIndex());
        if (data != null) {
            data.transition = transition;
            data.order = index;
        } else {
            data = new TransitionHolder(transition.getClipIndex(), transition, false);
            data.order = index;
            transitions.add(data);
        }
    }

    public void updateTransition(QHVCEditVideoTransition transition) {
        // Replaces the transition in the holder matching its clip index and leaves index and order
        // alone. Nothing happens when no holder matches, and the engine track is not touched.
        TransitionHolder data = findTransitionByClipIndex(transition.getClipIndex());
        if (data != null) {
            data.transition = transition;
        }
    }


    /**
     * 设置 transToIndex 位置的转场效果。
     * transType == -1 时删除；不存在时新增；已存在且时长与类型都相同时返回 null，否则修改。
     */
    public QHVCEditVideoTransition addVideoTransition2(int transToIndex, long duration, int transType) {
        Logger2.logDebugArgs(LOG_TAG, "addVideoTransition. transToIndex = " + transToIndex +
                ", duration = " + duration + ", transType = " + transType);
        // Null is returned only when a transition at this index already has the same duration and
        // type, so callers can read null as no change. Every other path caches the transition
        // whatever the engine returned.
        QHVCEditSequenceTrack track = sequenceTracks.get(0);
        int ret = -1;
        QHVCEditVideoTransition trans;
        if (transType == -1) {
            // Removal caches a type -1 placeholder, as applyTransition does, and a failure is
            // logged and posted.
            ret = track.removeVideoTransitionByIndex(transToIndex);
            trans = new QHVCEditVideoTransition();
            trans.setClipIndex(transToIndex);
            trans.setType(transType);
            storeTransition(trans, transToIndex);
            if (ret != 0) {
                Logger2.logErrorArgs(LOG_TAG, "connect transfer command delete ret = " + ret);
                EventBus.getDefault().post(new NamedIndex("connect transfer command delete ret = ", ret));
            }
        } else {
            trans = track.getVideoTransition(transToIndex);
            if (trans == null) {
                trans = new QHVCEditVideoTransition();
                trans.setClipIndex(transToIndex);
                trans.setDuration(duration);
                trans.setType(transType);
                ret = track.addVideoTransition(trans);
                storeTransition(trans, transToIndex);
                if (ret != 0) {
                    Logger2.logErrorArgs(LOG_TAG, "connect transfer cmd send ret = " + ret);
                    EventBus.getDefault().post(new NamedIndex("connect transfer cmd send ret = ", ret));
                }
            } else if (trans.getDuration() == duration && trans.getType() == transType) {
                return null;
            } else {
                trans.setDuration(duration);
                trans.setType(transType);
                ret = track.editVideoTransition(trans);
                storeTransition(trans, transToIndex);
                if (ret != 0) {
                    Logger2.logErrorArgs(LOG_TAG, "connect transfer cmd edit ret = " + ret);
                    EventBus.getDefault().post(new NamedIndex("connect transfer cmd edit ret = ", ret));
                }
            }
        }
        return trans;
    }

    /**
     * 将同一转场 transHolder 一次性应用到主轨所有切点（跳过起始 clip）。
     * 类型为 -1 时删除各切点的转场，否则按限定后的时长新增转场。
     */
    public void applyTransitionToAll(TransitionHolder transHolder) {
        if (transHolder == null || transHolder.transition == null) {
            return;
        }
        // Engine transitions and the whole cache are cleared before rebuilding, so holders for
        // clips that no longer exist are dropped too.
        clearVideoTransitions();
        transitions.clear();
        QHVCEditSequenceTrack track = sequenceTracks.get(0);
        if (track != null) {
            QHVCEditSequenceClip[] clips = track.getClips();
            if (clips != null && clips.length > 0) {
                for (int j = 1; j < clips.length; j++) {
                    QHVCEditSequenceClip clip = clips[j];
                    int idx = clip.getIndex();
                    // Each cut gets the template duration clamped for that clip index by
                    // VideoTransitionManager. For example, four clips with indexes 0 to 3 give
                    // holders for 1, 2 and 3.
                    long durationOfTrans = VideoTransitionManager.getInstance().clampDuration(idx, transHolder.transition.getDuration());
                    // For type -1 the removals hit a track already cleared above; the placeholders
                    // still land in the cache.
                    if (transHolder.transition.getType() == -1) {
                        track.removeVideoTransitionByIndex(idx);
                        QHVCEditVideoTransition trans = new QHVCEditVideoTransition();
                        trans.setClipIndex(idx);
                        trans.setType(-1);
                        storeTransition(trans, idx);
                    } else {
                        QHVCEditVideoTransition trans = new QHVCEditVideoTransition();
                        trans.setClipIndex(idx);
                        trans.setDuration(durationOfTrans);
                        trans.setType(transHolder.transition.getType());
                        int ret = track.addVideoTransition(trans);
                        Logger2.logDebugArgs(LOG_TAG, "addAllTransition result " + ret);
                        storeTransition(trans, idx);
                    }
                }
            }
        }
        // Posted even when there is no track.
        EventBus.getDefault().post(new EditorState(0));
    }

    /**
     * 从 EXIF 中读取图片文件的旋转角度（0/90/180/270）。
     */
    public static int getExifRotation(String path) {
        // Unreadable files, and orientations other than the three rotations (including normal,
        // flipped and missing, read as -1), give 0.
        int rotation = 0;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(path);
        } catch (IOException ioe) {
            Logger2.logDebugArgs(LOG_TAG, "cannot read exif" + ioe);
        }
        if (exif != null) {
            // 获取图片的旋转信息
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            switch (orientation) {

                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    // The last case needs no break.
                    rotation = 270;
            }
        }
        return rotation;
    }

    /**
     * 返回音频叠加轨中指定音频类型的数量
     */
    public int countAudioType(AudioType audioType) {
        int count = 0;
        // Counts beans, not tracks. The comparison uses ==, so a match needs the same AudioType
        // instance.
        if (overlayTrackMap != null && !overlayTrackMap.isEmpty()) {
            Set<VEChartletBean> keys = overlayTrackMap.keySet();
            for (VEChartletBean key : keys) {
                VEChartletBean bean = key;
                if (bean.audioType == audioType) {
                    count++;
                }
            }
        }
        return count;
    }

}
