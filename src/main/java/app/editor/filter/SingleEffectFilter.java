/*
 * Renders an effect whose shader sources and uniform list both come from a SingleEffect model.
 * onPreDraw walks the effect's uniforms in list order, and applyUniform sets each one on the
 * program by its numeric type code, taking the value either from the filter's width and height or
 * from the uniform's values array. Equality and hashing include the effect, so filters with equal
 * superclass state and equal effects compare equal.
 */
package app.editor.filter;

import app.gl.GlShaders;

import com.syrovio.editor.editor.model.SingleEffect;
import com.syrovio.editor.editor.model.Uniform;
import com.syrovio.editor.editor.work.photoedit.filter.GLSimpleFilter;

import java.util.List;
import java.util.Objects;

public class SingleEffectFilter extends GLSimpleFilter {
    public SingleEffect effect;

    /**
     * Shader sources are passed straight from the model, with no Context; effect must be non-null
     * because its fields are read here.
     */
    public SingleEffectFilter(SingleEffect effect) {
        super(effect.vertexShader, effect.fragmentShader);
        this.effect = effect;
    }

    // Type codes 2-6 are taken from the image size, 21-25 are int values, 31-34 are float values.
    public final void applyUniform(Uniform uniform) {
        // Any type code without a case, such as 23, reaches default and leaves the uniform
        // untouched.
        switch (uniform.uniformType) {
            case 2:
                GlShaders.setUniform1f(getProgram(), uniform.uniformLocation, (float) getWidth());
                break;
            case 3:
                GlShaders.setUniform1f(getProgram(), uniform.uniformLocation, (float) getHeight());
                break;
            case 4:
                GlShaders.setUniform1f(getProgram(), uniform.uniformLocation, 1.0f / getWidth());
                break;
            case 5:
                GlShaders.setUniform1f(getProgram(), uniform.uniformLocation, 1.0f / getHeight());
                break;
            case 6:
                // Case 6 reads the width and height fields directly and packs them with 1.0 into a
                // vec3, so an 800x600 image gives (800, 600, 1).
                GlShaders.setUniformVec3(getProgram(),
                        uniform.uniformLocation,
                        new float[]{this.width, this.height, 1.0f});
                break;
            case 21:
                // Integer cases truncate each float toward zero, so 2.9 becomes 2 and -2.9 becomes
                // -2; values must hold at least as many entries as the case reads, or an
                // ArrayIndexOutOfBoundsException is thrown.
                GlShaders.setUniform1i(getProgram(), uniform.uniformLocation, (int) uniform.values[0]);
                break;
            case 22:
                GlShaders.setUniform2i(getProgram(),
                        uniform.uniformLocation,
                        (int) uniform.values[0],
                        (int) uniform.values[1]);
                break;
            case 24:
                GlShaders.setUniform3i(getProgram(),
                        uniform.uniformLocation,
                        (int) uniform.values[0],
                        (int) uniform.values[1],
                        (int) uniform.values[2]);
                break;
            case 25:
                GlShaders.setUniform4i(getProgram(),
                        uniform.uniformLocation,
                        (int) uniform.values[0],
                        (int) uniform.values[1],
                        (int) uniform.values[2],
                        (int) uniform.values[3]);
                break;
            case 31:
                GlShaders.setUniform1f(getProgram(), uniform.uniformLocation, uniform.values[0]);
                break;
            case 32:
                // Cases 32 to 34 pass the entire values array instead of picking out single
                // entries.
                GlShaders.setUniform2fv(getProgram(), uniform.uniformLocation, uniform.values);
                break;
            case 33:
                GlShaders.setUniformVec3(getProgram(), uniform.uniformLocation, uniform.values);
                break;
            case 34:
                GlShaders.setUniformVec4(getProgram(), uniform.uniformLocation, uniform.values);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || SingleEffectFilter.class != o.getClass()) return false;
        if (!super.equals(o)) return false;
        SingleEffectFilter that = (SingleEffectFilter) o;
        return Objects.equals(effect, that.effect);
    }

    @Override
    public void onPreDraw() {
        List<Uniform> uniforms = effect.uniforms;
        // A null list sets nothing, and so does an empty one.
        if (uniforms == null) return;

        // Uniforms are applied in list order, so if two entries share a location, the later one is
        // the value the program keeps.
        for (Uniform u : uniforms) {
            applyUniform(u);
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), effect);
    }
}
