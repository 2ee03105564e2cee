/*
 * Read-only iterator over an array, moving index from 0 up to the array length; remove always
 * throws.
 */
package arrayutil;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ArrayIterator<T> implements Iterator<T> {
    public final T[] array;
    /**
     * Position of the next element. It starts at 0 and never goes past array.length.
     */
    public int index;

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public ArrayIterator(T[] array) {
        this.array = array;
    }

    @Override
    public boolean hasNext() {
        return this.index < this.array.length;
    }

    @Override
    public T next() {
        try {
            // On overrun, the post-increment has already moved index past the end. It is stepped
            // back and the error is rethrown as NoSuchElementException, so hasNext stays false and
            // repeated calls behave the same.
            return this.array[this.index++];
        } catch (ArrayIndexOutOfBoundsException e) {
            this.index--;
            throw new NoSuchElementException(e.getMessage());
        }
    }
}
