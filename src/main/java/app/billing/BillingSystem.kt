/*
 * Connects the app to the Play Billing client. It loads product details, looks up owned
 * subscriptions, and turns purchase updates into a stored per-product flag plus a true/false
 * purchase result. The connection listeners call fetchProductDetails and then queryPurchases once
 * setup succeeds. A disconnect reported to onPurchasesUpdated starts a new connection with
 * ReconnectListener. billingClient must be assigned before any method runs.
 */
package app.billing

import app.input.ProfileObserver
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.jalbevex.listeningdevice.App
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.coroutines.suspendCoroutine

class BillingSystem : PurchasesUpdatedListener {

    @JvmField val cache: BillingStore = App.billingRepository
    @JvmField val productConfig: BillingProducts = BillingStore.products
    @JvmField val productDetailsMap =
        BillingStore.purchasesLiveData

    @JvmField val purchaseResult = SingleLiveEvent<Boolean>()
    @JvmField val billingConnected = SingleLiveEvent<Boolean>()


    /**
     * Every method here uses this, so calling any of them before it is assigned throws.
     */
    lateinit var billingClient: BillingClient

    suspend fun fetchProductDetails() {
        // Suspends the caller until SkuDetailsCallback resumes the continuation it is given.
        suspendCoroutine<Unit> { continuation ->
            val params = QueryProductDetailsParams.newBuilder()
                .setProductList(productConfig.getProductDetails())
                .build()
            billingClient.queryProductDetailsAsync(params, SkuDetailsCallback(this, continuation))
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase?>?) {
        val response = billingResult.responseCode
        val bugMessage = billingResult.debugMessage
        when (response) {
            BillingClient.BillingResponseCode.SERVICE_TIMEOUT -> {}
            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> {}
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                // Reconnects only when the client reports it is not ready. Execution then falls
                // through and still reports false.
                if (!billingClient.isReady) billingClient.startConnection(
                    ReconnectListener(
                        this
                    )
                )
            }

            BillingClient.BillingResponseCode.OK -> {
                if (purchases != null) {
                    val purchase: Purchase? = purchases[0]
                    GlobalScope.launch {
                        // Acknowledge a completed purchase first unless it already is
                        val isPurchaseComplete: Boolean =
                            purchase!!.purchaseState == Purchase.PurchaseState.PURCHASED &&
                                (purchase.isAcknowledged || suspendCoroutine<Boolean> { continuation ->
                                    val params = AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(purchase.purchaseToken)
                                        .build()
                                    billingClient.acknowledgePurchase(params, PurchaseAcknowledgeCallback(continuation))
                                })
                        if (isPurchaseComplete && purchase.products.isNotEmpty()) {
                            // Only the first purchase in the list, and only its first product ID,
                            // gets a flag.
                            val productId: String? = purchase.products[0]
                            if (productId != null) {
                                cache.setFlag(productId, true)
                            }
                        }
                        // True is posted even when the purchase was not complete and no flag was
                        // set.
                        purchaseResult.postValue(true)
                    }
                    // Returning here skips the false result below while the coroutine finishes on
                    // its own.
                    return
                }
            }

            BillingClient.BillingResponseCode.USER_CANCELED -> {}
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE, BillingClient.BillingResponseCode.ITEM_NOT_OWNED, BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED, BillingClient.BillingResponseCode.DEVELOPER_ERROR, BillingClient.BillingResponseCode.ERROR, BillingClient.BillingResponseCode.ITEM_UNAVAILABLE, BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> {}
            else -> {}
        }
        // Every response except OK with a non-null list reaches this line, including OK with null
        // purchases.
        purchaseResult.value = false
    }

    fun queryPurchases() {
        val listener = ProfileObserver(this)
        // Only subscriptions are queried, and ProfileObserver receives the result.
        billingClient.queryPurchasesAsync(BillingClient.ProductType.SUBS, listener)
    }
}
