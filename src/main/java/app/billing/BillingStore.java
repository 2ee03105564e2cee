/*
 * Holds purchase state for the whole app. Subscription flags live in the default shared
 * preferences, keyed by product ID, beside the latest purchase and a live map of product entries.
 */
package app.billing;

import android.content.SharedPreferences;

import androidx.lifecycle.MutableLiveData;

import com.jalbevex.listeningdevice.App;

/**
 * Храмнилище данных (состояние покупок)
*/
public final class BillingStore {
    public static final BillingStore INSTANCE = new BillingStore();

    /**
     * Resolved once, when the class is first loaded, from the application context.
     */
    public static final SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(App.getAppContext());

    public static volatile com.android.billingclient.api.Purchase lastPurchase;

    public static final BillingProducts products = SubscriptionProducts.INSTANCE;
    public static final MutableLiveData<java.util.Map<java.lang.String, ProductEntry>> purchasesLiveData = new MutableLiveData<>();

    public BillingStore() {
    }

    /**
     * True if either subscription flag is set; a key that was never written reads as false.
     */
    public final boolean hasActiveSubscription() {
        return prefs.getBoolean("listening_device_access_weekly", false) || prefs.getBoolean("listening_device_access_monthly", false);
    }

    public final void setFlag(java.lang.String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
