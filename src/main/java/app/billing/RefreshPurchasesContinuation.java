package app.billing;

import p5.d_2;
import r5.h_2;
import w5.p_2;

/**
 * Рефреш покупок
 * */
@r5.e_2(c = "com.evnovio.recorder.billing.BillingSystem$refreshPurchases$1", f = "BillingSystem.kt", l = {}, m = "invokeSuspend")
public final class RefreshPurchasesContinuation extends h_2 implements p_2 {
    public final BillingSystem billingSystem;

    public RefreshPurchasesContinuation(BillingSystem billingSystem, p5.d_2<? super RefreshPurchasesContinuation> completion) {
        super(2, (p5.d_2) completion);
        this.billingSystem = billingSystem;
    }

    @java.lang.Override()
    public final d_2<n5.i_2> a(java.lang.Object value, d_2<?> completion) {
        // Each start builds a fresh instance, so one run is never reused for another.
        d_2 continuation = new RefreshPurchasesContinuation(this.billingSystem, (p5.d_2) completion);

        return continuation;
    }

    @java.lang.Override()
    public java.lang.Object e(java.lang.Object scope, java.lang.Object completion) {
        return ((RefreshPurchasesContinuation) this.a(scope, (p5.d_2) completion)).k(n5.i_2.a);
    }

    @java.lang.Override()
    public final java.lang.Object k(java.lang.Object result) {
        // Rethrows a failure carried in the result before doing any work.
        g5.d_2.o(result);
        this.billingSystem.queryPurchases();
        return n5.i_2.a;
    }
}
