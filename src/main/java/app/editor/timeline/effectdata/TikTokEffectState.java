/*
 * Records a track index, start and end keyframe dimensions, and TikTok effects keyed by integer.
 */
package app.editor.timeline.effectdata;

import app.timeline.model.Dimension;

import com.zenvoria.videoeditor.timeline.effect.QHVCEditTikTokEffect;

import java.util.HashMap;

public class TikTokEffectState {
    public int trackIndex;
    public Dimension startKeyframe;
    public Dimension endKeyframe;

    public HashMap<Integer, QHVCEditTikTokEffect> effects = new HashMap<>();

    public TikTokEffectState(int trackIndex, Dimension startKeyframe, Dimension endKeyframe, HashMap<Integer, QHVCEditTikTokEffect> effects) {
        this.trackIndex = trackIndex;
        this.startKeyframe = startKeyframe;
        this.endKeyframe = endKeyframe;
        // Copies the given effects into this object's own map, and null keeps it empty; the
        // keyframe objects are stored as passed.
        if (effects != null)this.effects.putAll(effects);
    }
}
