/*
 * Evaluates easing curves that carry a value from begin to end. Each function forms progress x =
 * time / duration, computes a factor f(x) and returns begin + f(x) · (end − begin); up to
 * rounding, f is 0 at x = 0 and 1 at x = 1. computeEasingByType picks the curve from a
 * QHVCEditEasingType code. No function clamps time, so a time outside 0..duration extends the
 * curve, and a zero duration makes the float division give Infinity or NaN. Each in-out variant
 * except sine runs the in curve over the first half and the out curve over the second, switching
 * at x = 0.5, where both halves give 0.5.
 */
package com.zenvoria.videoeditor.motionpath;

public class QHVCEditEasingFunctionUtils {
    /**
     * The case labels are the QHVCEditEasingType constants; any other value, including a negative
     * one, takes the default linear branch.
     */
    public static float computeEasingByType(int type, float begin, float end, float duration, float time){
        switch (type){
            case QHVCEditEasingType.Linear:
                return computeWithLinear(begin, end, duration, time);
            case QHVCEditEasingType.CatmullRom:
                return computeWithCatmullRom(begin, end, duration, time);
            case QHVCEditEasingType.EaseInBack:
                return computeWithBackEaseIn(begin, end, duration, time);
            case QHVCEditEasingType.EaseOutBack:
                return computeWithBackEaseOut(begin, end, duration, time);
            case QHVCEditEasingType.EaseInOutBack:
                return computeWithBackEaseInOut(begin, end, duration, time);
            case QHVCEditEasingType.EaseInBounce:
                return computeWithBounceEaseIn(begin, end, duration, time);
            case QHVCEditEasingType.EaseOutBounce:
                return computeWithBounceEaseOut(begin, end, duration, time);
            case QHVCEditEasingType.EaseInOutBounce:
                return computeWithBounceEaseInOut(begin, end, duration, time);
            case QHVCEditEasingType.EaseInCirc:
                return computeWithCircEaseIn(begin, end, duration, time);
            case QHVCEditEasingType.EaseOutCirc:
                return computeWithCircEaseOut(begin, end, duration, time);
            case QHVCEditEasingType.EaseInOutCirc:
                return computeWithCircEaseInOut(begin, end, duration, time);
            case QHVCEditEasingType.EaseInCubic:
                return computeWithCubicEaseIn(begin, end, duration, time);
            case QHVCEditEasingType.EaseOutCubic:
                return computeWithCubicEaseOut(begin, end, duration, time);
            case QHVCEditEasingType.EaseInOutCubic:
                return computeWithCubicEaseInOut(begin, end, duration, time);
            case QHVCEditEasingType.EaseInElastic:
                return computeWithElasticEaseIn(begin, end, duration, time);
            case QHVCEditEasingType.EaseOutElastic:
                return computeWithElasticEaseOut(begin, end, duration, time);
            case QHVCEditEasingType.EaseInOutElastic:
                return computeWithElasticEaseInOut(begin, end, duration, time);
            case QHVCEditEasingType.EaseInExpo:
                return computeWithExpoEaseIn(begin, end, duration, time);
            case QHVCEditEasingType.EaseOutExpo:
                return computeWithExpoEaseOut(begin, end, duration, time);
            case QHVCEditEasingType.EaseInOutExpo:
                return computeWithExpoEaseInOut(begin, end, duration, time);
            case QHVCEditEasingType.EaseInOutQuad:
                return computeWithQuadEaseInOut(begin, end, duration, time);
            case QHVCEditEasingType.EaseInQuad:
                return computeWithQuadEaseIn(begin, end, duration, time);
            case QHVCEditEasingType.EaseOutQuad:
                return computeWithQuadEaseOut(begin, end, duration, time);
            case QHVCEditEasingType.EaseInQuart:
                return computeWithQuartEaseIn(begin, end, duration, time);
            case QHVCEditEasingType.EaseOutQuart:
                return computeWithQuartEaseOut(begin, end, duration, time);
            case QHVCEditEasingType.EaseInOutQuart:
                return computeWithQuartEaseInOut(begin, end, duration, time);
            case QHVCEditEasingType.EaseInQuint:
                return computeWithQuintEaseIn(begin, end, duration, time);
            case QHVCEditEasingType.EaseOutQuint:
                return computeWithQuintEaseOut(begin, end, duration, time);
            case QHVCEditEasingType.EaseInOutQuint:
                return computeWithQuintEaseInOut(begin, end, duration, time);
            case QHVCEditEasingType.EaseInSine:
                return computeWithSineEaseIn(begin, end, duration, time);
            case QHVCEditEasingType.EaseOutSine:
                return computeWithSineEaseOut(begin, end, duration, time);
            case QHVCEditEasingType.EaseInOutSine:
                return computeWithSineEaseInOut(begin, end, duration, time);
            default:
                return computeWithLinear(begin, end, duration, time);
        }

    }

    /**
     * x³ − x·sin(πx) dips below zero before rising: at x = 0.5 it is 0.125 − 0.5 = −0.375, so a
     * move from 0 to 100 gives −37.5.
     */
    public static float computeWithBackEaseIn(float begin, float end, float duration, float time){
        final double x = time / duration;
        return begin + (float)(Math.pow(x, 3) - x * Math.sin(Math.PI * x)) * (end - begin);
    }

    /**
     * The first half is back-in on y = 2x scaled by 0.5, since sin(2πx) equals sin(πy). From the
     * midpoint, z = 2 − 2x mirrors it: x = 0.5 gives (2 − 1) · 0.5 = 0.5, and x = 1 gives 1.
     */
    public static float computeWithBackEaseInOut(float begin, float end, float duration, float time){
        final float x = time / duration;
        final double y = x * 2.0f;
        float easing = (float)((Math.pow(y, 3) - y * Math.sin(2 * Math.PI * x)) * 0.5);
        if (x >= 0.5f){
            final double z = 2.0f - x * 2.0f;
            easing = (float)((2.0 - (Math.pow(z, 3) - z * Math.sin(Math.PI * z))) * 0.5);
        }
        return begin + easing * (end - begin);
    }

    /**
     * Mirrors back-in through x ↦ 1 − x: at progress 0.5 the factor is 1 + 0.375 = 1.375, which
     * overshoots end by 37.5 on a move from 0 to 100.
     */
    public static float computeWithBackEaseOut(float begin, float end, float duration, float time){
        final double x = 1.0f - time / duration;
        return begin + (float)(1.0 - (Math.pow(x, 3) - x * Math.sin(Math.PI * x))) * (end - begin);
    }

    public static float computeWithBounceEaseIn(float begin, float end, float duration, float time){
        return begin + bounceIn(time / duration) * (end - begin);
    }

    /**
     * At x = 0.5 the second branch gives bounceOut(0) · 0.5 + 0.5 = 0.5, the same value the first
     * half reaches there.
     */
    public static float computeWithBounceEaseInOut(float begin, float end, float duration, float time){
        final float x = time / duration;
        float easing = (float)(bounceIn(2.0f * x) * 0.5);
        if (x >= 0.5f){
            easing = (float)(bounceOut(2.0f * x - 1.0f) * 0.5 + 0.5);
        }
        return begin + easing * (end - begin);
    }

    public static float computeWithBounceEaseOut(float begin, float end, float duration, float time){
        return begin + bounceOut(time / duration) * (end - begin);
    }

    /**
     * For progress above 1, 1 − x² is negative and Math.sqrt returns NaN, so time has to stay
     * within duration.
     */
    public static float computeWithCircEaseIn(float begin, float end, float duration, float time){
        final float x = time / duration;
        return begin + (float)(1.0 - Math.sqrt(1.0f - x * x)) * (end - begin);
    }

    /**
     * With y = 2x and u = 2x − 1, −(y − 3)(y − 1) equals u(2 − u), the circ-out term. It is 0 at x
     * = 0.5 and 1 at x = 1, which gives factors 0.5 and 1.
     */
    public static float computeWithCircEaseInOut(float begin, float end, float duration, float time){
        final float x = time / duration;
        float easing = (float)((1.0 - Math.sqrt(1.0f - 4.0f * x * x)) * 0.5);
        if (x >= 0.5f){
            final float y = x * 2.0f;
            easing = (float)((Math.sqrt(-(y - 3.0f) * (y - 1.0f)) + 1.0) * 0.5);
        }
        return begin + easing * (end - begin);
    }

    public static float computeWithCircEaseOut(float begin, float end, float duration, float time){
        final float x = time / duration;
        // x(2 − x) is 1 − (1 − x)², the quarter arc seen from its other end; x = 0.5 gives
        // sqrt(0.75) ≈ 0.866.
        return begin + (float)Math.sqrt(x * (2.0f - x)) * (end - begin);
    }

    public static float computeWithCubicEaseIn(float begin, float end, float duration, float time){
        return begin + (float)Math.pow(time / duration, 3) * (end - begin);
    }

    /**
     * The curve is 4x³ before the midpoint and (2x − 2)³ / 2 + 1 after it; x = 0.25 gives 0.0625,
     * and x = 0.75 gives −0.0625 + 1 = 0.9375.
     */
    public static float computeWithCubicEaseInOut(float begin, float end, float duration, float time){
        final float x = time / duration;
        final float y = x * 2.0f;
        float easing = (float)(Math.pow(y, 3) * 0.5);
        if (x >= 0.5f){
            easing = (float)(Math.pow(y - 2.0f, 3) * 0.5 + 1.0);
        }
        return begin + easing * (end - begin);
    }

    public static float computeWithCubicEaseOut(float begin, float end, float duration, float time){
        // (x − 1)³ + 1 is cubic-in mirrored, so x = 0.5 gives −0.125 + 1 = 0.875.
        return begin + (float)(Math.pow(time / duration - 1.0f, 3) + 1.0) * (end - begin);
    }

    /**
     * A sine of frequency 13π/2 under the envelope 2^(10(x − 1)), which grows from 1/1024 to 1.
     * The factor swings below zero, for example x = 0.9 gives sin(5.85π) · 0.5 ≈ −0.227, and ends
     * at 1 because sin(13π/2) = 1.
     */
    public static float computeWithElasticEaseIn(float begin, float end, float duration, float time){
        final float x = time / duration;
        return begin + (float)(Math.sin(x * (13 * Math.PI * 0.5)) * Math.pow(2, (x - 1.0f) * 10.0f)) * (end - begin);
    }

    public static float computeWithElasticEaseInOut(float begin, float end, float duration, float time){
        final float x = time / duration;
        // y = 2x − 1 is the progress within each half, so the envelope 2^(10y) rises to 1 at the
        // midpoint and 2^(−10y) decays after it. Both branches give 0.5 at x = 0.5 because
        // sin(6.5π) = 1.
        final float y = x * 2.0f - 1.0f;
        float easing = (float)(Math.sin(13 * Math.PI * x) * 0.5 * Math.pow(2, 10.0f * y));
        if (x >= 0.5f) {
            easing = (float)(Math.sin(x * (-13 * Math.PI)) * 0.5 * Math.pow(2, y * -10.0f) + 1.0);
        }
        return begin + easing * (end - begin);
    }

    public static float computeWithElasticEaseOut(float begin, float end, float duration, float time){
        final float x = time / duration;
        // At x = 0, sin(−13π/2) = −1 cancels the +1 to give 0. The term then oscillates around 1
        // under the decaying envelope 2^(−10x) and reaches 1 at x = 1, where sin(−13π) = 0.
        return begin + (float)(Math.sin((1.0f + x) * (-13 * Math.PI * 0.5)) * Math.pow(2, x * -10.0f) + 1.0) * (end - begin);
    }

    public static float computeWithExpoEaseIn(float begin, float end, float duration, float time){
        final float x = time / duration;
        float easing = (float)Math.pow(2, (x - 1.0f) * 10.0f);

        // 2^(10(x − 1)) is 1/1024, not 0, at x = 0, so that point is forced to 0 and the curve
        // starts exactly at begin.
        if (0 == x){
            easing = x;
        }

        return begin + easing * (end - begin);
    }

    public static float computeWithExpoEaseInOut(float begin, float end, float duration, float time){
        final float x = time / duration;
        // Gives 0.5 at the midpoint. The endpoints would be off by 0.5/1024, so x = 0 and x = 1
        // are returned exactly, and from x = 0.5 the mirrored branch −0.5 · 2^(10 − 20x) + 1
        // applies.
        double easing = 0.5 * Math.pow(2, x * 20.0f - 10.0f);
        if ((0 == x) || (1 == x)){
            easing = x;
        } else if (x >= 0.5f){
            easing = -0.5 * Math.pow(2, x * -20.0f + 10.0f) + 1.0;
        }
        return begin + (float) easing * (end - begin);
    }

    public static float computeWithExpoEaseOut(float begin, float end, float duration, float time){
        final float x = time / duration;
        float easing = (float)(1.0 - Math.pow(2, x * -10.0f));
        // 1 − 2^(−10x) stops at 1023/1024 when x = 1, so that point is set to exactly 1; the check
        // matches only when time equals duration exactly.
        if (1 == x){
            easing = x;
        }
        return begin + easing * (end - begin);
    }

    public static float computeWithLinear(float begin, float end, float duration, float time){
        // Multiplies before dividing by duration; time past duration carries on beyond end, so
        // time 3 of duration 2 from 0 to 10 gives 15.
        return begin + time * (end - begin) / duration;
    }

    public static float computeWithQuadEaseIn(float begin, float end, float duration, float time){
        final float x = time / duration;
        return begin + x * x * (end - begin);
    }

    public static float computeWithQuadEaseInOut(float begin, float end, float duration, float time){
        final float x = time / duration;
        float easing = 2.0f * x * x;
        // From the midpoint, −2x² + 4x − 1 equals 1 − 2(1 − x)²; both branches give 0.5 at x =
        // 0.5.
        if (x >= 0.5f) {
            easing = -2.0f * x * x + 4.0f * x - 1.0f;
        }
        return begin + easing * (end - begin);
    }

    public static float computeWithQuadEaseOut(float begin, float end, float duration, float time){
        final float x = time / duration;
        // −(x − 2) · x is 2x − x², so x = 0.5 gives 0.75.
        return begin + - (x - 2) * x * (end - begin);
    }

    public static float computeWithQuartEaseIn(float begin, float end, float duration, float time){
        return begin + (float)Math.pow(time / duration, 4) * (end - begin);
    }

    public static float computeWithQuartEaseInOut(float begin, float end, float duration, float time){
        final float x = time / duration;
        final float y = x * 2.0f;
        float easing = (float)(Math.pow(y, 4) * 0.5);
        if (x >= 0.5f){
            // ((2x − 2)⁴ − 2) · −0.5 equals 1 − (2x − 2)⁴ / 2, which gives 0.5 at x = 0.5 and 1 at
            // x = 1.
            easing = (float)((Math.pow(y - 2.0f, 4) - 2.0) * -0.5);
        }
        return begin + easing * (end - begin);
    }

    public static float computeWithQuartEaseOut(float begin, float end, float duration, float time){
        // 1 − (x − 1)⁴, so x = 0.5 gives 1 − 0.0625 = 0.9375.
        return begin + (float)(1.0 - Math.pow(time / duration - 1.0f, 4)) * (end - begin);
    }

    public static float computeWithQuintEaseIn(float begin, float end, float duration, float time){
        return begin + (float)Math.pow(time / duration, 5) * (end - begin);
    }

    public static float computeWithQuintEaseInOut(float begin, float end, float duration, float time){
        final float x = time / duration;
        final float y = x * 2.0f;
        // Same split as cubic in-out with fifth powers: 16x⁵ before the midpoint and (2x − 2)⁵ / 2
        // + 1 after it.
        float easing = (float)(Math.pow(y, 5) * 0.5);
        if (x >= 0.5f){
            easing = (float)(Math.pow(y - 2.0f, 5) * 0.5 + 1.0);
        }
        return begin + easing * (end - begin);
    }

    public static float computeWithQuintEaseOut(float begin, float end, float duration, float time){
        return begin + (float)(Math.pow(time / duration - 1.0f, 5) + 1.0) * (end - begin);
    }

    public static float computeWithSineEaseIn(float begin, float end, float duration, float time){
        // sin((x − 1)π/2) + 1 runs from sin(−π/2) + 1 = 0 up to 1; x = 0.5 gives 1 − √2/2 ≈ 0.293.
        return begin + (float)(Math.sin((time / duration - 1.0f) * (Math.PI * 0.5)) + 1.0) * (end - begin);
    }

    public static float computeWithSineEaseInOut(float begin, float end, float duration, float time){
        // (1 − cos(πx)) / 2 covers both halves in one formula, so this in-out curve needs no
        // branch at the midpoint.
        return begin + (float)((1.0 - Math.cos(time / duration * Math.PI)) * 0.5) * (end - begin);
    }

    public static float computeWithSineEaseOut(float begin, float end, float duration, float time){
        // sin(xπ/2), so x = 0.5 gives ≈ 0.707.
        return begin + (float)Math.sin(time / duration * (Math.PI * 0.5)) * (end - begin);
    }

    /**
     * Mirrors bounceOut on both axes, so bounceIn(0) = 1 − bounceOut(1) = 0 and bounceIn(1) = 1 −
     * bounceOut(0) = 1.
     */
    public static float bounceIn(float t) {
        return 1.0f - bounceOut(1.0f - t);
    }

    // Piecewise quadratic bounce curve
    public static float bounceOut(float t) {
        // Breaks fall at 4/11, 8/11 and 9/10. The first parabola reaches 1.0 at 4/11 (7.5625 ·
        // 16/121), and the last gives 10.8 − 20.52 + 10.72 = 1.0 at t = 1.
        if (t < 0.36363637f) {
            return 7.5625f * t * t;
        } else if (t < 0.7272727272727273) {
            // This parabola is 1.0 at both 4/11 and 8/11 and dips to 0.7 at t = 6/11: 9.075 ·
            // 36/121 − 9.9 · 6/11 + 3.4 = 2.7 − 5.4 + 3.4.
            return 9.075f * t * t - t * 9.9f + 3.4f;
        } else if (t < 0.9) {
            // The third bounce runs from 8/11 to 0.9 and dips to about 0.91 near t ≈ 0.814.
            return 12.066482f * t * t - t * 19.635458f + 8.898061f;
        } else {
            // The last bounce dips to 10.72 − 20.52² / 43.2 ≈ 0.973 at t = 0.95.
            return 10.8f * t * t - t * 20.52f + 10.72f;
        }
    }

    // Catmull-Rom spline through begin and end, with control points extrapolated
    // a quarter of the span beyond each end
    public static float computeWithCatmullRom(float begin, float end, float duration, float time) {
        // The polynomial would also give begin here, since every coefficient cancels to zero when
        // the span is zero.
        if (end == begin) {
            return begin;
        } else {
            float x = time / duration;
            float offset = (end - begin) / 4.0F;
            float beginPoint = begin - offset;
            float x2 = x * x;
            float halfBeginPoint = -0.5F * beginPoint;
            float halfEndPoint = (offset + end) * 0.5F;
            // With begin 0 and end 100, offset is 25 and the control points are −25 and 125,
            // giving coefficients −75, 112.5 and 62.5. x = 0.5 gives −9.375 + 28.125 + 31.25 = 50,
            // and the slope at both ends is 62.5 instead of the linear 100, so motion starts and
            // ends slower.
            return (begin * 1.5F + halfBeginPoint - 1.5F * end + halfEndPoint) * x * x2
                    + (beginPoint - 2.5F * begin + 2.0F * end - halfEndPoint) * x2
                    + (halfBeginPoint + end * 0.5F) * x + begin;
        }
    }

}
