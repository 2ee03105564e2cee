package app.billing;

/**
 * Это «справочник» всех возможных подписок, которые есть в приложении.
 * Он не содержит флаги покупки/состояния — только идентификаторы и типы.
 * */
public final class SubscriptionProducts extends BillingProducts {
    public static final SubscriptionProducts INSTANCE = new SubscriptionProducts();
    /**
     * These ids also serve as SharedPreferences keys in BillingStore, so renaming one cuts off
     * stored access flags.
     */
    public static final java.util.List<java.lang.String> ACCESS_SKUS = j1.d_2.n(new java.lang.String[] {"listening_device_access_weekly", "listening_device_access_monthly"});
    public static final java.util.List<h1.m_2.b_2> SKU_DETAILS;

    static {
        // Weekly sits at index 0 and monthly at index 1; both are of type "subs".
        h1.m_2.b_2[] products = new h1.m_2.b_2[2];
        h1.m_2.b_2.a_2 weeklyBuilder = new h1.m_2.b_2.a_2();
        weeklyBuilder.a = "listening_device_access_weekly";
        weeklyBuilder.b = "subs";
        products[0] = weeklyBuilder.a();
        h1.m_2.b_2.a_2 monthlyBuilder = new h1.m_2.b_2.a_2();
        monthlyBuilder.a = "listening_device_access_monthly";
        monthlyBuilder.b = "subs";
        products[1] = monthlyBuilder.a();
        SKU_DETAILS = j1.d_2.n(products);
    }

    public SubscriptionProducts() {
    }

    @java.lang.Override()
    public java.lang.String getMonthlyProductId() {
        // Must match the id used in ACCESS_SKUS and SKU_DETAILS.
        return "listening_device_access_monthly";
    }

    @java.lang.Override()
    public java.util.List<h1.m_2.b_2> getProductDetails() {
        return SKU_DETAILS;
    }

    @java.lang.Override()
    public java.lang.String getWeeklyProductId() {
        return "listening_device_access_weekly";
    }
}
