package app.core.base.lib.ui.widget.rating;

/**
 * Told when the user sets a rating bar's star count.
 */
public interface RatingBarListener {
    void onRatingChanged(int stars);
}
