package j1;

import java.net.URL;

/**
 * Stand-in for datatransport's CctTransportBackend (package-private in the served library),
 * with the members ProfileObserver's upload kind reads: its encoder and read timeout, and its
 * request and response.
 */
public class c_2 {
    public final s3.a_2 a;
    public final int g;

    public c_2(s3.a_2 encoder, int readTimeout) {
        this.a = encoder;
        this.g = readTimeout;
    }

    /** An upload request: endpoint, batch and API key. */
    public static class a_2 {
        public final URL a;
        public final k1.o_2 b;
        public final String c;

        public a_2(URL url, k1.o_2 batch, String apiKey) {
            this.a = url;
            this.b = batch;
            this.c = apiKey;
        }
    }

    /** An upload response: HTTP code, redirect and the server's wait before the next upload. */
    public static class b_2 {
        public final int code;
        public final URL redirect;
        public final long nextRequestMillis;

        public b_2(int code, URL redirect, long nextRequestMillis) {
            this.code = code;
            this.redirect = redirect;
            this.nextRequestMillis = nextRequestMillis;
        }
    }
}
