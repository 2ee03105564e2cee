package app.billing;

import h1.j_2;

/**
 * Объект, который содержит:
 * детали продукта
 * offerToken
 * */
public final class ProductEntry {
    public final java.lang.String offerToken;
    public final j_2 details;

    /**
     * Only the offer token and details are kept; productId, title and description are dropped.
     */
    public ProductEntry(java.lang.String productId, java.lang.String offerToken, java.lang.String title, java.lang.String description, j_2 details) {

        this.offerToken = offerToken;
        this.details = details;
    }
}
