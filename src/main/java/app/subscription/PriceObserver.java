/*
 * Reacts to a map of product entries keyed by product id by enabling the monthly and weekly
 * purchase buttons and setting their two-line labels. Each label is an HTML string with a larger
 * first line and a smaller second line, both taken from formatted resource strings. The uppUpdate
 * flag chosen at construction only changes the first line of the weekly button.
 */
package app.subscription;

import android.text.Html;
import android.text.Spanned;

import androidx.appcompat.widget.AppCompatButton;
import androidx.lifecycle.Observer;

import app.billing.ProductEntry;

import com.jalbevex.listeningdevice.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

public final class PriceObserver implements Observer {

    /**
     * When true, the weekly button's first line uses start_premium; otherwise it uses
     * week_price_continue.
     */
    public final boolean uppUpdate;

    public final SubscriptionFragment subscriptionFragment;


    public PriceObserver(SubscriptionFragment subscriptionFragment, boolean uppUpdate) {
        this.subscriptionFragment = subscriptionFragment;
        this.uppUpdate = uppUpdate;
    }

    // Fills the purchase buttons with the prices of the weekly and monthly products
    @Override
    public final void onChanged(Object obj) {
        SubscriptionFragment subscriptionFragment = this.subscriptionFragment;
        boolean uppUpdate = this.uppUpdate;
        Map entries = (Map) obj;
        Intrinsics.checkNotNullParameter(subscriptionFragment, "this$0");

        ProductEntry weeklyEntry = (ProductEntry) entries.get("listening_device_access_weekly");
        // The entry's offerToken is the value formatted into the price strings; a missing entry
        // gives null, which is still passed on as the format argument rather than skipping the
        // button.
        String priceWeekly = weeklyEntry == null ? null : weeklyEntry.offerToken;

        ProductEntry monthlyEntry = (ProductEntry) entries.get("listening_device_access_monthly");
        String priceMonthly = monthlyEntry == null ? null : monthlyEntry.offerToken;

        ((AppCompatButton) subscriptionFragment.findCachedView(R.id.btn_buy_month)).setEnabled(true);
        final String formattedMonthPrice = subscriptionFragment.getResources().getString(R.string.month_price, priceMonthly);
        Intrinsics.checkNotNullExpressionValue(formattedMonthPrice, "getString(R.string.month_price, priceMonthly)");
        final String freeTrialNote = subscriptionFragment.getString(R.string.three_days_free);
        Intrinsics.checkNotNullExpressionValue(freeTrialNote, "getString(R.string.three_days_free)");
        // The text is built as HTML, so resource strings containing markup are rendered, not shown
        // literally.
        Spanned monthButtonSpannable = Html.fromHtml(
                "<big>" + formattedMonthPrice + "</big><br>&nbsp<small>" + freeTrialNote + "</small>", Html.FROM_HTML_MODE_LEGACY);
        ((AppCompatButton) subscriptionFragment.findCachedView(R.id.btn_buy_month)).setText(monthButtonSpannable);

        ((AppCompatButton) subscriptionFragment.findCachedView(R.id.btn_buy_week)).setEnabled(true);
        final String weekTitle = subscriptionFragment.getString(uppUpdate ? R.string.start_premium : R.string.week_price_continue);
        Intrinsics.checkNotNullExpressionValue(weekTitle, "getString(if (uppUpdate)\u2026ring.week_price_continue)");
        final String formattedWeekPrice = subscriptionFragment.getResources().getString(R.string.week_price, priceWeekly);
        Intrinsics.checkNotNullExpressionValue(formattedWeekPrice, "getString(R.string.week_price, priceWeekly)");
        // Unlike the monthly button, the weekly button puts the title in the large line and the
        // formatted price in the small line.
        Spanned weekButtonSpannable = Html.fromHtml(
                "<big>" + weekTitle + "</big><br>&nbsp<small>" + formattedWeekPrice + "</small>", Html.FROM_HTML_MODE_LEGACY);
        ((AppCompatButton) subscriptionFragment.findCachedView(R.id.btn_buy_week)).setText(weekButtonSpannable);

    }
}
