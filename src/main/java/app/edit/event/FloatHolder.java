/*
 * Wraps one mutable float value, set by the constructor.
 */
package app.edit.event;

public class FloatHolder {
    public float value;

    public FloatHolder(float value) {
        this.value = value;
    }
}
