/*
 * Builds a FilterGroup with one SingleEffectFilter per entry of an effect's list, and identifies
 * the group by that effect.
 */
package app.editor.filter;

import com.syrovio.editor.editor.model.EffectModel;
import com.syrovio.editor.editor.model.SingleEffect;

import java.util.Objects;

/**
 * An effect: its shader passes, in the order the effect lists them.
 */
public class EffectGroupFilter extends FilterGroup {
    public EffectModel effect;

    public EffectGroupFilter(EffectModel effect) {
        this.effect = effect;
        // A null list leaves the group empty, so hasNoFilters returns true and onDraw draws
        // nothing.
        if (effect.mEffectList != null) {
            for (SingleEffect single : effect.mEffectList) {
                addFilter(new SingleEffectFilter(single));
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || EffectGroupFilter.class != o.getClass()) return false;
        // Only the effect is compared, not the filters built from it.
        return Objects.equals(effect, ((EffectGroupFilter) o).effect);
    }

    @Override
    public int hashCode() {
        return Objects.hash(effect);
    }
}
