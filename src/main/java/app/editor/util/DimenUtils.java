package app.editor.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import app.core.AppContext;

/**
 * Dimension helpers: dp to pixels, screen and system bar sizes.
 */
public class DimenUtils {

    /** Rounded to the nearest pixel. */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dpToPx(Context context, double dp) {
        return dpToPx(context, (float) dp);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /** 0 when the system declares no status bar height. */
    public static int getStatusBarHeight() {
        return getSystemDimen("status_bar_height");
    }

    /** 0 when the system declares no navigation bar height. */
    public static int getNavigationBarHeight() {
        return getSystemDimen("navigation_bar_height");
    }

    private static int getSystemDimen(String name) {
        Resources res = AppContext.getContext().getResources();
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * The bounding rectangle of points given as x, y pairs.
     */
    public static RectF getBounds(float[] points) {
        RectF bounds = new RectF(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY,
                Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);
        for (int i = 0; i + 1 < points.length; i += 2) {
            bounds.left = Math.min(bounds.left, points[i]);
            bounds.right = Math.max(bounds.right, points[i]);
            bounds.top = Math.min(bounds.top, points[i + 1]);
            bounds.bottom = Math.max(bounds.bottom, points[i + 1]);
        }
        return bounds;
    }
}
