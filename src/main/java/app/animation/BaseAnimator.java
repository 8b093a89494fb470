/*
 * Runs a property animation on a view through one reused AnimatorSet. Subclasses fill the set in
 * prepare, and animateView resets the view, applies duration, the optional interpolator and start
 * delay, attaches the listener, sets the target and starts the set. The public configuration
 * fields are read on each animateView call, so they must be set before it.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;
import android.view.animation.Interpolator;

public abstract class BaseAnimator {

    /**
     * In milliseconds, applied to the whole set on every run and so to every child animation
     * prepare adds.
     */
    public long duration = 200;
    /**
     * Applied only when positive, so zero or a negative value leaves whatever delay the set
     * already has.
     */
    public long startDelay;
    public Interpolator interpolator;
    public AnimatorSet animator;
    public AnimationListener listener;
    /**
     * Created once, the first time a listener is present, then reused so the remove-then-add below
     * can find the same instance.
     */
    private Animator.AnimatorListener forwardingListener;

    public BaseAnimator() {
        this.animator = new AnimatorSet();
    }

    /**
     * Returns every transform property to identity, so a run starts from a neutral view wherever
     * an earlier run left it.
     */
    public static void resetView(View target) {
        target.setAlpha(1);
        target.setScaleX(1);
        target.setScaleY(1);
        target.setTranslationX(0);
        target.setTranslationY(0);
        target.setRotation(0);
        target.setRotationY(0);
        target.setRotationX(0);
    }

    public void animate(View target) {
        animateView(target);
    }

    public void animateView(View target) {
        // The reset comes before prepare, so the animations prepare builds start from identity
        // values.
        resetView(target);
        prepare(target);
        animator.setDuration(duration);

        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        if (startDelay > 0) {
            animator.setStartDelay(startDelay);
        }

        if (listener != null) {
            if (forwardingListener == null) {
                forwardingListener = new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The listener field is read at event time, so assigning a new listener
                        // later redirects callbacks without re-wiring.
                        getListener(BaseAnimator.this).onAnimationStart(animation);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        getListener(BaseAnimator.this).onAnimationEnd(animation);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        getListener(BaseAnimator.this).onAnimationCancel(animation);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        getListener(BaseAnimator.this).onAnimationRepeat(animation);
                    }
                };
            }
            // Removing before adding keeps repeated animateView calls from stacking copies, which
            // would fire each callback several times.
            animator.removeListener(forwardingListener);
            animator.addListener(forwardingListener);
        }
        animator.setTarget(target);
        animator.start();
    }

    /**
     * Returns this for chaining; the value takes effect at the next animateView.
     */
    public BaseAnimator setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    /**
     * Must add its animations to animator; runs after the view reset and before duration, delay
     * and target are applied.
     */
    public abstract void prepare(View target);

    public interface AnimationListener {
        void onAnimationRepeat(Animator animation);

        void onAnimationStart(Animator animation);

        void onAnimationCancel(Animator animation);

        void onAnimationEnd(Animator animation);
    }

    public static AnimationListener getListener(BaseAnimator BaseAnimator) {
        return BaseAnimator.listener;
    }
}
