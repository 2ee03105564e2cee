package s1;

/** Stand-in for the event store as the clean-up kind uses it: c() removes stale events. */
public interface d_2 {
    Object c();
}
