package j1;

import com.google.android.datatransport.cct.internal.BatchedLogRequest;
import com.google.firebase.encoders.DataEncoder;

import java.net.URL;

/**
 * Stand-in for datatransport's CctTransportBackend (package-private in the served library),
 * with the members ProfileObserver's upload kind reads: its encoder and read timeout, and its
 * request and response.
 */
public class CctTransportBackend {
    public final DataEncoder dataEncoder;
    public final int readTimeout;

    /**
     * The real backend builds its encoder itself and takes a context and clocks.
     */
    public CctTransportBackend(DataEncoder dataEncoder, int readTimeout) {
        this.dataEncoder = dataEncoder;
        this.readTimeout = readTimeout;
    }

    /** An upload request: endpoint, batch and API key. */
    public static class HttpRequest {
        public final URL url;
        public final BatchedLogRequest requestBody;
        public final String apiKey;

        public HttpRequest(URL url, BatchedLogRequest requestBody, String apiKey) {
            this.url = url;
            this.requestBody = requestBody;
            this.apiKey = apiKey;
        }
    }

    /** An upload response: HTTP code, redirect and the server's wait before the next upload. */
    public static class HttpResponse {
        public final int code;
        public final URL redirectUrl;
        public final long nextRequestMillis;

        public HttpResponse(int code, URL redirectUrl, long nextRequestMillis) {
            this.code = code;
            this.redirectUrl = redirectUrl;
            this.nextRequestMillis = nextRequestMillis;
        }
    }
}
