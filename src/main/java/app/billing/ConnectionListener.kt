/*
 * Handles the first connection result. On OK it loads product details, then queries purchases and
 * posts true to billingConnected; any other code posts false.
 */
package app.billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ConnectionListener internal constructor(private val billingSystem: BillingSystem) :
    BillingClientStateListener {

    override fun onBillingSetupFinished(result: BillingResult) {
        if (BillingClient.BillingResponseCode.OK == result.responseCode) {
            // Runs on the main dispatcher. queryPurchases waits for fetchProductDetails to resume,
            // but the true flag does not wait for purchase results.
            GlobalScope.launch(Dispatchers.Main) {
                billingSystem.fetchProductDetails()
                billingSystem.queryPurchases()
                billingSystem.billingConnected.postValue(true)
            }
        } else {
            billingSystem.billingConnected.postValue(false)
        }
    }


    override fun onBillingServiceDisconnected() {

    }
}
