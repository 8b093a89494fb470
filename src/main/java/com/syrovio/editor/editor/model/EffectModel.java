/*
 * Named effect made of an ordered list of shader passes, compared by value so that equal effects
 * can be matched.
 */
package com.syrovio.editor.editor.model;

import java.util.List;
import java.util.Objects;

public class EffectModel {
    public List<SingleEffect> mEffectList;
    public String effectName;

    /**
     * Lists are equal only with the same order and pairwise-equal SingleEffect entries, and the
     * name must match too.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        EffectModel that = (EffectModel) o;
        return Objects.equals(mEffectList, that.mEffectList) &&
                Objects.equals(effectName, that.effectName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mEffectList, effectName);
    }
}
