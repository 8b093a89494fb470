package app.editor.util;

/**
 * Aspect ratio helpers.
 */
public class AspectRatioUtils {

    /** width / height. */
    public static float getAspectRatio(int width, int height) {
        return (float) width / height;
    }
}
