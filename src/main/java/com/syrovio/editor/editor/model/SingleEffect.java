/*
 * One shader pass: vertex and fragment shader sources plus the uniforms to set on them, compared
 * by value.
 */
package com.syrovio.editor.editor.model;

import java.util.List;
import java.util.Objects;

public class SingleEffect {
    public String vertexShader;
    public String fragmentShader;
    public List<Uniform> uniforms;

    /**
     * Uniform lists must match in order and element by element, using Uniform.equals, and both
     * shader sources must match exactly.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SingleEffect that = (SingleEffect) o;
        return Objects.equals(uniforms, that.uniforms) &&
                Objects.equals(vertexShader, that.vertexShader) &&
                Objects.equals(fragmentShader, that.fragmentShader);
    }

    /**
     * Hashes the same three fields as equals, so equal passes hash alike.
     */
    @Override
    public int hashCode() {
        return Objects.hash(uniforms, vertexShader, fragmentShader);
    }
}
