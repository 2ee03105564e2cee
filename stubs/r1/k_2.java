package r1;

import l1.q_2;

/**
 * Stand-in for datatransport's WorkInitializer: b lists the active contexts, c schedules work
 * for one.
 */
public class k_2 {
    public final Store b;
    public final Scheduler c;

    public k_2(Store store, Scheduler scheduler) {
        this.b = store;
        this.c = scheduler;
    }

    public interface Store {
        Iterable<q_2> x();
    }

    public interface Scheduler {
        void b(q_2 context, int attempt);
    }
}
