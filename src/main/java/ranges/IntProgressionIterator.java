/*
 * Yields first, then first plus step each call, until it returns end. The pending flag marks
 * whether any value is left, and nextValue holds the value the next call returns.
 */
package ranges;

import java.util.NoSuchElementException;

import kotlin.collections.IntIterator;

/**
 * Iterator over an int progression: holds the next value to return and whether any value is left.
 */
public final class IntProgressionIterator extends IntIterator {

    public final int step;
    public final int end;
    public boolean pending;
    public int nextValue;

    public IntProgressionIterator(int first, int last, int step) {
        this.step = step;
        this.end = last;
        this.pending = this.step > 0 ? first <= last : first >= last;
        // An empty progression parks nextValue on end with pending false, so the first nextInt
        // takes the end branch and throws. For example, first 1, last 0, step 1 does this.
        this.nextValue = !pending ? last : first;
    }

    @Override
    public boolean hasNext() {
        return pending;
    }

    @Override
    public int nextInt() {
        int resultValue = nextValue;
        // Returning end clears pending, so a further call finds nextValue still equal to end and
        // throws instead of stepping past it.
        if (resultValue == end) {
            if (!pending) throw new NoSuchElementException();
            pending = false;
        } else {
            nextValue += step;
        }
        return resultValue;
    }
}
