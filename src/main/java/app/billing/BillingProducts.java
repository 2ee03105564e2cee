/*
 * Abstract source of the weekly and monthly subscription IDs and the product list to query.
 */
package app.billing;

public abstract class BillingProducts {
    public abstract java.lang.String getMonthlyProductId();

    public abstract java.lang.String getWeeklyProductId();

    public abstract java.util.List<com.android.billingclient.api.QueryProductDetailsParams.Product> getProductDetails();
}
