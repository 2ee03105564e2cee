/*
 * Pairs a product's details with a string chosen by the caller; the constructor keeps only those
 * two, not the ID, title or description it receives.
 */
package app.billing;

import com.android.billingclient.api.ProductDetails;

/**
 * Объект, который содержит:
 * детали продукта
 * offerToken
 * */
public final class ProductEntry {
    public final java.lang.String offerToken;
    public final ProductDetails details;

    public ProductEntry(java.lang.String productId, java.lang.String offerToken, java.lang.String title, java.lang.String description, ProductDetails details) {

        this.offerToken = offerToken;
        this.details = details;
    }
}
