/*
 * Holds per-track effect settings as two integer maps plus a map from a track key to an inner map
 * of quality effects, and combines two such snapshots. Both merge methods build a fresh state that
 * takes trackIndex from previous and fills each map with copies in which current's entries are
 * laid over previous's. Only mergeWithEffects also fills the effects map.
 */
package app.editor.timeline.effectdata;

import com.zenvoria.videoeditor.timeline.effect.QHVCEditQualityEffect;

import java.util.HashMap;
import java.util.Map;

public class EffectState {

    public int trackIndex;
    public Map<Integer, Integer> intSettings = new HashMap<>();
    public Map<Integer, Integer> flagSettings = new HashMap<>();
    public HashMap<Integer, HashMap<Integer, QHVCEditQualityEffect>> effectsByTrack = new HashMap<>();

    public EffectState() {
    }

    /**
     * Each non-null map is copied into the field's own map with putAll, so a null argument leaves
     * that map empty. The copy is shallow, so inner effect maps are shared with the caller.
     */
    public EffectState(int trackIndex, HashMap<Integer, Integer> intSettings, HashMap<Integer, Integer> flagSettings, HashMap<Integer, HashMap<Integer, QHVCEditQualityEffect>> effectsByTrack) {
        this.trackIndex = trackIndex;
        if (intSettings != null)
            this.intSettings.putAll(intSettings);
        if (flagSettings != null)
            this.flagSettings.putAll(flagSettings);
        if (effectsByTrack != null)this.effectsByTrack.putAll(effectsByTrack);
    }

    // Entries of current override those of previous; the effects map is not copied.
    public static EffectState merge(EffectState previous, EffectState current) {
        EffectState state = new EffectState();
        state.trackIndex = previous.trackIndex;
        state.intSettings = new HashMap<>();
        state.intSettings.putAll(previous.intSettings);
        // putAll runs after previous, so current wins on shared keys: previous {1:5, 2:7} and
        // current {2:9} give {1:5, 2:9}.
        state.intSettings.putAll(current.intSettings);
        state.flagSettings = new HashMap<>();
        state.flagSettings.putAll(previous.flagSettings);
        state.flagSettings.putAll(current.flagSettings);
        return state;
    }

    // Like merge, but also combines the effects maps.
    public static EffectState mergeWithEffects(EffectState previous, EffectState current) {
        EffectState state = new EffectState();
        state.trackIndex = previous.trackIndex;
        state.intSettings = new HashMap<>();
        state.intSettings.putAll(previous.intSettings);
        state.intSettings.putAll(current.intSettings);
        state.flagSettings = new HashMap<>();
        state.flagSettings.putAll(previous.flagSettings);
        state.flagSettings.putAll(current.flagSettings);
        state.effectsByTrack.putAll(previous.effectsByTrack);
        // The override works by outer key: if both states hold track 3, current's whole inner map
        // replaces previous's, and the two are not mixed entry by entry.
        state.effectsByTrack.putAll(current.effectsByTrack);
        return state;
    }
}
