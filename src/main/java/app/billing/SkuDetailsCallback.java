/*
 * Turns a product details response into a map from product ID to ProductEntry, publishes it on the
 * billing system's productDetailsMap and then resumes the waiting coroutine. For each product it
 * takes the first subscription offer, finds the first pricing phase with a positive price and
 * stores that phase's formatted price in the entry's offerToken slot. Publishing uses postValue,
 * so the callback may run on any thread.
 */
package app.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Обработчик ответа на запрос деталей продуктов
 * */
public final class SkuDetailsCallback implements ProductDetailsResponseListener {
    public final BillingSystem billing;
    public final kotlin.coroutines.Continuation<kotlin.Unit> continuation;

    public SkuDetailsCallback(BillingSystem billing, kotlin.coroutines.Continuation<? super kotlin.Unit> continuation) {
        super();
        this.billing = billing;
        this.continuation = (kotlin.coroutines.Continuation<kotlin.Unit>) continuation;
    }

    @java.lang.Override()
    public final void onProductDetailsResponse(BillingResult result, java.util.List<ProductDetails> productDetails) {
        java.lang.String offerToken;
        // An error or an empty list publishes an empty map.
        if (result.getResponseCode() == 0 && !productDetails.isEmpty()) {
            MutableLiveData liveData = this.billing.productDetailsMap;
            java.util.Map entries = new HashMap();
            Iterator detailsIterator = productDetails.iterator();

            while(detailsIterator.hasNext()) {
                ProductDetails details = (ProductDetails)detailsIterator.next();

                List offers = details.getSubscriptionOfferDetails();
                if (offers != null) {
                    // Only the first offer is read; later offers of the same product are ignored.
                    ProductDetails.SubscriptionOfferDetails offer = (ProductDetails.SubscriptionOfferDetails)kotlin.collections.CollectionsKt.firstOrNull(offers);
                    if (offer != null) {
                        ProductDetails.PricingPhases pricingPhases = offer.getPricingPhases();
                        if (pricingPhases != null) {
                            Iterable phases = pricingPhases.getPricingPhaseList();
                            if (phases != null) {
                                Iterator phaseIterator = phases.iterator();
                                Object found;

                                // первая фаза с ненулевой ценой
                                do {
                                    // Running out of phases leaves found null, for instance when
                                    // every phase is free.
                                    if (!phaseIterator.hasNext()) {
                                        found = null;
                                        break;
                                    }

                                    found = phaseIterator.next();
                                } while(!(((ProductDetails.PricingPhase)found).getPriceAmountMicros() > 0L));

                                // For phases of 0 and 4990000 micros, a trial and then a paid
                                // period, found is the second phase.
                                ProductDetails.PricingPhase paidPhase = (ProductDetails.PricingPhase)found;
                                // Any missing piece, from the offers down to the formatted price,
                                // falls back to an empty string, so every product still gets an
                                // entry.
                                if (paidPhase == null || (offerToken = paidPhase.getFormattedPrice()) == null) {
                                    offerToken = "";
                                }
                            } else {
                                offerToken = "";
                            }
                        } else {
                            offerToken = "";
                        }
                    } else {
                        offerToken = "";
                    }
                } else {
                    offerToken = "";
                }

                java.lang.String productId = details.getProductId();
                java.lang.String description = details.getDescription();
                ProductEntry entry = new ProductEntry(productId, offerToken, "", description, details);
                // Keyed by product ID, so a repeated ID keeps the last entry.
                entries.put(details.getProductId(), entry);
            }

            liveData.postValue(entries);
        } else {
            this.billing.productDetailsMap.postValue(kotlin.collections.MapsKt.emptyMap());
        }

        // Runs in both branches and only after the post, so the caller resumes once the new map is
        // queued.
        this.continuation.resumeWith(kotlin.Unit.INSTANCE);
    }
}
