/*
 * Maps four strength levels to float factors from 0 to 1.
 */
package app.editor.model;

public enum Strength {
    R_0(0),
    R_3(0.3f),
    R_6(0.6f),
    R_12(1f);

    public float value;

    Strength(float value) {
        this.value = value;
    }
}
