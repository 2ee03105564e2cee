package s1;

/**
 * Stand-ins for the event store's row function and its event metadata (package-private in the
 * served SQLiteEventStore).
 */
public final class SQLiteEventStore {
    /** A function over a database row cursor. */
    public interface Function<T, U> {
        U apply(T input);
    }

    /** One metadata entry of a stored event. */
    public static class Metadata {
        public final String key;
        public final String value;

        public Metadata(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
