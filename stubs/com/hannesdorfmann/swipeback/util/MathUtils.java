// Stands in for the hannesdorfmann SwipeBack library (not served by Maven Central): math helper.
package com.hannesdorfmann.swipeback.util;

public final class MathUtils {
    private MathUtils() {
    }

    /**
     * Maps value from the range [inMin, inMax] onto [outMin, outMax] linearly, kept inside the
     * output range; e.g. mapPoint(0.75f, 0.5f, 1f, 0f, 1f) is 0.5f.
     */
    public static float mapPoint(float value, float inMin, float inMax, float outMin, float outMax) {
        if (inMax == inMin) {
            return outMin;
        }
        float mapped = outMin + (value - inMin) * (outMax - outMin) / (inMax - inMin);
        float low = Math.min(outMin, outMax);
        float high = Math.max(outMin, outMax);
        return Math.max(low, Math.min(high, mapped));
    }
}
