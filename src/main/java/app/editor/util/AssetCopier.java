/*
 * Copies the app's bundled video-editing assets out of the APK asset store into the cache
 * directory reported by CacheManager, and caches one vertical gradient drawable per GradientPreset
 * through BitmapUtils. copyVideoEditAssets first creates the ".nomedia" directory under that cache
 * directory. It then passes six asset paths under "videoedit" to copyAssetTree, which recurses
 * through directories and streams each leaf file to disk. copyAssetTree catches and prints its own
 * failures, so callers get no signal when an asset is missing or a write fails.
 */
package app.editor.util;

import android.content.res.AssetManager;
import android.graphics.drawable.GradientDrawable;

import app.editor.model.GradientPreset;
import app.edit.timeline.CacheManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class AssetCopier {
    /**
     * Evaluated when the class loads, so the cache directory CacheManager reports at that moment
     * is fixed into this path for the life of the process.
     */
    public static final String noMediaDir = (CacheManager.getInstance().getCacheDir() + File.separator + ".nomedia");

    /**
     * mkdirs also creates missing parents, and returns false without throwing when the directory
     * already exists, so repeated calls change nothing.
     */
    public static void createNoMediaDir() {
        new File(noMediaDir).mkdirs();
    }

    /**
     * Each preset becomes a GradientDrawable running top to bottom through its colors, and is
     * cached keyed by the preset's enum name.
     */
    public static void initGradients() {
        for (GradientPreset efrt : GradientPreset.values()) {
            BitmapUtils.cacheDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, efrt.colors), efrt.name);
        }
    }

    /**
     * Each source is "videoedit" plus a separator plus an entry, relative to the asset root, and
     * each target is that entry under the cache directory. The shader folder is the one exception:
     * it lands in "filters" rather than "shader". The .nomedia directory is created before any
     * copying starts.
     */
    public static void copyVideoEditAssets(AssetManager am) {
        createNoMediaDir();
        StringBuilder sb = new StringBuilder();
        sb.append("videoedit");
        String str = File.separator;
        sb.append(str);
        sb.append("shader");
        StringBuilder sb2 = new StringBuilder();
        sb2.append(CacheManager.getInstance().getCacheDir());
        sb2.append(str);
        sb2.append("filters");
        copyAssetTree(sb.toString(), sb2.toString(), am);
        StringBuilder sb3 = new StringBuilder();
        sb3.append("videoedit");
        sb3.append(str);
        sb3.append("style");
        StringBuilder sb4 = new StringBuilder();
        sb4.append(CacheManager.getInstance().getCacheDir());
        sb4.append(str);
        sb4.append("style");
        copyAssetTree(sb3.toString(), sb4.toString(), am);
        StringBuilder sb5 = new StringBuilder();
        sb5.append("videoedit");
        sb5.append(str);
        sb5.append("newfilters");
        StringBuilder sb6 = new StringBuilder();
        sb6.append(CacheManager.getInstance().getCacheDir());
        sb6.append(str);
        sb6.append("newfilters");
        copyAssetTree(sb5.toString(), sb6.toString(), am);
        StringBuilder sb7 = new StringBuilder();
        sb7.append("videoedit");
        sb7.append(str);
        sb7.append("CIMotionByteDance.png");
        StringBuilder sb8 = new StringBuilder();
        sb8.append(CacheManager.getInstance().getCacheDir());
        sb8.append(str);
        sb8.append("CIMotionByteDance.png");
        // This entry is a single file rather than a directory: listing it returns no children, so
        // copyAssetTree takes its file branch and writes it directly.
        copyAssetTree(sb7.toString(), sb8.toString(), am);
        StringBuilder sb9 = new StringBuilder();
        sb9.append("videoedit");
        sb9.append(str);
        sb9.append("quality");
        StringBuilder sb10 = new StringBuilder();
        sb10.append(CacheManager.getInstance().getCacheDir());
        sb10.append(str);
        sb10.append("quality");
        copyAssetTree(sb9.toString(), sb10.toString(), am);
        StringBuilder sb11 = new StringBuilder();
        sb11.append("videoedit");
        sb11.append(str);
        sb11.append("effect");
        StringBuilder sb12 = new StringBuilder();
        sb12.append(CacheManager.getInstance().getCacheDir());
        sb12.append(str);
        sb12.append("effect");
        copyAssetTree(sb11.toString(), sb12.toString(), am);
    }

    // Recursively copies an asset file or directory to the given path
    public static void copyAssetTree(String oriFile, String newFile, AssetManager am) {
        try {
            // am.list returns the children of a directory, and a null or empty result is treated
            // as a leaf file to open and stream; an asset directory with no entries also takes
            // this branch.
            String[] subFileNames = am.list(oriFile);
            if (subFileNames == null || subFileNames.length <= 0) {
                File copiedFile = new File(newFile);
                InputStream is = am.open(oriFile);
                FileOutputStream fos = new FileOutputStream(copiedFile);
                // Copies in 1 KB chunks until read returns -1 at end of stream; only the count
                // actually read is written, so the last partial chunk is not padded.
                byte[] bytes = new byte[1024];
                while (true) {
                    int read = is.read(bytes);
                    if (read == -1) {
                        break;
                    }
                    fos.write(bytes, 0, read);
                }
                fos.flush();
                is.close();
                fos.close();
                return;
            }
            // Creates the target directory before recursing, so each child's FileOutputStream has
            // an existing parent. Example: "videoedit/style" with children "a.png" and "sub"
            // writes cacheDir/style/a.png and recurses into "videoedit/style/sub".
            new File(newFile).mkdirs();
            for (String fileName : subFileNames) {
                StringBuilder sb = new StringBuilder();
                sb.append(oriFile);
                sb.append("/");
                sb.append(fileName);
                StringBuilder sb2 = new StringBuilder();
                sb2.append(newFile);
                sb2.append("/");
                sb2.append(fileName);
                copyAssetTree(sb.toString(), sb2.toString(), am);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
