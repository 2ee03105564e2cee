package com.evnovio.petralex;

/** Argument checks of values handed over by the native library. */
public final class Utils {
    public static void checkBoundsOrThrowError(double min, double max, double value) {
        // Written as a negated range test so that NaN, which fails every comparison, is rejected
        // too. Both bounds are allowed.
        if (!(value >= min && value <= max)) {
            throw new IllegalArgumentException("Value " + value + " is outside [" + min + ", " + max + "]");
        }
    }
}
