/*
 * Closed int range with step 1 on top of IntProgression. Every empty range equals every other and
 * hashes to -1, while non-empty ranges compare and hash by first and last.
 */
package ranges;

public final class IntRange extends IntProgression {

    /**
     * 1..0 is empty because first is greater than last.
     */
    public static final IntRange EMPTY = new IntRange(1, 0);

    public IntRange(int start, int end) {
        super(start, end, 1);
    }

    public boolean contains(int value) {
        return first <= value && value <= last;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof IntRange
                && (isEmpty() && ((IntRange) other).isEmpty()
                || (first == ((IntRange) other).first && last == ((IntRange) other).last));
    }

    @Override
    public int hashCode() {
        if (isEmpty()) {
            return -1;
        } else {
            // For example, 1..3 hashes to 31 * 1 + 3 = 34.
            return 31 * first + last;
        }
    }

    @Override
    public boolean isEmpty() {
        return first > last;
    }

    @Override
    public String toString() {
        return first + ".." + last;
    }
}
