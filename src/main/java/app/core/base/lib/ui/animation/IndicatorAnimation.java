package app.core.base.lib.ui.animation;

/**
 * How a page indicator's selected dot travels between two dots while the pager is dragged: slow
 * at both ends, fastest in the middle.
 */
public class IndicatorAnimation {

    /**
     * @param fraction how far the pager has scrolled towards the next page, 0..1
     * @return how far the dot has moved towards the next dot, 0..1
     */
    public float getInterpolation(float fraction) {
        return (float) (Math.cos((fraction + 1) * Math.PI) / 2.0) + 0.5f;
    }
}
