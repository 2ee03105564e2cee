/*
 * Creates a Play Billing client when constructed, with the shared BillingSystem as its purchase
 * listener, starts connecting, and ends that connection in onCleared. The client is stored on the
 * BillingSystem, so onCleared and launchBillingFlow both reach it through that shared object.
 * launchBillingFlow looks up a product by id and takes the token of its first subscription offer.
 * When both exist, it launches the purchase flow, and if a last purchase is stored it passes that
 * purchase's token so the new subscription replaces it. It returns whether a flow was launched.
 */
package app.viewmodel;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.jalbevex.listeningdevice.App;

import kotlin.jvm.internal.Intrinsics;

import app.billing.BillingStore;
import app.billing.BillingSystem;
import app.billing.ConnectionListener;
import app.billing.ProductEntry;
import app.billing.SingleLiveEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class PurchaseViewModel extends ViewModel {

    public final BillingSystem billingSystem;
    public final SingleLiveEvent<Boolean> connected;
    public final MutableLiveData<Map<String, ProductEntry>> skuDetailsMap;

    public PurchaseViewModel() {
        // App.configStore must be set before this view model is created; otherwise construction
        // throws.
        BillingSystem billingSystem = App.configStore;
        if (billingSystem == null) {
            Intrinsics.throwUninitializedPropertyAccessException("billingSystem");
            throw null;
        }
        this.billingSystem = billingSystem;
        this.connected = this.billingSystem.purchaseResult;
        // This LiveData is static on BillingStore, so every instance shares the same map.
        this.skuDetailsMap = BillingStore.purchasesLiveData;
        Context context = App.getAppContext();
        BillingClient clientImpl = BillingClient.newBuilder(context).setListener(this.billingSystem).enablePendingPurchases().build();
        // This overwrites any client set on the shared BillingSystem by an earlier instance.
        this.billingSystem.billingClient = clientImpl;
        // startConnection returns at once; the ConnectionListener wrapping the billing system
        // receives the setup result.
        clientImpl.startConnection(new ConnectionListener(this.billingSystem));
    }

    @Override
    public void onCleared() {
        BillingSystem billingSystem = this.billingSystem;
        Objects.requireNonNull(billingSystem);
        BillingClient billingClient = billingSystem.billingClient;
        // This ends whichever client the shared BillingSystem holds at the moment, which a later
        // PurchaseViewModel may have replaced with its own.
        billingClient.endConnection();
    }

    /**
     * str is the product id key into productDetailsMap. The result is false when the map has no
     * value yet, the id is absent, or the product has no subscription offer.
     */
    public final boolean launchBillingFlow(Activity activity, String str) {
        BillingSystem billingSystem = this.billingSystem;
        Objects.requireNonNull(billingSystem);
        billingSystem.queryPurchases();
        Map<String, ProductEntry> entries = billingSystem.productDetailsMap.getValue();
        ProductEntry productEntry;
        ProductDetails productDetails;
        // For example, if the map holds no entry for str, productDetails stays null and the method
        // returns false without launching.
        if (entries != null && (productEntry = entries.get(str)) != null) {
            productDetails = productEntry.details;
        } else {
            productDetails = null;
        }
        Objects.requireNonNull(billingSystem.cache);
        Purchase purchase = BillingStore.lastPurchase;
        List offers;
        ProductDetails.SubscriptionOfferDetails firstOffer;
        String offerToken;
        // Only the first offer is used. A product whose subscription offer details list is null or
        // empty yields no token, so it is never launched.
        if (productDetails != null && (offers = productDetails.getSubscriptionOfferDetails()) != null
                && (firstOffer = (ProductDetails.SubscriptionOfferDetails) kotlin.collections.CollectionsKt.firstOrNull(offers)) != null) {
            offerToken = firstOffer.getOfferToken();
        } else {
            offerToken = null;
        }
        boolean launched;
        if (productDetails != null && offerToken != null) {
            List productParamsList = kotlin.collections.CollectionsKt.listOf(BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails).setOfferToken(offerToken).build());
            BillingFlowParams.Builder flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(new ArrayList<>(productParamsList));
            // With no earlier purchase there are no update params, so the flow is a plain new
            // purchase rather than a replacement.
            // With no earlier purchase the builder keeps its defaults, so the update settings
            // carry no token and no mode.
            if (purchase != null) {
                String purchaseToken = purchase.getPurchaseToken();
                // The external id is always empty here, so an earlier purchase with an empty token
                // fails the check below and throws.
                // Replacement mode 5 is sent as the proration mode further down, because a nonzero
                // replacement mode takes precedence over the proration mode of 0.
                flowParams.setSubscriptionUpdateParams(BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                        .setOldPurchaseToken(purchaseToken).setReplaceProrationMode(5).build());
            }
            BillingClient billingClient = billingSystem.billingClient;
            // The billing client's result is not checked, so true means only that the flow was
            // requested, not that a purchase completed.
            billingClient.launchBillingFlow(activity, flowParams.build());
            launched = true;
        } else {
            launched = false;
        }
        return launched;
    }
}
