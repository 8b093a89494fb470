/*
 * Builds, once at class load, a static list of 21 preview image paths inside an effect folder
 * under the cache directory, where position i holds the file numbered i + 1.
 */
package app.edit;

import app.edit.timeline.CacheManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EffectDisplayPaths {
    public static List<String> displayPaths = new ArrayList<>();
    /**
     * Resolved during class initialization, so CacheManager must already report its cache
     * directory when this class is first touched.
     */
    public static final String effectDir = CacheManager.getInstance().getCacheDir() + File.separator + "effect" + File.separator;

    static {
        // Added in numeric order so index i maps to file i + 1; numbers 5, 9 and 10 are PNG files
        // and the rest are GIF.
        displayPaths.add(effectDir + "ve_effect_1_display.gif");
        displayPaths.add(effectDir + "ve_effect_2_display.gif");
        displayPaths.add(effectDir + "ve_effect_3_display.gif");
        displayPaths.add(effectDir + "ve_effect_4_display.gif");
        displayPaths.add(effectDir + "ve_effect_5_display.png");

        displayPaths.add(effectDir + "ve_effect_6_display.gif");
        displayPaths.add(effectDir + "ve_effect_7_display.gif");
        displayPaths.add(effectDir + "ve_effect_8_display.gif");
        displayPaths.add(effectDir + "ve_effect_9_display.png");
        displayPaths.add(effectDir + "ve_effect_10_display.png");

        displayPaths.add(effectDir + "ve_effect_11_display.gif");
        displayPaths.add(effectDir + "ve_effect_12_display.gif");
        displayPaths.add(effectDir + "ve_effect_13_display.gif");
        displayPaths.add(effectDir + "ve_effect_14_display.gif");
        displayPaths.add(effectDir + "ve_effect_15_display.gif");

        displayPaths.add(effectDir + "ve_effect_16_display.gif");
        displayPaths.add(effectDir + "ve_effect_17_display.gif");
        displayPaths.add(effectDir + "ve_effect_18_display.gif");
        displayPaths.add(effectDir + "ve_effect_19_display.gif");
        displayPaths.add(effectDir + "ve_effect_20_display.gif");
        displayPaths.add(effectDir + "ve_effect_21_display.gif");
    }
}
