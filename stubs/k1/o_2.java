package k1;

import com.google.android.datatransport.cct.internal.BatchedLogRequest;

/** Stand-in for the batch of log requests an upload sends: the served BatchedLogRequest. */
public class o_2 {
    public final BatchedLogRequest request;

    public o_2(BatchedLogRequest request) {
        this.request = request;
    }
}
