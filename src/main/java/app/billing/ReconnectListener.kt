/*
 * Handles a reconnection started after a disconnect. On OK it reloads product details and then
 * purchases without touching billingConnected; a failed setup is ignored.
 */
package app.billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ReconnectListener internal constructor(private val billingSystem: BillingSystem) :
    BillingClientStateListener {

    override fun onBillingSetupFinished(result: BillingResult) {
        if (BillingClient.BillingResponseCode.OK == result.responseCode) {
            // Uses GlobalScope's default dispatcher, unlike the main-thread launch in
            // ConnectionListener.
            GlobalScope.launch {
                billingSystem.fetchProductDetails()
                billingSystem.queryPurchases()
            }
        }
    }

    override fun onBillingServiceDisconnected() {

    }
}
