package callbacks;

/**
 * Something that holds values of type V; the base of Provider and CompositeHandler.
 */
public interface ValueSource<V> {
}
