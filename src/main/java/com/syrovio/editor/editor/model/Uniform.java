/*
 * One shader uniform: its kind, location name, float values and an optional texture path, compared
 * by value. UniformType lists the allowed kind codes.
 */
package com.syrovio.editor.editor.model;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.Objects;

public class Uniform {
    /**
     * Holds one of the UniformType constants; the annotation limits this only at lint time.
     */
    public @UniformType int uniformType;
    public String uniformLocation;
    public float[] values;
    public String texturePath;

    /**
     * With SOURCE retention this IntDef only lets lint flag plain ints outside the list; nothing
     * checks the value at runtime.
     */
    @IntDef({UniformType.floatUniform1, UniformType.floatUniform2, UniformType.floatUniform3, UniformType.floatUniform4,
        UniformType.intUniform1, UniformType.intUniform2, UniformType.intUniform3, UniformType.intUniform4, UniformType.texture,
            UniformType.surfaceWidth, UniformType.surfaceHeight,UniformType.fragmentW, UniformType.fragmentH,UniformType.resolution })

    @Retention(RetentionPolicy.SOURCE)
    public @interface UniformType {
        int floatUniform1 = 31;
        int floatUniform2 = 32;
        int floatUniform3 = 33;
        int floatUniform4 = 34;

        int intUniform1 = 21;
        int intUniform2 = 22;
        int intUniform3 = 24;
        int intUniform4 = 25;

        int texture = 1;

        int surfaceWidth = 2;
        int surfaceHeight = 3;

        int fragmentW = 4;
        int fragmentH = 5;

        int resolution = 6;
    }

    /**
     * values is compared with Arrays.equals, so two arrays with the same floats match; plain
     * Objects.equals would compare array identity.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Uniform uniform = (Uniform) o;
        return uniformType == uniform.uniformType &&
                Objects.equals(uniformLocation, uniform.uniformLocation) &&
                Arrays.equals(values, uniform.values) &&
                Objects.equals(texturePath, uniform.texturePath);
    }

    /**
     * Arrays.hashCode is mixed in separately, because passing the array to Objects.hash would hash
     * its identity and break agreement with equals.
     */
    @Override
    public int hashCode() {
        int result = Objects.hash(uniformType, uniformLocation, texturePath);
        result = 31 * result + Arrays.hashCode(values);
        return result;
    }
}
