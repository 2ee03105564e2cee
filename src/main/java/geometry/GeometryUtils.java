package geometry;

/** Small geometry helpers of the custom views. */
public final class GeometryUtils {
    /** (a - b) * c + d. */
    public static float scaleAndShift(float a, float b, float c, float d) {
        // Example: a = 5, b = 1, c = 2, d = 3 gives 4 * 2 + 3 = 11.
        return (a - b) * c + d;
    }
}
