/*
 * Fixed catalogue of the two access subscriptions, weekly and monthly, exposed through the
 * BillingProducts getters. The same two ID strings appear both as a plain list and as query
 * products of type subs, which a product details query can take directly. They also match the
 * preference keys that BillingStore checks for an active subscription.
 */
package app.billing;

/**
 * Это «справочник» всех возможных подписок, которые есть в приложении.
 * Он не содержит флаги покупки/состояния — только идентификаторы и типы.
 * */
public final class SubscriptionProducts extends BillingProducts {
    public static final SubscriptionProducts INSTANCE = new SubscriptionProducts();
    /**
     * Weekly first, then monthly, the same order as SKU_DETAILS.
     */
    public static final java.util.List<java.lang.String> ACCESS_SKUS = kotlin.collections.CollectionsKt.listOf(new java.lang.String[] {"listening_device_access_weekly", "listening_device_access_monthly"});
    public static final java.util.List<com.android.billingclient.api.QueryProductDetailsParams.Product> SKU_DETAILS;

    static {
        com.android.billingclient.api.QueryProductDetailsParams.Product[] products = new com.android.billingclient.api.QueryProductDetailsParams.Product[2];
        com.android.billingclient.api.QueryProductDetailsParams.Product.Builder weeklyBuilder = com.android.billingclient.api.QueryProductDetailsParams.Product.newBuilder();
        weeklyBuilder.setProductId("listening_device_access_weekly");
        // The string subs marks both products as subscriptions rather than one-time purchases.
        weeklyBuilder.setProductType("subs");
        products[0] = weeklyBuilder.build();
        com.android.billingclient.api.QueryProductDetailsParams.Product.Builder monthlyBuilder = com.android.billingclient.api.QueryProductDetailsParams.Product.newBuilder();
        monthlyBuilder.setProductId("listening_device_access_monthly");
        monthlyBuilder.setProductType("subs");
        products[1] = monthlyBuilder.build();
        // A change to an ID here must be made in the getters and ACCESS_SKUS as well, since they
        // repeat the literals.
        SKU_DETAILS = kotlin.collections.CollectionsKt.listOf(products);
    }

    public SubscriptionProducts() {
    }

    @java.lang.Override()
    public java.lang.String getMonthlyProductId() {
        return "listening_device_access_monthly";
    }

    @java.lang.Override()
    public java.util.List<com.android.billingclient.api.QueryProductDetailsParams.Product> getProductDetails() {
        return SKU_DETAILS;
    }

    @java.lang.Override()
    public java.lang.String getWeeklyProductId() {
        return "listening_device_access_weekly";
    }
}
