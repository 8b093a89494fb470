/*
 * Routes the audio and video add, edit and delete calls through three shared helpers that, under
 * the EditEngine class lock, keep each effect by id in its timeline's map and in an order list.
 * Adding a known id replaces the map entry but keeps its place in that order.
 */
package standin.videoeditor;

import com.zenvoria.videoeditor.timeline.QHVCEditTimeLine;
import com.zenvoria.videoeditor.timeline.base.QHVCEditFrameBase;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditAudioEffect;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditEffect;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditVideoEffect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stand-in for the vendor video SDK's native engine (see {@link EditEngine}): the native methods
 * of QHVCEditFrameBase, the base of timelines, tracks and clips. Effects are kept by the timeline
 * they are added through, with the timeline, track or clip that added them. Results: 0 done,
 * -1 unknown timeline or effect.
 */
@Implements(QHVCEditFrameBase.class)
public class ShadowQHVCEditFrameBase {

    @RealObject
    protected QHVCEditFrameBase realFrameBase;

    @Implementation
    protected int native_add_audio_effect(QHVCEditTimeLine timeLine, QHVCEditAudioEffect effect) {
        return addEffect(timeLine, effect);
    }

    @Implementation
    protected int native_delete_audio_effect(QHVCEditTimeLine timeLine, QHVCEditAudioEffect effect) {
        return deleteEffect(timeLine, effect);
    }

    @Implementation
    protected int native_edit_audio_effect(QHVCEditTimeLine timeLine, QHVCEditAudioEffect effect) {
        return editEffect(timeLine, effect);
    }

    @Implementation
    protected int native_add_video_effect(QHVCEditTimeLine timeLine, QHVCEditVideoEffect effect) {
        return addEffect(timeLine, effect);
    }

    @Implementation
    protected int native_delete_video_effect(QHVCEditTimeLine timeLine, QHVCEditVideoEffect effect) {
        return deleteEffect(timeLine, effect);
    }

    @Implementation
    protected int native_edit_video_effect(QHVCEditTimeLine timeLine, QHVCEditVideoEffect effect) {
        return editEffect(timeLine, effect);
    }

    /**
     * Adding an effect that is already there takes its new values.
     */
    private int addEffect(QHVCEditTimeLine timeLine, QHVCEditEffect effect) {
        synchronized (EditEngine.class) {
            EditEngine.Timeline timeline = EditEngine.timeline(timeLine);
            if (timeline == null || effect == null) {
                return -1;
            }
            if (timeline.effects.put(effect.getId(), new EditEngine.Effect(realFrameBase, effect)) == null) {
                timeline.effectOrder.add(effect.getId());
            }
            return 0;
        }
    }

    private int editEffect(QHVCEditTimeLine timeLine, QHVCEditEffect effect) {
        synchronized (EditEngine.class) {
            EditEngine.Timeline timeline = EditEngine.timeline(timeLine);
            EditEngine.Effect kept = timeline == null || effect == null ? null : timeline.effects.get(effect.getId());
            if (kept == null) {
                return -1;
            }
            kept.edit(effect);
            return 0;
        }
    }

    private int deleteEffect(QHVCEditTimeLine timeLine, QHVCEditEffect effect) {
        synchronized (EditEngine.class) {
            EditEngine.Timeline timeline = EditEngine.timeline(timeLine);
            if (timeline == null || effect == null || timeline.effects.remove(effect.getId()) == null) {
                return -1;
            }
            timeline.effectOrder.remove(effect.getId());
            return 0;
        }
    }
}
