/*
 * Mutable box holding one reference; toString prints the element, or null.
 */
package arrayutil;

import java.io.Serializable;

public final class ObjectRef<T> implements Serializable {
    public T element;

    public String toString() {
        return String.valueOf(this.element);
    }
}
