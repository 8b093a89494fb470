/*
 * Records a quality adjustment made on one track, or on all tracks when the track index is -1, and
 * replays it forward or backward through VideoTimelineManager. create snapshots the values before
 * and after the edit, along with the per-track quality effects held by the state. redo and undo
 * both push values through applyValues, or re-add the saved effects, and then mirror the result
 * into CacheManager. Only when every step succeeds do they post EditorState(32) on the EventBus,
 * so listeners never see a partly failed replay announced.
 */
package undo.adjust;

import android.text.TextUtils;
import android.util.Log;

import app.core.AppContext;
import app.edit.event.EditorState;
import app.edit.history.UndoableOp;
import app.editor.timeline.effectdata.EffectState;
import app.edit.timeline.CacheManager;
import app.edit.timeline.VideoTimelineManager;
import app.timeline.model.MapState;

import com.zenvoria.videoeditor.timeline.effect.QHVCEditQualityEffect;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditQualityEffect.QHVCEditQualityEffectInfo;
import com.trailblazer.supercut.R;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import org.greenrobot.eventbus.EventBus;

public class AdjustUndoCommand implements UndoableOp {
    /**
     * Maps an effect type to its intensity as a whole percent, for example 50 for half strength.
     * applyValues divides it by 100 before applying it.
     */
    public HashMap<Integer, Integer> originalValues = new HashMap<>();
    public HashMap<Integer, Integer> newValues = new HashMap<>();
    /**
     * Keyed by track, then by effect type. It is filled only by create, and only undo's all-tracks
     * path reads it.
     */
    public HashMap<Integer, HashMap<Integer, QHVCEditQualityEffect>> effectsByType = new HashMap<>();
    /**
     * Holds the state's trackIndex; -1 selects the all-tracks path in redo and undo.
     */
    public int effectType;

    public static AdjustUndoCommand create(EffectState qualityEffectState) {
        AdjustUndoCommand command = new AdjustUndoCommand();
        command.effectType = qualityEffectState.trackIndex;
        // putAll copies the entries into this command's own maps, so later changes to the state's
        // maps do not change what redo and undo apply. The new values come from flagSettings and
        // the originals from intSettings.
        command.newValues.putAll(qualityEffectState.flagSettings);
        command.originalValues.putAll(qualityEffectState.intSettings);

        if (!qualityEffectState.effectsByTrack.isEmpty()) {
            Iterator<Entry<Integer, HashMap<Integer, QHVCEditQualityEffect>>> iterator = qualityEffectState.effectsByTrack
                    .entrySet()
                    .iterator();

            while (iterator.hasNext()) {
                Entry<Integer, HashMap<Integer, QHVCEditQualityEffect>> en = iterator.next();
                int integer = en.getKey();
                HashMap<Integer, QHVCEditQualityEffect> value = en.getValue();
                HashMap<Integer, QHVCEditQualityEffect> map1 = new HashMap<>();
                for (Entry<Integer, QHVCEditQualityEffect> entry : value.entrySet()) {
                    // Each stored entry is what copyQualityEffect returns for that type and
                    // effect, kept under the same type key.
                    QHVCEditQualityEffect effect = VideoTimelineManager.getInstance().copyQualityEffect(entry.getKey(), entry.getValue());
                    map1.put(entry.getKey(), effect);
                }
                command.effectsByType.put(integer, map1);
            }

        }
        return command;
    }

    @Override
    public String describe() {
        return AppContext.getContext().getString(R.string.undo_adjust);
    }

    @Override
    public boolean redo() {
        boolean result = false;
        // When the track is -1, the values go to every track, and the cache gets the whole map
        // through addClipInfos. Otherwise a single MapState is cached for the one track.
        if (effectType == -1) {
            result = applyValues(-1, newValues, false);
            if (result) {
                CacheManager.getInstance().addClipInfos(newValues);
            }
        } else {
            result = applyValues(effectType, newValues, false);
            if (result) {
                CacheManager.getInstance().addClipInfo(new MapState(effectType, newValues));
            }
        }


        if (result) {
            EventBus.getDefault().post(new EditorState(32));
        }

        return result;
    }

    @Override
    public boolean undo() {
        boolean result = false;
        if (effectType == -1) {
            // Every effect is cleared before restoring. With no saved per-track effects, the
            // original values are reapplied to all tracks and the cached clip infos are dropped.
            // With saved effects, each track's effects are re-added one by one.
            VideoTimelineManager.getInstance().allEffectsCleared();

            // 恢复到每种item的item 效果
            if (effectsByType == null || effectsByType.isEmpty()) {
                result = applyValues(-1, originalValues, true);
                if (result) {
                    CacheManager.getInstance().clearClipInfos();
                }
            } else {
                result = true;
                Iterator<Entry<Integer, HashMap<Integer, QHVCEditQualityEffect>>> iterator1 = effectsByType.entrySet().iterator();
                while (iterator1.hasNext()) {
                    Entry<Integer, HashMap<Integer, QHVCEditQualityEffect>> entry1 = iterator1.next();

                    HashMap<Integer, Integer> vals = new HashMap<>();
                    Iterator<Entry<Integer, QHVCEditQualityEffect>> iterator = entry1.getValue().entrySet().iterator();
                    while (iterator.hasNext()) {
                        Entry<Integer, QHVCEditQualityEffect> entry = iterator.next();
                        // result is not reset per track, so after the first failed
                        // addQualityEffect, which signals failure with a nonzero return, the &&
                        // skips every later add, including those in later tracks.
                        if (result && VideoTimelineManager.getInstance().addQualityEffect(entry.getKey(), entry.getValue()) == 0) {
                            result = true;
                        } else {
                            result = false;
                        }
                        if (result) {
                            // The cache stores intensity back as a percent. An intensity of 0.357f
                            // becomes 35, because the cast truncates.
                            vals.put(entry.getKey(), (int) (entry.getValue().getIntensity() * 100.0f));
                        }
                    }

                    // A track is cached only if its adds and every earlier add succeeded.
                    if (result) {
                        CacheManager.getInstance().addClipInfo(new MapState(entry1.getKey(), vals));
                    }
                }
            }

        } else {
            result = applyValues(effectType, originalValues, true);
            if (result) {
                CacheManager.getInstance().addClipInfo(new MapState(effectType, originalValues));
            }
        }

        if (result) {
            EventBus.getDefault().post(new EditorState(32));
        }

        return result;
    }

    // Applies each quality value (percent) to one track, or to all tracks when track is -1;
    // stops applying once one has failed.
    public final boolean applyValues(int track, Map<Integer, Integer> values, boolean isUndo) {
        boolean result = true;
        // A null or empty map applies nothing and returns true.
        if (values != null && !values.isEmpty()) {
            Iterator<Entry<Integer, Integer>> iterator = values.entrySet().iterator();
            result = true;
            while (iterator.hasNext()) {
                Entry<Integer, Integer> entry = iterator.next();
                int type = entry.getKey();
                final int intensity = entry.getValue();
                QHVCEditQualityEffectInfo info = QHVCEditQualityEffect.getInfoByType(type);
                // Types with no info are skipped without changing result.
                if (info == null) {
                    continue;
                }
                String lutPath = null;
                if (!TextUtils.isEmpty(info.lutPath)) {
                    // An empty LUT name leaves the path null. Otherwise the file is looked up in
                    // the "quality" folder under the cache directory.
                    lutPath = CacheManager.getInstance().getCacheDir() + File.separator + "quality" + File.separator + info.lutPath;
                }

                String lutPath2 = null;
                if (!TextUtils.isEmpty(info.lutPath2)) {
                    lutPath2 = CacheManager.getInstance().getCacheDir() + File.separator + "quality" + File.separator + info.lutPath2;
                }

                if (track == -1) {
                    // The percent becomes a fraction, so 50 becomes 0.5f. Once result is false,
                    // the && skips the call, so nothing further is applied.
                    final boolean r = result && VideoTimelineManager.getInstance().applyQualityToAll(2, type, intensity / 100.0f, lutPath, lutPath2);
                    if (!result || !r) {
                        result = false;
                    }
                } else {
                    // The per-track call signals success with a 0 return, unlike the boolean
                    // all-tracks call.
                    final boolean r = result && VideoTimelineManager.getInstance().applyQualityEffect(track, 2, type, intensity / 100.0f, lutPath, lutPath2) == 0;
                    if (!result || !r) {
                        result = false;
                    }
                }
                Log.d("info", "调节 是否是撤销 = " + isUndo + ": type " + type + "是否成功 = " + result);
            }
        }
        return result;
    }
}
