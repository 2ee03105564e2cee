/*
 * Robolectric tests drive the subscription screen from both ways in. One test opens it from the
 * settings screen's noise-reduction switch and feeds it prices through SkuDetailsCallback. It lets
 * a buy attempt fail with no store, then delivers a purchase through
 * App.configStore.onPurchasesUpdated and checks that the paid settings and the purchases screen
 * unlock. The other test starts the screen directly, checks free continuation, then the countdown
 * that holds back the close button, then a recreation. Both tests change state that outlives them
 * in App.billingRepository, BillingStore.lastPurchase and HearingSettings.INSTANCE, so tearDown
 * resets it after each test.
 */
package app.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.jalbevex.listeningdevice.App;
import com.jalbevex.listeningdevice.R;
import com.jalbevex.listeningdevice.ui.activities.MainActivity;
import com.jalbevex.listeningdevice.ui.activities.PurchaseActivity;
import com.jalbevex.listeningdevice.ui.activities.SubscriptionsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Constructor;
import java.util.Arrays;

import app.billing.BillingStore;
import app.billing.SkuDetailsCallback;
import app.profile.HearingSettings;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {
    /**
     * Product ids shared by the fake product details, the purchase JSON and the flags cleared in
     * tearDown.
     */
    private static final String WEEKLY = "listening_device_access_weekly";
    private static final String MONTHLY = "listening_device_access_monthly";

    @After
    public void tearDown() {
        // the billing store's preferences and last purchase live as long as the test process
        App.billingRepository.setFlag(WEEKLY, false);
        App.billingRepository.setFlag(MONTHLY, false);
        BillingStore.lastPurchase = null;
        // The first test turns the denoiser on and moves the formula to 6 and back to 1. Resetting
        // here also covers a failure between those steps, which would leave 6 behind.
        HearingSettings.INSTANCE.setDenoiserEnabled(false);
        HearingSettings.INSTANCE.setFormulaType(1);
    }

    /**
     * Runs everything queued on the paused main looper, so posted UI work has landed before the
     * next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Fails at once with both class names when the intent targets another screen, rather than
        // building the wrong activity. setup() then creates, starts and resumes it before the
        // queue is drained.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** A subscription as Play sends it: the library has no public constructor for it. */
    private static ProductDetails product(String id, String price) throws Exception {
        // The JSON holds one offer with two pricing phases: three free days (P3D, one cycle), then
        // a recurring phase with the given formatted price. Both products share this shape,
        // differing only in id, offer token and price.
        Constructor<ProductDetails> constructor = ProductDetails.class.getDeclaredConstructor(String.class);
        constructor.setAccessible(true);
        return constructor.newInstance("{\"productId\":\"" + id + "\",\"type\":\"subs\",\"title\":\"Access\",\"name\":\"Access\","
                + "\"description\":\"All features\",\"subscriptionOfferDetails\":[{\"offerIdToken\":\"token-" + id + "\","
                + "\"basePlanId\":\"base\",\"pricingPhases\":[{\"priceAmountMicros\":0,\"formattedPrice\":\"Free\","
                + "\"priceCurrencyCode\":\"USD\",\"billingPeriod\":\"P3D\",\"recurrenceMode\":2,\"billingCycleCount\":1},"
                + "{\"priceAmountMicros\":1990000,\"formattedPrice\":\"" + price + "\",\"priceCurrencyCode\":\"USD\","
                + "\"billingPeriod\":\"P1W\",\"recurrenceMode\":1}],\"offerTags\":[]}]}");
    }

    /**
     * A result carrying only a response code, which is all the callbacks here receive.
     */
    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    @Test
    public void buyingAnswersNotBoughtUntilAPurchaseArrives() throws Exception {
        // Without a subscription, tapping the denoiser switch on the settings page must start
        // SubscriptionsActivity, which start() confirms from the next started intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.nav_settings).performClick();
        idle();
        CompoundButton denoiser = main.findViewById(R.id.switch_noise_reduction);
        denoiser.performClick();
        SubscriptionsActivity screen = start(SubscriptionsActivity.class, shadowOf(main).getNextStartedActivity());

        // prices from billing
        new SkuDetailsCallback(App.configStore, new Continuation<kotlin.Unit>() {
            // The continuation has an empty context and ignores what it is resumed with. The test
            // reads the callback's effect from the screen's buttons instead.
            @Override
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            @Override
            public void resumeWith(Object result) {
            }
        }).onProductDetailsResponse(result(BillingClient.BillingResponseCode.OK),
                Arrays.asList(product(WEEKLY, "$1.99"), product(MONTHLY, "$4.99")));
        idle();
        TextView week = screen.findViewById(R.id.btn_buy_week);
        TextView month = screen.findViewById(R.id.btn_buy_month);
        // The text after the line break begins with a non-breaking space. The weekly button leads
        // with "Continue", while the monthly one leads with its price and ends with the free days.
        assertEquals("Continue\n\u00a0then $1.99 per week", week.getText().toString());
        assertEquals("$4.99 per month\n\u00a03 days free", month.getText().toString());

        // no Play Store: the flow comes back not bought
        week.performClick();
        // The progress bar shows as soon as the button is clicked. It is gone once the queued flow
        // has failed, and the screen stays open without a subscription.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pb_purchasing).getVisibility());
        idle();
        assertEquals(View.GONE, screen.findViewById(R.id.pb_purchasing).getVisibility());
        assertFalse(screen.isFinishing());
        assertFalse(App.billingRepository.hasActiveSubscription());

        Purchase purchase = new Purchase("{\"orderId\":\"GPA.1\",\"packageName\":\"com.jalbevex.listeningdevice\","
                + "\"productId\":\"" + WEEKLY + "\",\"purchaseTime\":1,\"purchaseState\":0,"
                + "\"purchaseToken\":\"purchase-token\",\"acknowledged\":true}", "signature");
        App.configStore.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), Arrays.asList(purchase));
        // Handling the purchase needs real time as well as the main looper. Each round sleeps 10
        // ms and drains the looper, for up to 500 rounds (about 5 s), stopping once the screen
        // finishes.
        for (int i = 0; i < 500 && !screen.isFinishing(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(App.billingRepository.hasActiveSubscription());
        assertTrue(screen.isFinishing());
        // On success the screen finishes and hands back to MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Now subscribed, the switch toggles in place. The null next intent shows the subscription
        // screen was not started again.
        denoiser.performClick();
        assertTrue(denoiser.isChecked());
        assertNull(shadowOf(main).getNextStartedActivity());

        // dectone takes the place of the formula and of compression
        CompoundButton dectone = main.findViewById(R.id.rbtn_dectone);
        // Dectone stores formula type 6 and hides the compression settings. Choosing NAL
        // afterwards stores 1 and unchecks dectone.
        dectone.performClick();
        assertTrue(dectone.isChecked());
        assertEquals(6, HearingSettings.INSTANCE.getFormulaType());
        assertEquals(View.GONE, main.findViewById(R.id.settings_compression).getVisibility());
        main.findViewById(R.id.rbtn_formula_nal).performClick();
        assertFalse(dectone.isChecked());
        assertEquals(1, HearingSettings.INSTANCE.getFormulaType());

        main.findViewById(R.id.layout_purchases).performClick();
        // The purchases screen marks the bought weekly plan active and the monthly one not. It
        // shows the purchase state and takes the monthly price from the product details loaded
        // earlier.
        PurchaseActivity purchases = start(PurchaseActivity.class, shadowOf(main).getNextStartedActivity());
        assertTrue(purchases.findViewById(R.id.layout_weekly).isActivated());
        assertFalse(purchases.findViewById(R.id.layout_monthly).isActivated());
        assertEquals(View.VISIBLE, purchases.findViewById(R.id.tv_purchase_state).getVisibility());
        assertEquals("$4.99", ((TextView) purchases.findViewById(R.id.tv_monthly_price)).getText().toString());
    }

    @Test
    public void firstRunContinuesFreeThenTheCloseButtonWaitsForTheCountdown() throws Exception {
        // The same intent serves all three starts, so each difference comes from what the earlier
        // starts stored.
        Intent intent = new Intent(App.getAppContext(), SubscriptionsActivity.class);
        SubscriptionsActivity first = start(SubscriptionsActivity.class, intent);
        // On the first start the close button is hidden and "continue free" finishes straight into
        // MainActivity.
        assertEquals(View.INVISIBLE, first.findViewById(R.id.iv_close).getVisibility());
        first.findViewById(R.id.tv_continue_free).performClick();
        assertTrue(first.isFinishing());
        start(MainActivity.class, shadowOf(first).getNextStartedActivity());

        SubscriptionsActivity later = start(SubscriptionsActivity.class, intent);
        View close = later.findViewById(R.id.iv_close);
        // On a later start the free option is gone and the close button starts out hidden.
        assertEquals(View.GONE, later.findViewById(R.id.tv_continue_free).getVisibility());
        assertEquals(View.INVISIBLE, close.getVisibility());
        TextView timer = later.findViewById(R.id.tv_timer);
        // the countdown's delay runs on the coroutines' own clock, in real time: one number a second
        String shown = "";
        // Each round appends the timer text only when shown does not already end with it. A
        // countdown of 5, 4, 3, 2, 1 therefore collects "54321". The loop stops when close becomes
        // visible, so "0" is never appended. The 400 rounds of 50 ms cap the wait at about 20 s.
        for (int i = 0; i < 400 && close.getVisibility() != View.VISIBLE; i++) {
            shown += shown.endsWith(timer.getText().toString()) ? "" : timer.getText();
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // the close button came with the last number only
        assertEquals("54321", shown);
        // The final "0" comes together with the close button, and the timer itself is hidden.
        assertEquals("0", timer.getText().toString());
        assertEquals(View.VISIBLE, close.getVisibility());
        assertEquals(View.INVISIBLE, timer.getVisibility());
        close.performClick();
        assertTrue(later.isFinishing());
        start(MainActivity.class, shadowOf(later).getNextStartedActivity());

        // turning the device builds the screen again, its banner pages inside it
        ActivityController<SubscriptionsActivity> turned = Robolectric.buildActivity(SubscriptionsActivity.class, intent).setup();
        idle();
        turned.recreate();
        idle();
        // After recreate() exactly one fragment must sit at the top level. Restored state that
        // added the screen's fragment a second time would make this 2.
        assertEquals(1, turned.get().getSupportFragmentManager().getFragments().size());
    }
}
