/*
 * Extends the engine's sequence clip with editor-side state: layer and priority, an effect time
 * window, trim and crop points, a background, flip and rotation state, and its filter, animation
 * and quality effects. duplicate builds a fresh clip on a given track and sets its effect window
 * from this clip's. It then calls copyParamsFrom, which rebuilds the filter, animation and quality
 * effects on the new track over that window and carries over background, crop, render border and
 * flip. setFlipInfo restores a stored flip state wholesale, while applyFlip applies one flip or
 * rotation step and writes the result back.
 */
package app.edit;

import android.graphics.Color;
import android.util.Log;

import app.background.BackgroundConfig;
import app.editor.thumbnail.TrackClip;
import app.edit.timeline.CacheManager;
import app.edit.timeline.VideoTimelineManager;
import app.edit.event.TrackHolder;
import app.editor.undo.clip.ClipState;
import app.geometry.Bounds;
import app.geometry.Region;
import app.timeline.model.CropState;

import com.zenvoria.videoeditor.timeline.clip.QHVCEditSequenceClip;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditQualityEffect;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditTikTokEffect;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditVideoFilterEffect;
import com.zenvoria.videoeditor.timeline.track.QHVCEditSequenceTrack;

import java.util.HashMap;
import java.util.Map;

/**
 * 在QHVCEditSequenceClip增加edit侧的参数
 */
public class EditSequenceClip extends QHVCEditSequenceClip {

    public int priority;
    public int layer;
    public QHVCEditVideoFilterEffect videoFilter;
    public String effectPath;
    /**
     * Keyed by effect type, so the clip holds at most one quality effect per type;
     * putQualityEffect replaces and removeQualityEffect drops by that key.
     */
    public HashMap<Integer, QHVCEditQualityEffect> qualityEffects;
    public Bounds assetInfo;
    /**
     * Start and end of the window that copyParamsFrom uses to time every effect it rebuilds;
     * duplicate sets the end to effectStart plus the clip duration.
     */
    public long effectStart;
    public long effectEnd;

    public long trimIn;
    public long trimOut;
    public boolean reversed;

    public BackgroundConfig background;
    /**
     * Stays -1 until setFlipInfo or applyFlip stores the flip style's value here.
     */
    public int flipIndex = -1;
    public ClipState flipInfo;
    public boolean locked;
    public QHVCEditTikTokEffect tikTokEffect;

    public long cropStart, cropEnd;
    /**
     * Marks the blank placeholder clip (addBlankClip), which shows the empty-clip image.
     */
    public boolean empty;

    public EditSequenceClip(QHVCEditSequenceTrack parentTrack, int type) {
        super(parentTrack, type);
        // Created here so putQualityEffect, removeQualityEffect and copyParamsFrom can write to
        // the map without a null check.
        qualityEffects = new HashMap<>();
    }

    /**
     * Reads only this clip's effect window, so effectStart and effectEnd must be set before the
     * call; duplicate sets them first. Each copied effect is a new object created on newTrack
     * rather than the old clip's instance, and each is registered through addEffect.
     */
    public void copyParamsFrom(EditSequenceClip old, QHVCEditSequenceTrack newTrack, TrackClip newClip) {
        setVolume(old.getVolume());
        // applyBackground is given this clip, so both the stored config and the rendered
        // background land on the copy.
        if (old.getBackground() != null)
            applyBackground(this, old.getBackground());

        // 1.视频滤镜
        QHVCEditVideoFilterEffect videoFilter = old.getVideoFilter();
        // The filter is copied onto this clip's own filter object, which is created on newTrack
        // when this clip has none yet.
        if (videoFilter != null) {
            if (this.videoFilter == null) {
                this.videoFilter = new QHVCEditVideoFilterEffect(newTrack);
            }
            this.videoFilter.setStartTime(getEffectStart());
            this.videoFilter.setEndTime(getEffectEnd());
            this.videoFilter.setPath(videoFilter.getPath());
            this.videoFilter.setIntensity(videoFilter.getIntensity());
            addEffect(this.videoFilter);
        }

        // 2.动画特效
        QHVCEditTikTokEffect tikTokEffect = old.getTikTokEffect();
        if (tikTokEffect != null) {
            if (this.tikTokEffect == null) {
                this.tikTokEffect = new QHVCEditTikTokEffect(newTrack);
            }
            this.tikTokEffect.setStartTime(getEffectStart());
            this.tikTokEffect.setEndTime(getEffectEnd());
            this.tikTokEffect.setType(tikTokEffect.getType());
            // The character path is copied only when the animation type is 4; other types carry
            // the type alone.
            if (tikTokEffect.getType() == 4) {
                this.tikTokEffect.setCharacterPath(tikTokEffect.getCharacterPath());
            }
            addEffect(this.tikTokEffect);
        }

        // 3.画面质量特效
        HashMap<Integer, QHVCEditQualityEffect> qualityEffects = old.getQualityEffects();
        if (qualityEffects != null && !qualityEffects.isEmpty()) {
            for (Map.Entry<Integer, QHVCEditQualityEffect> entry : qualityEffects.entrySet()) {
                QHVCEditQualityEffect value = entry.getValue();
                // A fresh effect per entry, timed to this clip's window rather than the old one's;
                // putting it under its type replaces any effect of that type this clip already
                // held.
                QHVCEditQualityEffect fromQuality = new QHVCEditQualityEffect(newTrack);
                fromQuality.setStartTime(getEffectStart());
                fromQuality.setEndTime(getEffectEnd());
                fromQuality.setIntensity(value.getIntensity());
                fromQuality.setType(value.getType(), value.getPath(), value.getPath2());
                this.qualityEffects.put(value.getType(), fromQuality);
                addEffect(fromQuality);
            }
        }

        // 4.裁剪特效
        Bounds asset = old.getAssetInfo();
        if (asset != null) {
            // The old clip's bounds become this clip's border, then fitClipToRender fits the clip
            // to the preview timeline's output width and height.
            setClipBorder(asset.left, asset.top, asset.right, asset.bottom);
            setAssetInfo(asset);
            VideoTimelineManager.getInstance().fitClipToRender(
                    VideoTimelineManager.getInstance().getPreviewTimeLine().getOutputWidth(), VideoTimelineManager.getInstance().getPreviewTimeLine().getOutputHeight(), this);
            // The cached crop state is looked up by the old clip's id, and a state built with this
            // clip's id is stored, so later lookups by the new id find it.
            CropState replace = CacheManager.getInstance().findSegment((int) old.getId());
            CropState mode = replace.withMode((int) getId());
            CacheManager.getInstance().putSegment(mode);
            Log.e("info", "copyClipParams: old id = " + old.getId() + ", new id = " + getId());
        }

        // The render border comes from the timeline clip passed in, not from the old clip, and is
        // left unchanged when that clip has no region.
        Region region = newClip.getEffectConfig();
        if (region != null) {
            setRenderBorder(region.left, region.top, region.right, region.bottom);
        }

        // 5.翻转、旋转
        setFlipInfo(old.getFlipInfo());
    }

    public int getPriority() {
        return priority;
    }

    public int getLayer() {
        return layer;
    }

    public QHVCEditVideoFilterEffect getVideoFilter() {
        return videoFilter;
    }

    public String getEffectPath() {
        return effectPath;
    }

    public HashMap<Integer, QHVCEditQualityEffect> getQualityEffects() {
        return qualityEffects;
    }

    @Override
    public int getType() {
        return super.getType();
    }

    public long getEffectEnd() {
        return effectEnd;
    }

    public long getEffectStart() {
        return effectStart;
    }

    public long getTrimOut() {
        return trimOut;
    }

    public long getTrimIn() {
        return trimIn;
    }

    public ClipState getFlipInfo() {
        return flipInfo;
    }

    public int getFlipIndex() {
        return flipIndex;
    }

    public QHVCEditTikTokEffect getTikTokEffect() {
        return tikTokEffect;
    }

    public long getCropEnd() {
        return cropEnd;
    }

    public long getCropStart() {
        return cropStart;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isReversed() {
        return reversed;
    }

    public boolean isEmpty() {
        return empty;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    /**
     * Clears both flips and the quarter-turn rotation, the same reset applyFlip performs inline
     * for flip index -1.
     */
    public void resetFlip() {
        this.setHorizontalFlip(false);
        this.setVerticalFlip(false);
        this.setRotation90(0);
    }

    public void setTrimOut(long technical) {
        this.trimOut = technical;
    }

    public void setTrimIn(long trimIn) {
        this.trimIn = trimIn;
    }

    public void setCropEnd(long technical) {
        this.cropEnd = technical;
    }

    public void setCropStart(long cropStart) {
        this.cropStart = cropStart;
    }

    public void setEffectStart(long effectStart) {
        this.effectStart = effectStart;
    }

    /**
     * Removes by the effect's type, so whatever effect is stored under that type is dropped,
     * whether or not it is the same object.
     */
    public void removeQualityEffect(QHVCEditQualityEffect content) {
        this.qualityEffects.remove(content.getType());
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public Bounds getAssetInfo() {
        return assetInfo;
    }

    /**
     * Copies identity and timing, then copyParamsFrom fills in effects and other settings.
     * Example: effectStart 2000 and a duration of 3000 give the copy an effect window of 2000 to
     * 5000.
     */
    public EditSequenceClip duplicate(QHVCEditSequenceTrack track, TrackClip regionInfo) {
        EditSequenceClip clipNew = new EditSequenceClip(track, getType());
        clipNew.setPath(getPath());
        clipNew.setIndex(index);
        clipNew.setLayer(layer);
        clipNew.setPriority(priority);

        clipNew.setStartTime(getStartTime());
        clipNew.setEndTime(getEndTime());

        clipNew.setEffectStart(effectStart);
        clipNew.setEffectPath(getEffectPath());
        // Must come before copyParamsFrom, which times every copied effect to this window.
        clipNew.setEffectEnd(effectStart + getDuration(true));

        // A fixed default border; copyParamsFrom overwrites it when the source clip has asset
        // bounds.
        clipNew.setBorder(0.5f, 0.5f, 1f, 1f);
        clipNew.copyParamsFrom(this, track, regionInfo);

        return clipNew;
    }

    /**
     * Reads the stored state as absolute values: locked is the horizontal flip, muted the vertical
     * flip and trackIndex the rotation; the NONE style resets all three instead.
     */
    public void setFlipInfo(ClipState flipInfo) {
        if (flipInfo == null) return;
        this.flipInfo = flipInfo;
        this.flipIndex = flipInfo.style.getValue();
        if (flipInfo.style == TrackHolder.MirrorMode.NONE) {
            resetFlip();
            return;
        }
        setHorizontalFlip(this.flipInfo.locked);
        setVerticalFlip(this.flipInfo.muted);
        setRotation90(this.flipInfo.trackIndex);
    }

    /**
     * Applies a single step chosen by the style value: 0 horizontal flip, 1 vertical flip, 2
     * rotation, -1 reset; other values only store the state. With visible set, the step toggles
     * the current flip or adds 90 to the rotation, otherwise the stored value is applied. The
     * clip's resulting value is then written back into flip. Example: rotation 90 with visible set
     * requests 180 and stores whatever getRotation90 then reports.
     */
    public void applyFlip(ClipState flip) {
        if (flip == null) return;
        this.flipInfo = flip;
        this.flipIndex = flipInfo.style.getValue();
        if (flipIndex == -1) {
            setHorizontalFlip(false);
            setVerticalFlip(false);
            setRotation90(0);
        } else if (flipIndex == 0) {
            boolean horizontalFlip = flipInfo.visible ? !isHorizontalFlip() : flipInfo.locked;
            setHorizontalFlip(horizontalFlip);
            flipInfo.locked = isHorizontalFlip();
        } else if (flipIndex == 1) {
            boolean verticalFlip = flipInfo.visible ? !isVerticalFlip() : flipInfo.muted;
            setVerticalFlip(verticalFlip);
            flipInfo.muted = isVerticalFlip();
        } else if (flipIndex == 2) {
            int rotation90 = flipInfo.visible ? getRotation90() + 90 : flipInfo.trackIndex;
            setRotation90(rotation90);
            flipInfo.trackIndex = getRotation90();
        }
    }

    /**
     * Writes the background onto the clip passed in but records locked and the config on this
     * object; locked is the inverse of config.enabled.
     */
    public void applyBackground(QHVCEditSequenceClip clip, BackgroundConfig config) {
        if (config == null || clip == null) {
            return;
        }
        this.locked = !config.enabled;
        this.background = config;
        switch (config.type) {
            case BgColor:
                clip.setBackgroundPic(null);
                clip.setBlurBackground(false);
                // Splits the packed color into channels scaled to 0..1; for example 0x80FF0000
                // gives red 1.0, green 0, blue 0 and alpha 128/255, about 0.5.
                clip.setBackgroundColor(Color.red(config.intensity) / 255f,
                        Color.green(config.intensity) / 255f, Color.blue(config.intensity) / 255f,
                        Color.alpha(config.intensity) / 255f);
                break;
            case BgPngFile:
                // Picture backgrounds run with blur turned on at a fixed level of 1.
                clip.setBlurBackground(true);
                clip.setBackgroundPic(config.path);
                clip.setBackgroundBlurLevel(1);
                break;
            case Blur:
                clip.setBackgroundPic(null);
                clip.setBlurBackground(true);
                // For blur, the level is taken from config.color.
                clip.setBackgroundBlurLevel(config.color);
                break;
            default:
                break;
        }
    }

    public void setEffectEnd(long effectEnd) {
        this.effectEnd = effectEnd;
    }

    public void setEffectPath(String effectPath) {
        this.effectPath = effectPath;
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    public BackgroundConfig getBackground() {
        return background;
    }

    public void setVideoFilter(QHVCEditVideoFilterEffect videoFilter) {
        this.videoFilter = videoFilter;
    }

    public void setTikTokEffect(QHVCEditTikTokEffect tikTokEffect) {
        this.tikTokEffect = tikTokEffect;
    }

    public void putQualityEffect(QHVCEditQualityEffect content) {
        this.qualityEffects.put(content.getType(), content);
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setAssetInfo(Bounds assetInfo) {
        this.assetInfo = assetInfo;
    }
}
