/*
 * Bridges the billing library's acknowledge callback to a suspended coroutine, resuming it with
 * true when the response code is 0, the library's OK code, and with false for any other code
 * rather than an exception.
 */
package app.billing;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import kotlin.coroutines.Continuation;

public final class PurchaseAcknowledgeCallback implements AcknowledgePurchaseResponseListener {
    public final Continuation<java.lang.Boolean> resultSink;

    public PurchaseAcknowledgeCallback(Continuation<? super java.lang.Boolean> resultSink) {
        this.resultSink = (Continuation<java.lang.Boolean>) resultSink;
    }

    @java.lang.Override()
    public final void onAcknowledgePurchaseResponse(BillingResult result) {
        this.resultSink.resumeWith(result.getResponseCode() == 0);
    }
}
