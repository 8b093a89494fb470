/*
 * Records a change of effect type on one track, or on all tracks when the track index is -1, and
 * replays it. The type is read from the height of the start and end Dimension values. create also
 * keeps the per-track effects taken from the state through copyTikTokEffect. undo can then rebuild
 * each track's own effect after an all-tracks change, instead of applying one type to every track.
 * Each successful redo or undo updates CacheManager's timing entries and posts EditorState(32).
 */
package undo.adjust;

import android.util.Log;

import app.core.AppContext;
import app.edit.event.EditorState;
import app.edit.history.UndoableOp;
import app.editor.timeline.effectdata.TikTokEffectState;
import app.edit.timeline.CacheManager;
import app.edit.timeline.VideoTimelineManager;
import app.timeline.model.Dimension;

import com.zenvoria.videoeditor.timeline.effect.QHVCEditTikTokEffect;
import com.trailblazer.supercut.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import org.greenrobot.eventbus.EventBus;

public class EffectUndoCommand implements UndoableOp {
    public int effectType;
    /**
     * Only the height is read, as the effect type to apply. The width is not used here.
     */
    public Dimension originalEffect;
    public Dimension newEffect;
    /**
     * Keyed by track. Only undo's all-tracks path reads it.
     */
    public HashMap<Integer, QHVCEditTikTokEffect> effects = new HashMap<>();

    public static EffectUndoCommand create(TikTokEffectState state) {
        EffectUndoCommand command = new EffectUndoCommand();
        command.effectType = state.trackIndex;
        command.originalEffect = state.startKeyframe;
        command.newEffect = state.endKeyframe;

        if (!state.effects.isEmpty()) {
            for (Entry<Integer, QHVCEditTikTokEffect> entry : state.effects.entrySet()) {
                QHVCEditTikTokEffect copy = VideoTimelineManager.getInstance().copyTikTokEffect(entry.getKey(), entry.getValue());
                command.effects.put(entry.getKey(), copy);
            }
        }
        return command;
    }

    @Override
    public String describe() {
        return AppContext.getContext().getString(R.string.undo_effect);
    }

    @Override
    public boolean redo() {
        boolean b = false;
        if (effectType == -1) {
            // The all-tracks call returns a boolean, while the single-track call below signals
            // success with a 0 return.
            b = VideoTimelineManager.getInstance().applyTikTokToAll(newEffect.height);
            if (b) {
                CacheManager.getInstance().applyTimingToAll(newEffect.height);
            }
        } else {
            b = VideoTimelineManager.getInstance().applyTikTokEffect(effectType, newEffect.height) == 0;
            if (b) {
                CacheManager.getInstance().putTiming(new Dimension(effectType, newEffect.height));
            }
        }
        Log.d("info", "特效 重做: type " + newEffect.height + "是否成功 = " + b );

        if (b) {
            EventBus.getDefault().post(new EditorState(32));
        }
        return b;
    }

    @Override
    public boolean undo() {
        boolean b = false;
        if (effectType == -1) {
            // All effects are cleared first. Then either the original type goes onto every track
            // and the cached timings are dropped, or each saved effect is re-added to its own
            // track.
            VideoTimelineManager.getInstance().allTikTokCleared();

            if (effects == null || effects.isEmpty()) {
                b = VideoTimelineManager.getInstance().applyTikTokToAll(originalEffect.height);
                if (b) {
                    CacheManager.getInstance().clearTimingEntries();
                }
            } else {
                b = true;
                Iterator<Entry<Integer, QHVCEditTikTokEffect>> iterator = effects.entrySet().iterator();
                while (iterator.hasNext()) {
                    Entry<Integer, QHVCEditTikTokEffect> entry = iterator.next();
                    // b carries across entries, so after one failed add no further effects are
                    // added or cached.
                    if (b && VideoTimelineManager.getInstance().addTikTokEffect(entry.getKey(), entry.getValue()) == 0) {
                        b = true;
                    } else {
                        b = false;
                    }
                    if (b) {
                        // The cached type comes from the restored effect itself, not from
                        // originalEffect.
                        CacheManager.getInstance().putTiming(new Dimension(entry.getKey(), entry.getValue().getType()));
                    }
                }
            }
        } else {
            b = VideoTimelineManager.getInstance().applyTikTokEffect(effectType, originalEffect.height) == 0;
            if (b) {
                CacheManager.getInstance().putTiming(new Dimension(effectType, originalEffect.height));
            }
        }
        Log.d("info", "特效 撤销: type " + originalEffect.height + "是否成功 = " + b );

        if (b) {
            EventBus.getDefault().post(new EditorState(32));
        }
        return b;
    }
}
