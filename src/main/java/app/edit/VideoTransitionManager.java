/*
 * Shared singleton state for editing the transition between two adjacent clips on the first
 * sequence track. setClips records the clips, currentIndex picks the boundary (the clip at
 * currentIndex and the one before it), and percent scales the duration. getTransitionDuration and
 * getMaxTransitionDuration derive lengths from the shorter of those two clips, clampDuration
 * bounds a requested length, and setTransitionDuration writes a length to the engine's transition
 * at currentIndex. computeTransitionStart places the start of the transition set with
 * setVideoTransition, and getIconResId maps transition types to drawable icons.
 */
package app.edit;

import android.util.Log;

import com.zenvoria.videoeditor.timeline.clip.QHVCEditClip;
import com.zenvoria.videoeditor.timeline.track.QHVCEditSequenceTrack;
import com.zenvoria.videoeditor.timeline.transition.QHVCEditVideoTransition;
import com.trailblazer.supercut.R;

import app.edit.timeline.VideoTimelineManager;
import app.editor.effect.TimelineClipManager;
import app.editor.thumbnail.TrackClip;
import app.log.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoTransitionManager {

    /**
     * Maps transition type codes to icon drawables; filled once in the static block below.
     */
    public static final Map<Integer, Integer> iconByType = new HashMap<>();

    public static volatile VideoTransitionManager instance;

    public int currentIndex;
    public QHVCEditVideoTransition videoTransition;
    /**
     * Boundary indices 1 to clips.length - 1, rebuilt by setClips.
     */
    public List<Integer> clipIndices = new ArrayList<>();
    public QHVCEditClip[] clips;
    /**
     * Read as a percentage: getTransitionDuration multiplies by it and divides by 100.
     */
    public int percent;

    public static VideoTransitionManager getInstance() {
        if (instance == null)
            synchronized (VideoTransitionManager.class) {
                if (instance == null)
                    instance = new VideoTransitionManager();
            }
        return instance;
    }

    /**
     * Computes the clip start minus 500, minus the current transition length, minus the stored
     * length of the transition before it; returns 0 when no transition is set or its clip is not
     * found. The current length comes from getTransitionDuration, which uses currentIndex rather
     * than the transition's own clip index. Example: start 10000, current 1250 and previous 800
     * give 7450.
     */
    public long computeTransitionStart() {
        if (videoTransition == null) {
            return 0L;
        }
        int clipIndex = videoTransition.getClipIndex();
        TrackClip clip = TimelineClipManager.getInstance().findClip(clipIndex);
        if (clip == null)
            return 0L;
        long startTime = clip.getOffsetStart() ;
        long preDuration = VideoTimelineManager.getInstance().getTransitionDuration(clipIndex-1);
        long result = startTime - 500 - getTransitionDuration() - preDuration;
        Logger2.logDebugArgs("VETransitionMgr", new Object[]{"startTime " + startTime + " currentClip " + clipIndex + " index " + getTransitionDuration() + " result " + result + " preDuration " + preDuration});
        return result;
    }

    /**
     * Returns -1 for any unlisted type; the key -1 itself maps to R.drawable.icon_transition.
     */
    public int getIconResId(int type) {
        if (iconByType.containsKey(type))
            return iconByType.get(type);
        return -1;
    }

    static {
        iconByType.put(-1, R.drawable.icon_transition);
        iconByType.put(0x2f, R.drawable.icon_ve_trans_zhifanshu);
        iconByType.put(0x35, R.drawable.icon_ve_trans_panghaixing);
        iconByType.put(0x2b, R.drawable.icon_ve_trans_tiaowendiehua);
        iconByType.put(0x29, R.drawable.icon_ve_trans_jiaopianranshao);
        iconByType.put(0x1f, R.drawable.icon_ve_trans_daoyingtuiru);
        iconByType.put(0x19, R.drawable.icon_ve_trans_duijiaojibian);
        iconByType.put(0x1a, R.drawable.icon_ve_trans_xiangpianpinjie);
        iconByType.put(0x1b, R.drawable.icon_ve_trans_bowenjibian);
        iconByType.put(0x1c, R.drawable.icon_ve_trans_wanhuatong);
        iconByType.put(0x22, R.drawable.icon_ve_trans_xiangsuwajie);
        iconByType.put(0x16, R.drawable.icon_ve_trans_kunchongyan);
        iconByType.put(0x17, R.drawable.icon_ve_trans_xiangsufeng);
        iconByType.put(0x15, R.drawable.icon_ve_trans_caisejingge);
        iconByType.put(0x03, R.drawable.icon_ve_trans_shizisuofang);
        iconByType.put(0x1e, R.drawable.icon_ve_trans_toushixuanzhuan);
        iconByType.put(0x27, R.drawable.icon_ve_trans_baiseshanguang);
        iconByType.put(0x13, R.drawable.icon_ve_trans_maoboli);
        iconByType.put(0x36, R.drawable.icon_ve_trans_guangxiancachu);
        iconByType.put(0x25, R.drawable.icon_ve_trans_fangkuaicachu);
        iconByType.put(0x0c, R.drawable.icon_ve_trans_xiangxiacachu);
        iconByType.put(0x0b, R.drawable.icon_ve_trans_xiangshangcachu);
        iconByType.put(0x18, R.drawable.icon_ve_trans_xiangxiatanta);
        iconByType.put(0x0d, R.drawable.icon_ve_trans_shizhencachu);
        iconByType.put(0x26, R.drawable.icon_ve_trans_fengshacachu);
        iconByType.put(0x20, R.drawable.icon_ve_trans_toushicachu);
        iconByType.put(0x0e, R.drawable.icon_ve_trans_danrudanchu);
        iconByType.put(0x0f, R.drawable.icon_ve_trans_heisejianbian);
        iconByType.put(0x10, R.drawable.icon_ve_trans_baisejianbian);
        iconByType.put(0x02, R.drawable.icon_ve_trans_xinhaoganrao);
        iconByType.put(0x23, R.drawable.icon_ve_trans_secairongjie);
        iconByType.put(0x2c, R.drawable.icon_ve_trans_guangquansuofang);
        iconByType.put(0x05, R.drawable.icon_ve_trans_jihanzhidi);
        iconByType.put(0x06, R.drawable.icon_ve_trans_baiyechuang);

        iconByType.put(0x3a, R.drawable.icon_ve_trans_tuijin);
        iconByType.put(0x3b, R.drawable.icon_ve_trans_layuan);
        iconByType.put(0x3c, R.drawable.icon_ve_trans_zuoxuan);
        iconByType.put(0x3d, R.drawable.icon_ve_trans_youxuan);
        iconByType.put(0x3e, R.drawable.icon_ve_trans_zuohua);
        iconByType.put(0x3f, R.drawable.icon_ve_trans_youhua);
        iconByType.put(0x40, R.drawable.icon_ve_trans_shanghua);
        iconByType.put(0x41, R.drawable.icon_ve_trans_xiahua);
        iconByType.put(0x21, R.drawable.icon_ve_trans_lifangti);
        iconByType.put(0x2a, R.drawable.icon_ve_trans_mengxingshifen);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    /**
     * A null or empty array is ignored and keeps the previous clips. Example: four clips give
     * boundary indices [1, 2, 3].
     */
    public void setClips(QHVCEditClip[] clips) {
        if (clips == null || clips.length == 0) {
            return;
        }
        this.clips = clips;
        this.clipIndices.clear();
        int size = clips.length;
        for (int i = 1; i < size; i++) {
            clipIndices.add(i);
        }
    }

    /**
     * Takes the shorter neighbor at the boundary, halves it when under 5000 and caps it at 4500.
     * It then scales that by percent, adds 500 and never exceeds the halved or raw minimum.
     * Example: clips 3000 and 8000 give 1500; at 50 percent that is 750 + 500 = 1250, and at 100
     * percent 2000 is cut back to 1500. Returns 0 when either neighbor is out of range.
     */
    public long getTransitionDuration() {
        QHVCEditClip left = getClipAt(currentIndex - 1);
        if (left == null) return 0L;
        long leftClipDur = left.getDuration(true);

        QHVCEditClip right = getClipAt(currentIndex);
        if (right == null) return 0L;
        long rightClipDur = right.getDuration(true);
        long minDuration = Math.min(leftClipDur, rightClipDur);
        if (minDuration < 5000) {
            minDuration = minDuration / 2;
        }
        long result = Math.min(4500, minDuration);
        long usefulSpace = result * this.percent / 100;
        result = usefulSpace + 500;
        return Math.min(result, minDuration);
    }

    /**
     * Uses the same shorter-neighbor and halving rule, then subtracts 500 and caps at 4500.
     * Example: 3000 halves to 1500, giving 1000, while 10000 gives 4500. For clips that pass
     * canTransition (both over 1000) the result does not drop below 0.
     */
    public long getMaxTransitionDuration() {
        QHVCEditClip left = getClipAt(currentIndex - 1);
        if (left == null) return 0L;
        long leftClipDur = left.getDuration(true);

        QHVCEditClip right = getClipAt(currentIndex);
        if (right == null) return 0L;
        long rightClipDur = right.getDuration(true);
        long minDuration = Math.min(leftClipDur, rightClipDur);
        if (minDuration < 5000) {
            minDuration = minDuration / 2;
        }
        long usefulSpace = minDuration - 500;
        return Math.min(4500L, usefulSpace);
    }

    /**
     * Keeps the requested length when the shorter neighbor at boundary currentClip is at least
     * that long, and otherwise falls back to half the shorter neighbor. Example: neighbors 2000
     * and 6000 with a request of 3000 give 1000, while a request of 1500 stays 1500. Returns 0
     * when either neighbor is out of range.
     */
    public long clampDuration(int currentClip, long realAddDuration) {
        QHVCEditClip left = getClipAt(currentClip - 1);
        if (left == null) return 0L;
        long leftClipDur = left.getDuration(true);
        QHVCEditClip right = getClipAt(currentClip);
        if (right == null) return 0L;
        long rightClipDur = right.getDuration(true);
        long minDuration = Math.min(leftClipDur, rightClipDur);
        long realDuration = minDuration < realAddDuration ?
                minDuration / 2 : realAddDuration;
        Logger2.logDebugArgs("VETransitionMgr", new Object[]{"realAddDuration " + realDuration});
        return realDuration;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    /**
     * Only updates an existing transition at currentIndex on track 0; with none there, nothing
     * happens. updateTransition runs whatever editVideoTransition returns, and a nonzero result is
     * only logged.
     */
    public void setTransitionDuration(long value) {
        QHVCEditSequenceTrack track = (QHVCEditSequenceTrack) VideoTimelineManager.getInstance().getSequenceTracks().get(0);
        QHVCEditVideoTransition videoTransition = track.getVideoTransition(currentIndex);
        if (videoTransition != null) {
            videoTransition.setDuration(value);
            int res = track.editVideoTransition(videoTransition);
            VideoTimelineManager.getInstance().updateTransition(videoTransition);
            if (res != 0) {
                Log.e("VETransitionMgr", "editTransition error" + res);
            }
            Log.d("VETransitionMgr", "editTransition duration" + value);
        }
    }

    /**
     * Returns null for an index outside 0..clips.length - 1; the duration methods turn that into 0
     * and canTransition into false.
     */
    public QHVCEditClip getClipAt(int index) {
        QHVCEditSequenceTrack track = (QHVCEditSequenceTrack) VideoTimelineManager.getInstance().getSequenceTracks().get(0);
        return index < clips.length && index >= 0 ? track.getClipByIndex(index) : null;
    }

    /**
     * Scans linearly, comparing each clip's own index with the argument; when several match the
     * last position wins, and -1 means none matched.
     */
    public int findClipPosition(long clipIndex) {
        int position = -1;
        for (int i = 0; i < clips.length; i++) {
            if (clipIndex == clips[i].getIndex()) {
                position = i;
            }
        }
        return position;
    }

    /**
     * Both neighbors of the boundary must be EditSequenceClip instances longer than 1000; an
     * out-of-range index yields null, which fails the instanceof test.
     */
    public boolean canTransition(int index) {
        QHVCEditClip left = getClipAt(index - 1);
        if (!(left instanceof EditSequenceClip)) return false;
        if (left.getDuration(true) <= 1000) return false;
        QHVCEditClip right = getClipAt(index);
        if (!(right instanceof EditSequenceClip)) return false;
        return right.getDuration(true) > 1000;
    }

    public void setVideoTransition(QHVCEditVideoTransition videoTransition) {
        this.videoTransition = videoTransition;
    }
}
