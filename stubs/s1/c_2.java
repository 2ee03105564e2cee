package s1;

/** Stand-in for the client-metrics store: e() loads its metrics. */
public interface c_2 {
    Object e();
}
