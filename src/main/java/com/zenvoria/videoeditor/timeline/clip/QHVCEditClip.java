/*
 * Abstract model of one media entry on a track: source path, trim points in the source, rotation,
 * pitch, speed mode, display time and position index, plus a type tag from Type. Effect add,
 * delete and edit calls are forwarded to base-class overloads with the object two levels up
 * (track, then its parent), and each result is logged. getDuration either asks native code using
 * that same grandparent and this clip's id, or subtracts the stored trim points. A parent track
 * must be set before any of these, since each one dereferences getParent().getParent().
 */
package com.zenvoria.videoeditor.timeline.clip;

import com.zenvoria.videoeditor.log.QHVCEditLogger;
import com.zenvoria.videoeditor.timeline.QHVCEditTimeLine;
import com.zenvoria.videoeditor.timeline.base.QHVCEditFrameBaseRenderInfo;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditEffect;
import com.zenvoria.videoeditor.timeline.track.QHVCEditTrack;

public abstract class QHVCEditClip extends QHVCEditFrameBaseRenderInfo {
    public String path = null;
    /**
     * -1 means not set yet; for Picture clips getStartTime hides this field and reports 0.
     */
    public long startTime = -1;
    public long endTime = -1;
    public int rotate = 0;
    public int pitch = 0;
    /**
     * Stored separately from the trim points; getDuration(false) never reads it, so a caller must
     * keep the two consistent.
     */
    public long time = -1;
    public int type;
    /**
     * Stays -1 until setIndex; QHVCEditEffect.setParent copies it when an effect is attached to a
     * sequence clip, so it must be set before that.
     */
    public int index = -1;
    /**
     * The default changes audio speed without keeping the pitch; TEMPO keeps it.
     */
    public int mSpeedMode = SpeedMode.VE_SPEED_MODE_SETRATE;

    public interface Type {
        /**
         * 视频片段
         */
        int Video = 0;
        /**
         * 图片片段
         */
        int Picture = 1;
        /**
         * 音频片段
         */
        int Audio = 2;
    }

    public interface SpeedMode {
        /**
         * 改变音频速度，不保持音调不变
         */
        int VE_SPEED_MODE_SETRATE = 0;
        /**
         * 改变音频速度，保持音调不变
         */
        int VE_SPEED_MODE_TEMPO = 1;
    }


    /**
     * The track is stored first so that effect and duration calls can reach its parent; the type
     * should be one of the Type constants.
     */
    public QHVCEditClip(QHVCEditTrack parent, int type) {
        setParent(parent);
        this.type = type;
    }

    @Override
    public int addEffect(QHVCEditEffect effect) {
        // The owner is found by walking clip to track to that track's parent, so a clip not yet
        // placed in a parented track fails here; the return code is passed through unchanged after
        // logging.
        int ret = addEffect(getParent().getParent(), effect);
        QHVCEditLogger.i(this.getClass().getSimpleName(), this.getClass().getSimpleName() + " addEffect " + effect.getClass().getSimpleName() + " " + effect.toString() + " ret:" + ret);
        return ret;
    }

    @Override
    public int deleteEffect(QHVCEditEffect effect) {
        int ret = deleteEffect(getParent().getParent(), effect);
        QHVCEditLogger.i(this.getClass().getSimpleName(), this.getClass().getSimpleName() + " deleteEffect " + effect.getClass().getSimpleName() + " " + effect.toString() + " ret:" + ret);
        return ret;
    }

    @Override
    public int editEffect(QHVCEditEffect effect) {
        int ret = editEffect(getParent().getParent(), effect);
        QHVCEditLogger.i(this.getClass().getSimpleName(), this.getClass().getSimpleName() + " editEffect " + effect.getClass().getSimpleName() + " " + effect.toString() + " ret:" + ret);
        return ret;
    }

    /**
     * 获取剪辑时长
     *
     * @param fromFile true：从底层获取，false：结束时间减开始时间
     * @return 剪辑时长
     */
    @Override
    public long getDuration(boolean fromFile) {
        QHVCEditLogger.i(this.getClass().getSimpleName(), this.getClass().getSimpleName() + " getDuration" + fromFile);
        if (fromFile) {
            // The native side resolves the clip by its id inside the grandparent, so the result
            // reflects the underlying media, not the Java fields.
            return native_get_duration(getParent().getParent(), getId());
        } else {
            // With startTime 1000 and endTime 5000 this gives 4000; with both still at -1 it gives
            // 0; with only startTime set to 1000 it gives -1001.
            return endTime - startTime;
        }
    }

    public long getEndTime() {
        return endTime;
    }

    public int getIndex() {
        return index;
    }

    public String getPath() {
        return path;
    }

    public int getPitch() {
        return pitch;
    }

    @Override
    public QHVCEditTrack getParent() {
        // Narrows the stored parent; a parent that is not a QHVCEditTrack throws
        // ClassCastException here.
        return (QHVCEditTrack) super.getParent();
    }

    /**
     * 获取旋转角度
     *
     * @return 度数
     */
    public int getRotate() {
        return rotate;
    }

    /**
     * 音频倍率模式
     *
     * @return 返回音频倍率模式
     */
    public int getSpeedMode() {
        return mSpeedMode;
    }

    public long getStartTime() {
        // A still picture has no offset into its source, so 0 is reported, while the raw field
        // used by getDuration(false) stays unchanged.
        if (type == Type.Picture) {
            return 0;
        } else {
            return startTime;
        }
    }

    /**
     * 获取片段时长
     *
     * @return 片段时长
     */
    public long getTime() {
        return time;
    }

    public long getTrackId() {
        // The lookup is done from the parent track object, not from this clip's id.
        return native_get_track_id(getParent());
    }

    private native long native_get_track_id(QHVCEditTrack track);

    /**
     * @hide
     */
    public int getType() {
        return type;
    }

    /**
     * 设置结束时间
     *
     * @param endTime 片段数据的结束时间
     */
    public void setEndTime(long endTime) {
        QHVCEditLogger.i(this.getClass().getSimpleName(), this.getClass().getSimpleName() + " setEndTime" + endTime);
        this.endTime = endTime;
    }

    /**
     * 设置片段索引
     *
     * @param index 索引
     */
    public void setIndex(int index) {
        this.index = index;
        QHVCEditLogger.i(this.getClass().getSimpleName(), this.getClass().getSimpleName() + " setIndex" + index);
    }

    /**
     * 设置文件路径
     *
     * @param path 片段文件路径
     */
    public void setPath(String path) {
        QHVCEditLogger.i(this.getClass().getSimpleName(), this.getClass().getSimpleName() + " setPath" + path);
        this.path = path;
    }

    /**
     * 设置音调
     *
     * @param pitch 音调
     */
    public void setPitch(int pitch) {
        QHVCEditLogger.i(this.getClass().getSimpleName(), this.getClass().getSimpleName() + " setPitch" + pitch);
        this.pitch = pitch;
    }

    /**
     * 设置旋转角度
     *
     * @param rotate 角度
     */
    public void setRotate(int rotate) {
        // Any value is stored without logging or range checks.
        this.rotate = rotate;
    }

    /**
     * 设置音频倍率模式
     *
     * @param mSpeedMode {@link SpeedMode}
     */
    public void setSpeedMode(int mSpeedMode) {
        // No check that the value is one of the SpeedMode constants.
        this.mSpeedMode = mSpeedMode;
    }

    /**
     * 设置片段在原始文件中的开始时间点
     *
     * @param startTime 片段数据的开始时间
     */
    public void setStartTime(long startTime) {
        QHVCEditLogger.i(this.getClass().getSimpleName(), this.getClass().getSimpleName() + " setStartTime" + startTime);
        this.startTime = startTime;
    }

    /**
     * 设置片段时长
     *
     * @param time 长度
     */
    public void setTime(long time) {
        this.time = time;
        QHVCEditLogger.i(this.getClass().getSimpleName(), this.getClass().getSimpleName() + " setTime" + time);
    }

    private native long native_get_duration(QHVCEditTimeLine parent, long id);
}
