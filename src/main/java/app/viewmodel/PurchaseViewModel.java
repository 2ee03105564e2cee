package app.viewmodel;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.widget.l_2;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.t_2;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.jalbevex.listeningdevice.App;

import d2.i3_2;
import d2.j4_2;
import d2.l4_2;
import d2.u_2;

import f6.y_2;

import h1.h_2;
import h1.q_2;
import h1.r_2;
import h1.w_2;

import app.billing.BillingStore;
import app.billing.BillingSystem;
import app.billing.ConnectionListener;
import app.billing.ProductEntry;
import app.billing.SingleLiveEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Holds the app-wide billing system and exposes its connection event and product map; the
 * constructor also creates a new billing client and starts its connection.
 */
public final class PurchaseViewModel extends ViewModel {

    public final BillingSystem billingSystem;
    public final SingleLiveEvent<Boolean> connected;
    public final t_2<Map<String, ProductEntry>> skuDetailsMap;

    public PurchaseViewModel() {
        App.getInstance();
        BillingSystem billingSystem = App.billingSystem;
        // The billing system must already be set on the application before this view model is
        // built; a null here ends construction with an exception.
        if (billingSystem == null) {
            y_2.j("billingSystem");
            throw null;
        }
        this.billingSystem = billingSystem;
        // Shares the billing system's own event rather than copying it, so observers see every
        // result it posts.
        this.connected = this.billingSystem.purchaseResult;
        this.skuDetailsMap = BillingStore.purchasesLiveData;
        Context context = App.getAppContext();
        t.d_2 params = new t.d_2(1);
        h1.f_2 clientImpl = new h1.f_2(params, context, this.billingSystem, null);
        // The client is stored on the billing system before connecting, so the connection listener
        // can reach it once the connection is reported.
        this.billingSystem.billingClient = clientImpl;
        clientImpl.b(new ConnectionListener(this.billingSystem));
    }

    /**
     * Ends the client connection when the view model goes away; the client state is set to 3 in
     * every case, even when teardown throws.
     */
    @Override
    public void onCleared() {
        BillingSystem billingSystem = this.billingSystem;
        Objects.requireNonNull(billingSystem);
        y_2.e("BillingSystemGoogle", "tag");
        y_2.e("endConnection", "message");
        h1.e_2 billingClient = billingSystem.billingClient;
        if (billingClient == null) {
            y_2.j("billingClient");
            throw null;
        }
        h1.f_2 clientImpl = (h1.f_2) billingClient;
        // The end of the connection is logged before any teardown step, so it is recorded even if
        // a later step fails.
        clientImpl.f.k(androidx.activity.j_2.g(12));
        try {
            try {
                clientImpl.d.l();
                if (clientImpl.h != null) {
                    q_2 connection = clientImpl.h;
                    // Clearing the callback and setting the flag under the connection's lock keeps
                    // a late service callback from reporting to a client that has already closed.
                    synchronized (connection.a) {
                        connection.c = null;
                        connection.b = true;
                    }
                }
                // Unbinding is only done when both the connection and the service are held; the
                // connection is then dropped so a second end call does not unbind twice.
                if (clientImpl.h != null && clientImpl.g != null) {
                    u_2.d("BillingClient", "Unbinding from service.");
                    clientImpl.e.unbindService(clientImpl.h);
                    clientImpl.h = null;
                }
                clientImpl.g = null;
                ExecutorService executorService = clientImpl.t;
                if (executorService != null) {
                    // Pending background calls are interrupted and the executor is dropped, so
                    // nothing queued runs after the end.
                    executorService.shutdownNow();
                    clientImpl.t = null;
                }
            } catch (Exception e) {
                u_2.f("BillingClient", "There was an exception while ending connection!", e);
            }
        } finally {
            clientImpl.a = 3;
        }
    }

    /**
     * Starts the purchase flow for one product id. Returns true whenever product details and an
     * offer token were found, even if the client later reports a failure; returns false when the
     * id has no details or no offer.
     */
    public final boolean launchBillingFlow(Activity activity, String str) {
        BillingSystem billingSystem = this.billingSystem;
        Objects.requireNonNull(billingSystem);
        y_2.e(y_2.i("makePurchase id = ", str), "message");
        // Purchases are queried again first, so the last stored purchase is as fresh as the
        // billing system can make it.
        billingSystem.queryPurchases();
        Map<String, ProductEntry> entries = billingSystem.productDetailsMap.d();
        ProductEntry productEntry;
        h1.j_2 productDetails;
        if (entries != null && (productEntry = entries.get(str)) != null) {
            productDetails = productEntry.details;
        } else {
            productDetails = null;
        }
        y_2.e(y_2.i("makePurchase skuDetails = ", productDetails), "message");
        Objects.requireNonNull(billingSystem.cache);
        Purchase purchase = BillingStore.lastPurchase;
        y_2.e(y_2.i("makePurchase subFromGoogle = ", purchase), "message");
        List offers;
        h1.j_2.d_2 firstOffer;
        String offerToken;
        // Only the first offer of the product is used; with no offers the purchase is not
        // launched.
        if (productDetails != null && (offers = productDetails.i) != null
                && (firstOffer = (h1.j_2.d_2) o5.f_2.y(offers)) != null) {
            offerToken = firstOffer.a;
        } else {
            offerToken = null;
        }
        boolean launched;
        if (productDetails != null && offerToken != null) {
            h_2.a_2.a_3 productParamsBuilder = new h_2.a_2.a_3();
            productParamsBuilder.a = productDetails;
            if (productDetails.a() != null) {
                Objects.requireNonNull(productDetails.a());
                productParamsBuilder.b = productDetails.a().a;
            }
            // The offer token chosen above replaces any value taken from the details just before.
            productParamsBuilder.b = offerToken;
            Objects.requireNonNull(productParamsBuilder.a, "ProductDetails is required for constructing ProductDetailsParams.");
            Objects.requireNonNull(productParamsBuilder.b, "offerToken is required for constructing ProductDetailsParams.");
            List productParamsList = j1.d_2.m(new h_2.a_2(productParamsBuilder));
            h_2.b_2 updateParams;
            // With no earlier purchase there are no update params, so the flow is a plain new
            // purchase rather than a replacement.
            if (purchase == null) {
                updateParams = null;
            } else {
                String purchaseToken = purchase.b();
                int hasOldPurchase;
                // The external id is always empty here, so an earlier purchase with an empty token
                // fails the check below and throws.
                if (TextUtils.isEmpty(purchaseToken) && TextUtils.isEmpty(null)) {
                    hasOldPurchase = 0;
                } else {
                    hasOldPurchase = 1;
                }
                boolean hasExternalId = !TextUtils.isEmpty(null);
                if (hasOldPurchase != 0 && hasExternalId) {
                    throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
                }
                if (hasOldPurchase == 0 && !hasExternalId) {
                    throw new IllegalArgumentException("Old SKU purchase information(token/id) or original external transaction id must be provided.");
                }
                updateParams = new h_2.b_2();
                updateParams.a = purchaseToken;
                updateParams.c = 0;
                // Replacement mode 5 is sent as the proration mode further down, because a nonzero
                // replacement mode takes precedence over the proration mode of 0.
                updateParams.d = 5;
                updateParams.b = null;
            }
            h_2.b_2.a_2 updateParamsBuilder = new h_2.b_2.a_2();
            // With no earlier purchase the builder keeps its defaults, so the update settings
            // carry no token and no mode.
            updateParamsBuilder.c = true;
            if (updateParams != null) {
                updateParamsBuilder = new h_2.b_2.a_2();
                updateParamsBuilder.a = updateParams.a;
                updateParamsBuilder.d = updateParams.c;
                updateParamsBuilder.e = updateParams.d;
                updateParamsBuilder.b = updateParams.b;
            }
            ArrayList paramsList = new ArrayList<>(productParamsList);
            boolean hasProducts = !paramsList.isEmpty();
            if (!hasProducts) {
                throw new IllegalArgumentException("Details of the products must be provided.");
            }
            h_2.a_2 firstParams = (h_2.a_2) paramsList.get(0);
            for (int i = 0; i < paramsList.size(); i++) {
                h_2.a_2 params = (h_2.a_2) paramsList.get(i);
                if (params == null) {
                    throw new IllegalArgumentException("ProductDetailsParams cannot be null.");
                }
                // Products must share one type; play_pass_subs is the only type allowed to differ
                // from the first.
                if (i != 0 && !params.a.d.equals(firstParams.a.d) && !params.a.d.equals("play_pass_subs")) {
                    throw new IllegalArgumentException("All products should have same ProductType.");
                }
            }
            String packageName = firstParams.a.b();
            for (h_2.a_2 params : (ArrayList<h_2.a_2>) paramsList) {
                // The package name check is skipped whenever the first product or the checked one
                // is play_pass_subs.
                if (!firstParams.a.d.equals("play_pass_subs") && !params.a.d.equals("play_pass_subs")
                        && !packageName.equals(params.a.b())) {
                    throw new IllegalArgumentException("All products must have the same package name.");
                }
            }
            h_2 flowParams = new h_2();
            // Set only when the first product has a non-empty package name; this alone counts as
            // an extra param below, so it needs the extra-params support flag.
            flowParams.a = hasProducts && !((h_2.a_2) paramsList.get(0)).a.b().isEmpty();
            flowParams.b = null;
            flowParams.c = null;
            flowParams.d = updateParamsBuilder.a();
            flowParams.f = new ArrayList<>();
            flowParams.g = false;
            flowParams.e = l4_2.p(paramsList);
            h1.e_2 billingClient = billingSystem.billingClient;
            if (billingClient == null) {
                y_2.j("billingClient");
                throw null;
            }
            h1.f_2 clientImpl = (h1.f_2) billingClient;
            launch:
            {
                l_2 logger;
                h1.i_2 result;
                i3_2 logEntry;
                // If the client is not ready, the failure is logged and delivered through the
                // client's result callback and nothing is launched.
                if (!clientImpl.a()) {
                    logger = clientImpl.f;
                    result = r_2.j;
                    logEntry = androidx.activity.j_2.f(2, 2, result);
                    logger.j(logEntry);
                    clientImpl.d(result);
                } else {
                    ArrayList skuDetailsList = new ArrayList<>();
                    skuDetailsList.addAll(flowParams.f);
                    l4_2 productParams = flowParams.e;
                    Iterator iterator = skuDetailsList.iterator();
                    SkuDetails skuDetails = (SkuDetails) (iterator.hasNext() ? iterator.next() : null);
                    j4_2 productIterator = (j4_2) productParams.iterator();
                    h_2.a_2 firstProduct = (h_2.a_2) (productIterator.hasNext() ? productIterator.next() : null);
                    // This flow never adds SkuDetails, so the list is always empty here and this
                    // branch is not reached.
                    if (skuDetails != null) {
                        throw null;
                    }
                    h1.j_2 firstDetails = firstProduct.a;
                    String productId = firstDetails.c;
                    String productType = firstDetails.d;
                    // Subscriptions need subscription support from the client; other product types
                    // skip this check.
                    if (!productType.equals("subs") || clientImpl.i) {
                        h_2.b_2 subscriptionParams;
                        int hasExtraParams;
                        if (flowParams.b == null && flowParams.c == null
                                && (subscriptionParams = flowParams.d).b == null && subscriptionParams.c == 0
                                && subscriptionParams.d == 0 && !flowParams.a && !flowParams.g) {
                            hasExtraParams = 0;
                        } else {
                            hasExtraParams = 1;
                        }
                        l_2 failLogger;
                        int reason;
                        h1.i_2 failResult;
                        i3_2 failEntry;
                        // Each unsupported case below logs a distinct reason code (18, 19, 20, 21)
                        // with its own result before reporting it.
                        if (hasExtraParams != 0 && !clientImpl.k) {
                            u_2.e("BillingClient", "Current client doesn't support extra params for buy intent.");
                            failLogger = clientImpl.f;
                            reason = 18;
                            failResult = r_2.f;
                            failEntry = androidx.activity.j_2.f(reason, 2, failResult);
                            failLogger.j(failEntry);
                            clientImpl.d(failResult);
                        } else if (skuDetailsList.size() > 1 && !clientImpl.o) {
                            u_2.e("BillingClient", "Current client doesn't support multi-item purchases.");
                            failLogger = clientImpl.f;
                            reason = 19;
                            failResult = r_2.m;
                            failEntry = androidx.activity.j_2.f(reason, 2, failResult);
                            failLogger.j(failEntry);
                            clientImpl.d(failResult);
                        } else if (productParams.isEmpty() || clientImpl.p) {
                            int launchReason;
                            attempt:
                            {
                                Callable callable;
                                if (clientImpl.k) {
                                    boolean pendingPurchases = clientImpl.l;
                                    boolean alternativeBilling = clientImpl.s;
                                    String libraryVersion = clientImpl.b;
                                    Bundle bundle = new Bundle();
                                    bundle.putString("playBillingLibraryVersion", libraryVersion);
                                    h_2.b_2 updateSettings = flowParams.d;
                                    int replacementMode = updateSettings.d;
                                    if (replacementMode != 0) {
                                        bundle.putInt("prorationMode", replacementMode);
                                    } else {
                                        int prorationMode = updateSettings.c;
                                        if (prorationMode != 0) {
                                            bundle.putInt("prorationMode", prorationMode);
                                        }
                                    }
                                    if (!TextUtils.isEmpty(flowParams.b)) {
                                        bundle.putString("accountId", flowParams.b);
                                    }
                                    if (!TextUtils.isEmpty(flowParams.c)) {
                                        bundle.putString("obfuscatedProfileId", flowParams.c);
                                    }
                                    if (flowParams.g) {
                                        bundle.putBoolean("isOfferPersonalizedByDeveloper", true);
                                    }
                                    if (!TextUtils.isEmpty(null)) {
                                        bundle.putStringArrayList("skusToReplace",
                                                new ArrayList<>(Arrays.asList(new String[]{null})));
                                    }
                                    // The old purchase token is what makes this a replacement of
                                    // the earlier purchase.
                                    if (!TextUtils.isEmpty(flowParams.d.a)) {
                                        bundle.putString("oldSkuPurchaseToken", flowParams.d.a);
                                    }
                                    if (!TextUtils.isEmpty(null)) {
                                        bundle.putString("oldSkuPurchaseId", null);
                                    }
                                    if (!TextUtils.isEmpty(flowParams.d.b)) {
                                        bundle.putString("originalExternalTransactionId", flowParams.d.b);
                                    }
                                    if (!TextUtils.isEmpty(null)) {
                                        bundle.putString("paymentsPurchaseParams", null);
                                    }
                                    if (pendingPurchases) {
                                        bundle.putBoolean("enablePendingPurchases", true);
                                    }
                                    if (alternativeBilling) {
                                        bundle.putBoolean("enableAlternativeBilling", true);
                                    }
                                    if (!skuDetailsList.isEmpty()) {
                                        ArrayList<String> skuDetailsTokens = new ArrayList<>();
                                        new ArrayList<>();
                                        new ArrayList<>();
                                        new ArrayList<>();
                                        new ArrayList<>();
                                        Iterator skuIterator = skuDetailsList.iterator();
                                        if (skuIterator.hasNext()) {
                                            Objects.requireNonNull((SkuDetails) skuIterator.next());
                                            throw null;
                                        }
                                        if (!skuDetailsTokens.isEmpty()) {
                                            bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                                        }
                                        if (skuDetailsList.size() > 1) {
                                            ArrayList<String> additionalSkus = new ArrayList<>(skuDetailsList.size() - 1);
                                            ArrayList<String> additionalSkuTypes = new ArrayList<>(skuDetailsList.size() - 1);
                                            if (1 < skuDetailsList.size()) {
                                                Objects.requireNonNull((SkuDetails) skuDetailsList.get(1));
                                                throw null;
                                            }
                                            bundle.putStringArrayList("additionalSkus", additionalSkus);
                                            bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                        }
                                    } else {
                                        ArrayList<String> additionalSkus = new ArrayList<>(productParams.size() - 1);
                                        ArrayList<String> additionalSkuTypes = new ArrayList<>(productParams.size() - 1);
                                        ArrayList<String> detailsTokens = new ArrayList<>();
                                        ArrayList<String> offerTokens = new ArrayList<>();
                                        ArrayList<String> serializedDocIds = new ArrayList<>();
                                        // One offer token is added for every product, but details
                                        // tokens and doc ids are added only when non-empty, so
                                        // those lists can be shorter than the product list.
                                        for (int index = 0; index < productParams.size(); index++) {
                                            h_2.a_2 params = (h_2.a_2) productParams.get(index);
                                            h1.j_2 details = params.a;
                                            if (!details.g.isEmpty()) {
                                                detailsTokens.add(details.g);
                                            }
                                            offerTokens.add(params.b);
                                            if (!TextUtils.isEmpty(details.h)) {
                                                serializedDocIds.add(details.h);
                                            }
                                            // The first product is sent as the main item; only the
                                            // later ones go into the additional lists.
                                            if (index > 0) {
                                                additionalSkus.add(((h_2.a_2) productParams.get(index)).a.c);
                                                additionalSkuTypes.add(((h_2.a_2) productParams.get(index)).a.d);
                                            }
                                        }
                                        bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerTokens);
                                        if (!detailsTokens.isEmpty()) {
                                            bundle.putStringArrayList("skuDetailsTokens", detailsTokens);
                                        }
                                        if (!serializedDocIds.isEmpty()) {
                                            bundle.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocIds);
                                        }
                                        if (!additionalSkus.isEmpty()) {
                                            bundle.putStringArrayList("additionalSkus", additionalSkus);
                                            bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                        }
                                    }
                                    // Offer token lists need client support m; without it the
                                    // attempt fails with reason 21.
                                    if (bundle.containsKey("SKU_OFFER_ID_TOKEN_LIST") && !clientImpl.m) {
                                        failLogger = clientImpl.f;
                                        launchReason = 21;
                                        failResult = r_2.n;
                                        break attempt;
                                    }
                                    if (skuDetails != null) {
                                        throw null;
                                    }
                                    int hasPackageName;
                                    if (!TextUtils.isEmpty(firstProduct.a.b())) {
                                        bundle.putString("skuPackageName", firstProduct.a.b());
                                        hasPackageName = 1;
                                    } else {
                                        hasPackageName = 0;
                                    }
                                    if (!TextUtils.isEmpty(null)) {
                                        bundle.putString("accountName", null);
                                    }
                                    Intent intent = activity.getIntent();
                                    if (intent == null) {
                                        u_2.e("BillingClient", "Activity's intent is null.");
                                    } else if (!TextUtils.isEmpty(intent.getStringExtra("PROXY_PACKAGE"))) {
                                        String proxyPackage = intent.getStringExtra("PROXY_PACKAGE");
                                        bundle.putString("proxyPackage", proxyPackage);
                                        try {
                                            bundle.putString("proxyPackageVersion",
                                                    clientImpl.e.getPackageManager().getPackageInfo(proxyPackage, 0).versionName);
                                        } catch (PackageManager.NameNotFoundException e) {
                                            bundle.putString("proxyPackageVersion", "package not found");
                                        }
                                    }
                                    // The API version is picked from the most capable supported
                                    // feature: 17 for product details, then 15 with a package
                                    // name, then 9, else 6.
                                    int apiVersion = clientImpl.p && !productParams.isEmpty() ? 17
                                            : clientImpl.n && hasPackageName != 0 ? 15 : clientImpl.l ? 9 : 6;
                                    callable = new h1.y_2(clientImpl, apiVersion, productId, productType, flowParams, bundle);
                                } else {
                                    callable = new w_2(clientImpl, productId, productType);
                                }
                                // The request and the wait for its reply both use a 5000 ms limit;
                                // a timeout or cancellation logs reason 4, any other error reason
                                // 5.
                                Future future = clientImpl.g(callable, 5000L, null, clientImpl.c);
                                try {
                                    Bundle response = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                                    int responseCode = u_2.a(response, "BillingClient");
                                    String debugMessage = u_2.c(response, "BillingClient");
                                    // A nonzero response code from the service is passed on as is,
                                    // with its debug message, instead of a fixed result.
                                    if (responseCode != 0) {
                                        u_2.e("BillingClient", "Unable to buy item, Error response code: " + responseCode);
                                        h1.i_2 errorResult = new h1.i_2();
                                        errorResult.a = responseCode;
                                        errorResult.b = debugMessage;
                                        clientImpl.f.j(androidx.activity.j_2.f(3, 2, errorResult));
                                        clientImpl.d(errorResult);
                                        break launch;
                                    }
                                    // The purchase screen is opened through the proxy activity,
                                    // which carries the pending intent from the service.
                                    Intent buyIntent = new Intent(activity, ProxyBillingActivity.class);
                                    buyIntent.putExtra("BUY_INTENT", (PendingIntent) response.getParcelable("BUY_INTENT"));
                                    activity.startActivity(buyIntent);
                                } catch (TimeoutException | CancellationException e) {
                                    u_2.f("BillingClient", "Time out while launching billing flow. Try to reconnect", e);
                                    failLogger = clientImpl.f;
                                    launchReason = 4;
                                    failResult = r_2.k;
                                    break attempt;
                                } catch (Exception e) {
                                    u_2.f("BillingClient", "Exception while launching billing flow. Try to reconnect", e);
                                    failLogger = clientImpl.f;
                                    failResult = r_2.j;
                                    launchReason = 5;
                                    break attempt;
                                }
                                h1.i_2 okResult = r_2.i;
                                break launch;
                            }
                            failEntry = androidx.activity.j_2.f(launchReason, 2, failResult);
                            failLogger.j(failEntry);
                            clientImpl.d(failResult);
                        } else {
                            u_2.e("BillingClient", "Current client doesn't support purchases with ProductDetails.");
                            failLogger = clientImpl.f;
                            reason = 20;
                            failResult = r_2.o;
                            failEntry = androidx.activity.j_2.f(reason, 2, failResult);
                            failLogger.j(failEntry);
                            clientImpl.d(failResult);
                        }
                    } else {
                        u_2.e("BillingClient", "Current client doesn't support subscriptions.");
                        logger = clientImpl.f;
                        result = r_2.l;
                        logEntry = androidx.activity.j_2.f(9, 2, result);
                        logger.j(logEntry);
                        clientImpl.d(result);
                    }
                }
            }
            launched = true;
        } else {
            launched = false;
        }
        return launched;
    }
}
