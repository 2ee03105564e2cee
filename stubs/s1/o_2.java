package s1;

/** Stand-ins for the event store's row function and its event metadata. */
public final class o_2 {
    /** A function over a database row cursor. */
    public interface b_2 {
        Object b(Object input);
    }

    /** One metadata entry of a stored event. */
    public static class c_2 {
        public final String key;
        public final String value;

        public c_2(String key, String value, Object unused) {
            this.key = key;
            this.value = value;
        }
    }
}
