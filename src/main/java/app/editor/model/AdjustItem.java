/*
 * Defines ten image adjustments, each pairing a drawable icon resource with a string label
 * resource. Declaration order fixes ordinal() and the order of values(), so reordering constants
 * changes any list built from values() and the meaning of any stored ordinal.
 */
package app.editor.model;

import com.trailblazer.supercut.R;

public enum AdjustItem {
    Brightness(R.drawable.icon_ve_adjust_brightness, R.string.txt_brightness),
    Contrast(R.drawable.icon_ve_adjust_contrast, R.string.txt_contrast),
    Warmth(R.drawable.icon_ve_adjust_warmth, R.string.txt_warmth),
    Tint(R.drawable.icon_ve_adjust_tint, R.string.txt_tint),
    Saturation(R.drawable.icon_ve_adjust_saturation, R.string.txt_saturation),
    Fade(R.drawable.icon_ve_adjust_fade, R.string.txt_fade),
    Highlights(R.drawable.icon_ve_adjust_highlights, R.string.txt_highlights),
    Shadow(R.drawable.icon_ve_adjust_shadows, R.string.txt_shadow),
    Vignette(R.drawable.icon_ve_adjust_vignette, R.string.txt_vignette),
    Sharpen(R.drawable.icon_ve_adjust_sharpen, R.string.txt_sharpen),;
    public int iconRes;
    public int labelRes;

    AdjustItem(int iconRes, int labelRes) {
        this.iconRes = iconRes;
        this.labelRes = labelRes;
    }
}
