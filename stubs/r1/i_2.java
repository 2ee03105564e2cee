package r1;

/** Stand-in for datatransport's Uploader: i is its client-metrics store, a() resets it. */
public class i_2 {
    public final MetricsStore i;

    public i_2(MetricsStore store) {
        this.i = store;
    }

    public interface MetricsStore {
        void a();
    }
}
