package com.elleto.grants.ui.util;

import android.animation.TypeEvaluator;
import android.graphics.Color;

/**
 * This evaluator can be used to perform type interpolation between integer
 * values that represent ARGB colors.
 */
public final class ArgbEvaluator implements TypeEvaluator<Integer>
{
    public static ArgbEvaluator getInstance()
    {
        return INSTANCE;
    }

    /**
     * The evaluator holds no state, so one shared instance can serve every animator.
     */
    public static final ArgbEvaluator INSTANCE = new ArgbEvaluator();

    /**
     * This function returns the calculated in-between value for a color
     * interpolating between two integers that contain packed color bits.
     *
     * @param fraction The fraction from the starting to the ending values
     * @param startValue A 32-bit value that is packed with A, R, G, and B channels
     * @param endValue A 32-bit value that is packed with A, R, G, and B channels
     * @return A packed color that is the interpolation between <code>startValue</code> and
     * <code>endValue</code> calculated by <code>fraction</code>.
     */
    public static int evaluate(float fraction, int startValue, int endValue)
    {
        int startA = Color.alpha(startValue);
        int startR = Color.red(startValue);
        int startG = Color.green(startValue);
        int startB = Color.blue(startValue);

        int endA = Color.alpha(endValue);
        int endR = Color.red(endValue);
        int endG = Color.green(endValue);
        int endB = Color.blue(endValue);

        // Each channel, alpha included, is interpolated on its own. Nothing is clamped, so
        // fractions outside 0..1 go past the endpoints.
        return Color.argb(evaluateInt(fraction, startA, endA),
                evaluateInt(fraction, startR, endR),
                evaluateInt(fraction, startG, endG),
                evaluateInt(fraction, startB, endB));
    }

    /**
     * Linear interpolation truncated toward zero. For example, fraction 0.5 from 0 to 255 gives
     * 127.5, which becomes 127.
     */
    public static int evaluateInt(float fraction, int startValue, int endValue)
    {
        return (int)((startValue + (endValue - startValue) * fraction));
    }

    /**
     * Interpolates between the color value represented by two integers.
     */
    @Override
    public Integer evaluate(float fraction, Integer startValue, Integer endValue)
    {
        // A null start or end value throws on unboxing.
        return evaluate(fraction, (int) startValue, (int) endValue);
    }
}
