/*
 * Tells whether a MIME type is an image type; null gives false.
 */
package app.text;

/**
 * MIME type helpers.
 */
public class MimeUtils {

    public static boolean isImage(String mimeType) {
        return mimeType != null && mimeType.startsWith("image/");
    }
}
