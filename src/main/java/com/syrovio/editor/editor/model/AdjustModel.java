/*
 * Binds one adjustment kind to a slider range and turns the slider's current position into a GL
 * filter. The constructor picks the range from the kind. getAdjustFilter reads the slider and
 * builds the matching filter, and reset returns the slider to its start.
 */
package com.syrovio.editor.editor.model;

import app.core.AppContext;
import app.editor.model.AdjustItem;
import app.editor.photoedit.SlideValue;
import app.editor.filter.GlFilter;
import app.editor.filter.BrightnessFilter;
import app.editor.filter.ContrastFilter;
import app.editor.filter.HazeFilter;
import app.editor.filter.HighlightFilter;
import app.editor.filter.SaturationFilter;
import app.editor.filter.ShadowFilter;
import app.editor.filter.SharpenFilter;
import app.editor.filter.HueFilter;
import app.editor.filter.VignetteFilter;
import app.editor.filter.WarmFilter;

public class AdjustModel {
    /**
     * The adjustment kind; it chooses both the slider range and the filter class.
     */
    public AdjustItem adjust;
    /**
     * Slider state for this kind, or null when createAdjuster has no range for it.
     */
    public SlideValue adjuster;

    public AdjustModel(AdjustItem adjust) {
        this.adjust = adjust;
        this.adjuster = createAdjuster();
    }

    /**
     * Numbers passed to SlideValue as given: Contrast, for example, spans 0.5 to 1.5 and starts at
     * 1, while Sharpen spans 0 to 3 and starts at 0; Fade and Vignette use the four-argument form
     * with true.
     */
    private SlideValue createAdjuster() {
        switch (adjust) {
            case Sharpen:
                return new SlideValue(0f, 0f, 3f);
            case Brightness:
                return new SlideValue(-0.4f, 0f, 0.4f);
            case Warmth:
                return new SlideValue(-0.5f, 0f, 0.5f);
            case Contrast:
                return new SlideValue(0.5f, 1f, 1.5f);
            case Saturation:
                return new SlideValue(0f, 1f, 2f);
            case Tint:
                return new SlideValue(0f, 0f, 360f);
            case Highlights:
            case Shadow:
                return new SlideValue(0f, 0f, 1f);
            case Fade:
                return new SlideValue(-0.3f, 0f, 0f, true);
            case Vignette:
                return new SlideValue(0f, 0.5f, 0.5f, true);
        }
        // Any AdjustItem not listed above gets no slider.
        return null;
    }

    /**
     * Returns null while the slider sits at its starting value, so an untouched adjustment adds no
     * filter pass; otherwise it builds a new filter each call from the current value.
     */
    public GlFilter getAdjustFilter() {
        if (adjuster == null || adjuster.isAtInitial()) {
            return null;
        }
        switch (adjust) {
            case Sharpen:
                return new SharpenFilter(AppContext.getContext(), adjuster.getCurrentValue());
            case Brightness:
                return new BrightnessFilter(AppContext.getContext(), adjuster.getCurrentValue());
            case Warmth:
                return new WarmFilter(AppContext.getContext(), adjuster.getCurrentValue());
            case Contrast:
                return new ContrastFilter(AppContext.getContext(), adjuster.getCurrentValue());
            case Saturation:
                return new SaturationFilter(AppContext.getContext(), adjuster.getCurrentValue());
            case Tint:
                return new HueFilter(AppContext.getContext(), adjuster.getCurrentValue());
            case Highlights:
                return new HighlightFilter(AppContext.getContext(), adjuster.getCurrentValue());
            case Shadow:
                return new ShadowFilter(AppContext.getContext(), adjuster.getCurrentValue());
            case Vignette:
                return new VignetteFilter(AppContext.getContext(), adjuster.getCurrentValue());
            case Fade:
                // Fade is the only case that passes the current value as two arguments.
                return new HazeFilter(AppContext.getContext(), adjuster.getCurrentValue(), adjuster.getCurrentValue());
        }
        return null;
    }

    /**
     * Requires a non-null adjuster, which only the listed kinds have.
     */
    public void reset(){
        adjuster.reset();
    }

}
