/*
 * Coroutine body that, when run, asks the given billing system to query purchases and then
 * completes with Unit. Each run goes through create, which builds a fresh instance bound to the
 * same billing system, so one instance is not reused across launches.
 */
package app.billing;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Рефреш покупок
 * */
@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.evnovio.recorder.billing.BillingSystem$refreshPurchases$1", f = "BillingSystem.kt", l = {}, m = "invokeSuspend")
public final class RefreshPurchasesContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final BillingSystem billingSystem;

    public RefreshPurchasesContinuation(BillingSystem billingSystem, Continuation<? super RefreshPurchasesContinuation> completion) {
        super(2, (Continuation) completion);
        this.billingSystem = billingSystem;
    }

    @java.lang.Override()
    public final Continuation<kotlin.Unit> create(java.lang.Object value, Continuation<?> completion) {
        Continuation continuation = new RefreshPurchasesContinuation(this.billingSystem, (Continuation) completion);

        return continuation;
    }

    @java.lang.Override()
    public java.lang.Object invoke(java.lang.Object scope, java.lang.Object completion) {
        // The scope argument is not used by the body; only the completion decides where Unit is
        // returned.
        return ((RefreshPurchasesContinuation) (Continuation) this.create(scope, (Continuation) completion)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @java.lang.Override()
    public final java.lang.Object invokeSuspend(java.lang.Object result) {
        // Rethrows a failure carried in the resumed result before any query is made.
        kotlin.ResultKt.throwOnFailure(result);
        this.billingSystem.queryPurchases();
        return kotlin.Unit.INSTANCE;
    }
}
