/*
 * Mutable box holding one long, printed as its decimal value.
 */
package arrayutil;

import java.io.Serializable;

public final class LongRef implements Serializable {
    public long element;

    public String toString() {
        return String.valueOf(this.element);
    }
}
