package app.billing;

import h1.j_2;
import h1.k_2;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Обработчик ответа на запрос деталей продуктов
 * */
public final class SkuDetailsCallback implements k_2 {
    public final BillingSystem billing;
    public final p5.d_2<n5.i_2> continuation;

    public SkuDetailsCallback(BillingSystem billing, p5.d_2<? super n5.i_2> continuation) {
        super();
        this.billing = billing;
        this.continuation = (p5.d_2<n5.i_2>) continuation;
    }

    @java.lang.Override()
    public final void a(h1.i_2 result, java.util.List<j_2> productDetails) {
        java.lang.String offerToken;
        // An error or an empty list publishes the o5.i_2.d value in place of the map.
        if (result.a == 0 && !productDetails.isEmpty()) {
            MutableLiveData liveData = this.billing.productDetailsMap;
            java.util.Map entries = new HashMap();
            Iterator detailsIterator = productDetails.iterator();

            while(detailsIterator.hasNext()) {
                j_2 details = (j_2)detailsIterator.next();

                List offers = details.i;
                if (offers != null) {
                    // Only the first offer is used; any others are ignored.
                    j_2.d_2 offer = (j_2.d_2)o5.f_2.y(offers);
                    if (offer != null) {
                        j_2.c_2 pricingPhases = offer.b;
                        if (pricingPhases != null) {
                            Iterable phases = pricingPhases.a;
                            if (phases != null) {
                                Iterator phaseIterator = phases.iterator();
                                Object found;

                                // первая фаза с ненулевой ценой
                                do {
                                    if (!phaseIterator.hasNext()) {
                                        found = null;
                                        break;
                                    }

                                    found = phaseIterator.next();
                                } while(!(((j_2.b_2)found).b > 0L));

                                j_2.b_2 paidPhase = (j_2.b_2)found;
                                // Without a paid phase, or with a null token, the token falls back
                                // to an empty string.
                                if (paidPhase == null || (offerToken = paidPhase.a) == null) {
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

                java.lang.String productId = details.c;
                java.lang.String description = details.f;
                ProductEntry entry = new ProductEntry(productId, offerToken, "", description, details);
                // Keyed by product id, so a duplicate id keeps the last entry.
                entries.put(details.c, entry);
            }

            liveData.k(entries);
        } else {
            this.billing.productDetailsMap.k(o5.i_2.d);
        }

        // The continuation is resumed on both branches, so the waiting caller never hangs.
        this.continuation.m(n5.i_2.a);
    }
}
