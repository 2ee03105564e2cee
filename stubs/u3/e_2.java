package u3;

import java.util.Map;

/** Stand-in for the JSON encoder's configuration: object and value encoders, fallback, nulls. */
public class e_2 {
    public final Map a;
    public final Map b;
    public final Object c;
    public final boolean d;

    public e_2(Map objectEncoders, Map valueEncoders, Object fallback, boolean ignoreNulls) {
        this.a = objectEncoders;
        this.b = valueEncoders;
        this.c = fallback;
        this.d = ignoreNulls;
    }
}
