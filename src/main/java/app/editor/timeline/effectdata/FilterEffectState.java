/*
 * Records a track index, a starting and an ending LUT filter model, and video filter effects keyed
 * by integer.
 */
package app.editor.timeline.effectdata;

import com.syrovio.editor.editor.model.LutFilterModel;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditVideoFilterEffect;

import java.util.HashMap;

public class FilterEffectState {
    public int trackIndex;
    public LutFilterModel startLut;
    public LutFilterModel endLut;

    public HashMap<Integer, QHVCEditVideoFilterEffect> effects = new HashMap<>();

    public FilterEffectState(int trackIndex, LutFilterModel startLut, LutFilterModel endLut, HashMap<Integer, QHVCEditVideoFilterEffect> effects) {
        this.trackIndex = trackIndex;
        this.startLut = startLut;
        this.endLut = endLut;
        // A null effects map leaves the field empty; otherwise the entries are copied into this
        // object's own map.
        if (effects != null)this.effects.putAll(effects);
    }
}
