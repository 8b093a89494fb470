/*
 * Font choice identified by its display name and file path, with a loaded Typeface carried along.
 */
package com.syrovio.editor.editor.model;

import android.graphics.Typeface;

import java.util.Objects;

public class FontModel {
    public String name;
    public Typeface typeface;
    public String fontPath;

    /**
     * The typeface is ignored, so two models with the same name and path are equal even when they
     * hold separate Typeface objects.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FontModel fontModel = (FontModel) o;
        return Objects.equals(name, fontModel.name) &&
                Objects.equals(fontPath, fontModel.fontPath);
    }

    /**
     * Uses the same two fields as equals, which keeps hash-based lookups consistent.
     */
    @Override
    public int hashCode() {
        return Objects.hash(name, fontPath);
    }
}
