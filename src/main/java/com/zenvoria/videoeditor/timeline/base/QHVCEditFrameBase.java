/*
 * Shared base for QHVCEditTimeLine and QHVCEditFrameBaseRenderInfo. It holds speed and volume with
 * clamping and dispatches effect add, edit and delete calls to native code by effect type. Each
 * dispatcher takes the owning timeline explicitly. Audio effects are tested before video effects,
 * and any other type gets -899. Adding one of six listed advanced effect types requires
 * QHVCEditAuthorization.isValid(); otherwise the add returns -1 without calling native code.
 */
package com.zenvoria.videoeditor.timeline.base;

import com.zenvoria.videoeditor.auth.QHVCEditAuthorization;
import com.zenvoria.videoeditor.log.QHVCEditLogger;
import com.zenvoria.videoeditor.render.QHVCEditRender;
import com.zenvoria.videoeditor.timeline.QHVCEditTimeLine;
import com.zenvoria.videoeditor.timeline.effect.QHVCDynamicSubtitleEffect;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditAudioEffect;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditDelogoEffect;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditEffect;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditQualityEffect;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditTikTokEffect;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditVideoBlendEffect;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditVideoEffect;
import com.zenvoria.videoeditor.timeline.effect.QHVCKenburnskEffect;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间线和轨道的基类，支持各个音视频效果特效处理
 * 
 *
 */
public abstract class QHVCEditFrameBase extends QHVCEditObject {
    /**
     * Playback speed factor; defaults to 1, and setSpeed keeps it within 0.125..8. volume below
     * defaults to 100, and setVolume keeps it within 0..200.
     */
    public float speed = 1;
    public int volume = 100;
    public List<TimeLineInfo> mTimeLineInfoList = new ArrayList<TimeLineInfo>();

    /**
     * Pairs a timeline with an object; mTimeLineInfoList starts empty.
     */
    public static class TimeLineInfo {
        public QHVCEditTimeLine timeLine;
        public QHVCEditObject object;
    }

    /**
     * Runs after QHVCEditObject has assigned the id; this private native_init is distinct from the
     * one QHVCEditTimeLine declares.
     */
    public QHVCEditFrameBase() {
        native_init();
    }

    public abstract long getDuration(boolean needRealSpeed);

    public abstract int addEffect(QHVCEditEffect effect);

    public abstract int deleteEffect(QHVCEditEffect effect);

    public abstract int editEffect(QHVCEditEffect effect);

    public float getSpeed() {
        return speed;
    }

    public int getVolume() {
        return volume;
    }

    public void setSpeed(float speed) {
        QHVCEditLogger.i(getClass().getSimpleName(), getClass().getSimpleName() + " setSpeed " + speed);

        // Out-of-range values are clamped rather than rejected: 0.05 becomes 0.125 and 12 becomes
        // 8.0, while the log line above still shows the requested value.
        if (speed < 0.125f) {
            speed = 0.125f;
        } else if (speed > 8.0f) {
            speed = 8.0f;
        }

        this.speed = speed;
    }

    public void setVolume(int value) {
        QHVCEditLogger.i(getClass().getSimpleName(), getClass().getSimpleName() + " setVolume " + value);

        // Clamped to 0..200: -5 becomes 0 and 250 becomes 200.
        if (value < 0) {
            value = 0;
        } else if (value > 200) {
            value = 200;
        }

        this.volume = value;
    }

    /**
     * 添加特效
     * 
     * @param timeLine
     *            时间线的引用
     * @param effect
     *            效果滤镜
     */
    public int addEffect(QHVCEditTimeLine timeLine, QHVCEditEffect effect) {
        // Only the six classes listed here need authorization, and the check runs before type
        // dispatch; other effects skip it.
        if ((effect instanceof QHVCEditVideoBlendEffect || effect instanceof QHVCEditDelogoEffect
                || effect instanceof QHVCDynamicSubtitleEffect || effect instanceof QHVCKenburnskEffect
                || effect instanceof QHVCEditTikTokEffect
                || effect instanceof QHVCEditQualityEffect) && !QHVCEditAuthorization.isValid()) {
            QHVCEditLogger.e(getClass().getSimpleName(),
                    getClass().getSimpleName() + " " + "addEffect failed advanced");
            return -1;
        }

        // Audio is tested first, so an effect that is an instance of both an audio and a video
        // effect class takes the audio path.
        if (effect instanceof QHVCEditAudioEffect) {
            return native_add_audio_effect(timeLine, (QHVCEditAudioEffect) effect);
        } else if (effect instanceof QHVCEditVideoEffect) {
            // Only video effects are registered with QHVCEditRender, and this happens before the
            // native add, whatever that call returns.
            QHVCEditRender.addObject(effect);
            return native_add_video_effect(timeLine, (QHVCEditVideoEffect) effect);
        }
        // Returned when the effect is neither an audio nor a video effect; a null effect also
        // lands here because instanceof is false for null.
        return -899;
    }

    public int editEffect(QHVCEditTimeLine timeLine, QHVCEditEffect effect) {
        // Edit and delete dispatch by type only, with no authorization check, and use the same
        // -899 fallback.
        if (effect instanceof QHVCEditAudioEffect) {
            return native_edit_audio_effect(timeLine, (QHVCEditAudioEffect) effect);
        } else if (effect instanceof QHVCEditVideoEffect) {
            return native_edit_video_effect(timeLine, (QHVCEditVideoEffect) effect);
        }
        return -899;
    }

    public int deleteEffect(QHVCEditTimeLine timeLine, QHVCEditEffect effect) {
        if (effect instanceof QHVCEditAudioEffect) {
            return native_delete_audio_effect(timeLine, (QHVCEditAudioEffect) effect);
        } else if (effect instanceof QHVCEditVideoEffect) {
            return native_delete_video_effect(timeLine, (QHVCEditVideoEffect) effect);
        }
        return -899;
    }

    private native void native_init();

    private native int native_add_audio_effect(QHVCEditTimeLine timeLine, QHVCEditAudioEffect effect);

    private native int native_delete_audio_effect(QHVCEditTimeLine timeLine, QHVCEditAudioEffect effect);

    private native int native_edit_audio_effect(QHVCEditTimeLine timeLine, QHVCEditAudioEffect effect);

    private native int native_add_video_effect(QHVCEditTimeLine timeLine, QHVCEditVideoEffect effect);

    private native int native_delete_video_effect(QHVCEditTimeLine timeLine, QHVCEditVideoEffect effect);

    private native int native_edit_video_effect(QHVCEditTimeLine timeLine, QHVCEditVideoEffect effect);

}
