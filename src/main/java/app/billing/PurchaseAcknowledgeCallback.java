package app.billing;

import h1.b_2;
import p5.d_2;

public final class PurchaseAcknowledgeCallback implements b_2 {
    public final d_2<java.lang.Boolean> resultSink;

    public PurchaseAcknowledgeCallback(p5.d_2<? super java.lang.Boolean> resultSink) {
        this.resultSink = (d_2<java.lang.Boolean>) resultSink;
    }

    @java.lang.Override()
    public final void a(h1.i_2 result) {
        // Response code 0 means success; any other code sends false.
        this.resultSink.m(result.a == 0);
    }
}
