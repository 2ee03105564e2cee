/*
 * An iterable range of ints from first by step, whose last is computed once in the constructor as
 * the final value the steps actually reach.
 */
package ranges;

import java.util.Iterator;

/**
 * The ints from first towards last by step; last is the last value actually reached.
 */
public class IntProgression implements Iterable<Integer> {
    public final int first;
    public final int last;
    public final int step;

    public IntProgression(int start, int end, int step) {
        if (step == 0) {
            throw new IllegalArgumentException("Step must be non-zero.");
        }
        this.first = start;
        this.step = step;
        long span = (long) end - start;
        if (step > 0 ? start >= end : start <= end) {
            this.last = end;
        } else {
            // For example, start 1, end 10, step 4 gives span 9, and 9 % 4 = 1, so last is 9 (1,
            // 5, 9). Start 10, end 1, step -4 gives last 2 (10, 6, 2).
            this.last = (int) (end - span % step);
        }
    }

    public boolean isEmpty() {
        return step > 0 ? first > last : first < last;
    }

    @Override
    public Iterator<Integer> iterator() {
        return new IntProgressionIterator(first, last, step);
    }
}
