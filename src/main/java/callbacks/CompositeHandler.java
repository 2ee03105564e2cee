/*
 * Combines Provider and ValueSource into one interface without adding members.
 */
package callbacks;

public interface CompositeHandler<T, V> extends Provider<T, V>, ValueSource<V> {}
