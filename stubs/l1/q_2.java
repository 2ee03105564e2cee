package l1;

/** Stand-in for datatransport's TransportContext: the backend a batch goes to. */
public class q_2 {
    public final String backendName;

    public q_2(String backendName) {
        this.backendName = backendName;
    }
}
