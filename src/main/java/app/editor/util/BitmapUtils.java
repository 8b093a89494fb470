package app.editor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import app.core.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap helpers: cropping and scaling thumbnails, drawing drawables, saving and loading files.
 */
public class BitmapUtils {
    /** Size of the pictures cacheDrawable renders. */
    public static final int CACHE_WIDTH = 720;
    public static final int CACHE_HEIGHT = 1280;

    /**
     * The part width x height of the bitmap that starts x pixels from its left edge, clamped to
     * the bitmap.
     */
    public static Bitmap cropBitmap(Bitmap bitmap, int width, int height, int x) {
        x = Math.max(0, Math.min(x, bitmap.getWidth() - 1));
        width = Math.max(1, Math.min(width, bitmap.getWidth() - x));
        height = Math.max(1, Math.min(height, bitmap.getHeight()));
        return Bitmap.createBitmap(bitmap, x, 0, width, height);
    }

    public static Bitmap resizeBitmap(Bitmap bitmap, float width, float height) {
        return scaleBitmap(bitmap, Math.round(width), Math.round(height));
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || (bitmap.getWidth() == width && bitmap.getHeight() == height)) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, width), Math.max(1, height), true);
    }

    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /** A bitmap filled with the colour resource colorRes. */
    public static Bitmap createSolidBitmap(int width, int height, int colorRes) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(ContextCompat.getColor(AppContext.getContext(), colorRes));
        return bitmap;
    }

    /** Writes the bitmap as PNG; false when it could not be written. */
    public static boolean saveBitmap(Bitmap bitmap, File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    /** Renders the drawable once into the PNG that resolvePath(name) names. */
    public static void cacheDrawable(Drawable drawable, String name) {
        File file = new File(resolvePath(name));
        if (file.exists()) {
            return;
        }
        saveBitmap(drawableToBitmap(drawable, CACHE_WIDTH, CACHE_HEIGHT), file);
    }

    /** Where cacheDrawable keeps the picture of the given name. */
    public static String resolvePath(String name) {
        return AssetCopier.noMediaDir + File.separator + name + ".png";
    }

    public static Bitmap decodeAsset(Context context, String assetPath) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    public static Bitmap decodeFile(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
