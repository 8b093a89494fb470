/*
 * Maps a 0–100 slider progress linearly onto startValue..maxValue, optionally reversed, and back
 * again. initialValue is the reset point, not the start of the range.
 */
package app.editor.photoedit;

public class SlideValue {
    public float startValue;
    public float initialValue;
    public float maxValue;
    public float currentValue;
    public boolean reversed;

    public SlideValue(float startValue, float initialValue, float maxValue) {
        this(startValue, initialValue, maxValue, false);
    }

    public SlideValue(float startValue, float initialValue, float maxValue, boolean reversed) {
        this.startValue = startValue;
        this.initialValue = initialValue;
        this.maxValue = maxValue;
        this.currentValue = initialValue;
        this.reversed = reversed;
    }

    public void setProgress(int progress) {
        if (!reversed) {
            currentValue = valueAt(progress);
        } else {
            currentValue = valueAt(100 - progress);
        }
    }

    /**
     * E.g. with start 0 and max 2, progress 25 gives 0.5; when reversed, setProgress(25) reads
     * valueAt(75) = 1.5.
     */
    public float valueAt(int progress) {
        return (maxValue - startValue) * progress / 100F + startValue;
    }

    /**
     * Compares floats exactly, so the value counts as initial only if setProgress lands on it
     * exactly.
     */
    public boolean isAtInitial() {
        return currentValue == initialValue;
    }

    public void reset() {
        currentValue = initialValue;
    }

    public float getCurrentValue() {
        return currentValue;
    }

    /**
     * Inverse of setProgress, truncated toward zero: 0.49 in a 0..2 range gives 24, not 24.5.
     */
    public int getProgress() {
        int progress = (int) ((currentValue - startValue) * 100 / (maxValue - startValue));
        if (reversed) {
            return 100 - progress;
        } else {
            return progress;
        }
    }
}
