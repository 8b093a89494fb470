/*
 * Describes a quality setting by index, level and type, with a strength and up to two file paths
 * resolved under a quality folder in the cache directory.
 */
package app.edit.event;

import android.text.TextUtils;

import app.edit.timeline.CacheManager;

import java.io.File;

public class QualityConfig {
    public int index;
    public int type;
    public float strength;
    public String path;
    public String extraPath;
    public int level;

    public QualityConfig(int index, int level) {
        this.index = index;
        this.level = level;
    }

    public QualityConfig(int index, int level, int type, int strength, String path, String extraPath) {
        this.index = index;
        this.level = level;
        this.type = type;
        // Strength arrives as an integer percentage and is stored as a fraction, so 75 becomes
        // 0.75f. The two-argument constructor leaves it at 0.
        this.strength = strength * 1.0f / 100;
        if(!TextUtils.isEmpty(path)) {
            // Null or empty paths leave the field null. Otherwise, for example, "a.png" becomes
            // cacheDir/quality/a.png.
            this.path = CacheManager.getInstance().getCacheDir() + File.separator + "quality" + File.separator +path;
        }
        if(!TextUtils.isEmpty(extraPath)) {
            this.extraPath = CacheManager.getInstance().getCacheDir() + File.separator + "quality" + File.separator + extraPath;
        }
    }
}
