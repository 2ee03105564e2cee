package k1;

/** Stand-in for the server's log response: the wait before the next upload. */
public class m_2 {
    public final long a;

    public m_2(long nextRequestWaitMillis) {
        this.a = nextRequestWaitMillis;
    }
}
