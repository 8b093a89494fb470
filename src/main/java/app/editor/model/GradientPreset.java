/*
 * Defines named color gradients, each as a string key plus an array of color ints parsed from hex
 * strings by Color.parseColor when the enum class initializes. Thirteen presets hold two colors
 * and RAINBOW holds seven. The varargs constructor keeps the array it receives as the colors
 * field.
 */
package app.editor.model;

import android.graphics.Color;

public enum GradientPreset {

    GREEN_PURPLE("GREEN_PURPLE", Color.parseColor("#1FDBA0"),Color.parseColor("#FD1CFA")),
    YELLOW_GREEN("YELLOW_GREEN", Color.parseColor("#FCCC3C"),Color.parseColor("#06EED5")),
    RED_ORANGE("RED_ORANGE", Color.parseColor("#DB176A"),Color.parseColor("#06EED5")),
    YELLOW_RED("YELLOW_RED", Color.parseColor("#F8CA39"),Color.parseColor("#FE106B")),
    BLUE_ORANGE("BLUE_ORANGE", Color.parseColor("#36D6E3"), Color.parseColor("#F07F60")),
    PINK_RED("PINK_RED", Color.parseColor("#FB84C7"), Color.parseColor("#E7217C")),
    LIGHT_BLUE_RED("LIGHT_BLUE_RED", Color.parseColor("#A9E0E9"), Color.parseColor("#ED0745")),
    PINK_LIGHT_BLUE("PINK_LIGHT_BLUE", Color.parseColor("#F7A5CF"), Color.parseColor("#66F9D8")),
    BLUE_LIGHT_DARK("BLUE_LIGHT_DARK", Color.parseColor("#7ED1E7"), Color.parseColor("#0370C9")),
    BLUE_DARK("BLUE_DARK", Color.parseColor("#0194C4"), Color.parseColor("#1E3982")),
    PURPLE_BLUE("PURPLE_BLUE", Color.parseColor("#983CDD"), Color.parseColor("#1A67BA")),
    LIGHT_BLUE_BLACK("LIGHT_BLUE_BLACK", Color.parseColor("#3AD1DC"), Color.parseColor("#000203")),
    YELLOW_YELLOW("YELLOW_YELLOW", Color.parseColor("#FCFF3B"), Color.parseColor("#CFAB00")),
    BLUE_YELLOW("BLUE_YELLOW", Color.parseColor("#A3A4E4"), Color.parseColor("#F2C756")),
    RAINBOW("RAINBOW", Color.parseColor("#9D26D7"), Color.parseColor("#6645FF"),
            Color.parseColor("#7ED9FF"), Color.parseColor("#CBFF60"), Color.parseColor("#FFE428"), Color.parseColor("#FF5A38"),
            Color.parseColor("#FF0000"))
    ;

    /**
     * Each constant passes a string equal to its own constant name, so this field matches what the
     * enum's built-in name() method returns for it.
     */
    public String name;
    public int[] colors;

    GradientPreset(String name, int... colors) {
        this.colors = colors;
        this.name = name;
    }
}
