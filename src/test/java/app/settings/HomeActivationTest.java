/*
 * Covers turning a saved profile on and off from the home list, and the controls shown while it
 * runs. The static helpers are shared with other tests. saveProfile stores a two-ear profile with
 * the left ear at 30 and the right at 45, and forget deactivates the engine if it holds a config
 * and then drops the profile. pressButton taps the small button below a profile item's circle, and
 * launch starts MainActivity. The tests check the engine through PetralexRecorder.instance.options
 * and the screens and service it starts. Subscriptions are faked by passing purchases to
 * App.configStore.
 */
package app.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.evnovio.petralex.Petralex2Bridge;
import com.evnovio.petralex.PetralexOptions;
import com.jalbevex.listeningdevice.App;
import com.jalbevex.listeningdevice.R;
import com.jalbevex.listeningdevice.service.DectoneService;
import com.jalbevex.listeningdevice.ui.activities.MainActivity;
import com.jalbevex.listeningdevice.ui.activities.SubscriptionsActivity;
import com.jalbevex.listeningdevice.ui.customViews.CircularSeekBar;
import com.jalbevex.listeningdevice.ui.customViews.CustomProfileItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

import app.profile.AudioProfile;
import app.profile.HearingSettings;
import app.profile.ProfileStore;
import app.recording.PetralexRecorder;
import audiogram.AudiogramConstants;

@RunWith(RobolectricTestRunner.class)
public class HomeActivationTest {
    /**
     * Saved before each test and forgotten after it.
     */
    private AudioProfile profile;

    /** Saves a profile the way a finished hearing test does. */
    public static AudioProfile saveProfile(String name, String label) {
        AudioProfile profile = new AudioProfile();
        profile.name = name;
        profile.label = label;
        profile.category = "HeadSet Name";
        profile.mode = AudioProfile.EarMode.BOTH;
        // Both arrays are sized by the frequency count, so every frequency gets a level.
        profile.leftLevels = new double[AudiogramConstants.frequencies.length];
        profile.rightLevels = new double[AudiogramConstants.frequencies.length];
        Arrays.fill(profile.leftLevels, 30);
        Arrays.fill(profile.rightLevels, 45);
        // Added to the shared store that the launched MainActivity lists.
        ProfileStore.INSTANCE.addProfile(profile);
        return profile;
    }

    /** Turns the profile off and deletes it as the profile screen does, for the next tests. */
    public static void forget(AudioProfile profile) {
        // Only an engine holding a config is deactivated; a test that never activated a profile
        // skips the stop.
        if (PetralexRecorder.instance.getConfig() != null) {
            PetralexRecorder.instance.deactivate();
            // delivers the engine's posted stop: LiveData posts no more while one is pending
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Drops the in-memory entry and sets the store's count LiveData to 0.
        ProfileStore.INSTANCE.profiles.remove(profile.name);
        ProfileStore.INSTANCE.count.setValue(0);
    }

    @Before
    public void setUp() {
        profile = saveProfile("home-activation", "Office");
    }

    @After
    public void tearDown() {
        forget(profile);
    }

    /** Touches the small button under a profile item's circle. */
    public static void pressButton(CustomProfileItem item) {
        // x is half of bounds.right. y lies below the circle's full diameter, then the gap, then
        // one icon size: with top 0, radius 40, gap 8 and icon 24, y is 80 + 8 + 24 = 112.
        float x = item.bounds.right / 2;
        float y = item.bounds.top + item.circleRadius * 2 + item.gap + item.iconSize;
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point and time make a tap; idling the main looper then runs what
        // the tap posted.
        item.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        item.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static MainActivity launch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Idled after setup so work posted during creation is done before the caller looks at
        // views.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @Test
    public void choosingAProfileAmplifiesAndNotifiesUntilDeactivated() {
        MainActivity activity = launch();
        assertTrue(activity.currentFragment() instanceof HomeFragment);
        ListView list = activity.findViewById(R.id.list_profiles);
        View row = list.getChildAt(0);
        assertEquals("Office", ((TextView) row.findViewById(R.id.tv_profile_item_name)).getText().toString());

        // Pressing the row's button activates the profile.
        pressButton(row.findViewById(R.id.custom_profile_item));

        PetralexOptions options = PetralexRecorder.instance.options;
        assertArrayEquals(profile.leftLevels, options.left, 0);
        assertArrayEquals(profile.rightLevels, options.right, 0);
        // The engine gets both ears' levels, and testedEars is 2 for this BOTH profile.
        assertEquals(2, options.testedEars);
        assertEquals(HearingSettings.INSTANCE.getOutputGain(), options.outputGain, 0);
        assertEquals(HearingSettings.INSTANCE.getFormulaType(), options.formula);
        assertTrue(Petralex2Bridge.INSTANCE.isPetralexOn());
        assertTrue(activity.currentFragment() instanceof ActiveProfileFragment);

        // the media volume turned down reaches the engine
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Volume 3 plus the broadcast the platform would send. The engine's sysVolume becomes 3
        // divided by the stream maximum, 0.2 for a maximum of 15.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        activity.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3.0 / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), options.sysVolume, 1e-9);

        // Robolectric records startService without running it, so the service is built from the
        // recorded intent with Commands 1 and started here to obtain its notification.
        Intent start = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(DectoneService.class.getName(), start.getComponent().getClassName());
        assertEquals(1, start.getIntExtra("Commands", -1));
        ServiceController<DectoneService> service = Robolectric.buildService(DectoneService.class, start)
                .create().startCommand(0, 1);
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        // Applying the notification's RemoteViews inflates them, so the title text can be read.
        View shown = notification.contentView.apply(activity.getApplication(), null);
        assertEquals("Office", ((TextView) shown.findViewById(R.id.tv_notification_description_title)).getText().toString());

        // The profile image on the active screen turns the profile off: engine off, service
        // stopped, config cleared, and back to Home.
        pressButton(activity.findViewById(R.id.custom_profile_image));

        assertFalse(Petralex2Bridge.INSTANCE.isPetralexOn());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertNull(PetralexRecorder.instance.getConfig());
        assertTrue(activity.currentFragment() instanceof HomeFragment);
    }

    @Test
    public void bluetoothDelayWarningShowsOncePerActivation() {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // An A2DP output is added before launch, with listeners notified, so activation shows the
        // delay warning.
        shadowOf(audio).addOutputDevice(AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BLUETOOTH_A2DP).build(), true);
        MainActivity activity = launch();
        pressButton(((ListView) activity.findViewById(R.id.list_profiles)).getChildAt(0).findViewById(R.id.custom_profile_item));
        // getShownDialogs keeps every dialog shown during the test, so the count stays 1 only if
        // deactivating shows no further warning.
        assertEquals(1, delayWarnings());

        pressButton(activity.findViewById(R.id.custom_profile_image));
        assertTrue(activity.currentFragment() instanceof HomeFragment);
        assertEquals(1, delayWarnings());
    }

    private static long delayWarnings() {
        // Counts the shown dialogs whose view contains the delay message.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.message_delay) != null).count();
    }

    @Test
    public void superBoostWithoutSubscriptionRevertsAndOffersSubscription() {
        MainActivity activity = launch();
        pressButton(((ListView) activity.findViewById(R.id.list_profiles)).getChildAt(0).findViewById(R.id.custom_profile_item));
        // Formula recorded before the toggle, to show it stays unchanged.
        int formula = PetralexRecorder.instance.options.formula;

        ToggleButton boost = activity.findViewById(R.id.tbtn_boost);
        boost.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Without a subscription the toggle reverts and the formula stays. The offer opens with
        // start-from extra 1, and no other activity is started.
        assertFalse(boost.isChecked());
        assertEquals(formula, PetralexRecorder.instance.options.formula);
        Intent offer = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubscriptionsActivity.class.getName(), offer.getComponent().getClassName());
        assertEquals(1, offer.getIntExtra("key subscription start from", -1));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void subscriberControlsReachTheEngine() throws Exception {
        MainActivity activity = launch();
        pressButton(((ListView) activity.findViewById(R.id.list_profiles)).getChildAt(0).findViewById(R.id.custom_profile_item));
        HearingSettings settings = HearingSettings.INSTANCE;
        // Current settings, restored in the finally block because HearingSettings.INSTANCE
        // outlives the test.
        int formula = settings.getFormulaType();
        boolean denoiser = settings.denoiserEnabled;
        double gain = settings.getOutputGain();
        String product = "listening_device_access_weekly";
        App.configStore.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(0).build(), Collections.singletonList(
                new Purchase("{\"productId\":\"" + product + "\",\"purchaseState\":0,\"acknowledged\":true,\"purchaseToken\":\"t\"}", "")));
        // Polls up to 250 times 20 ms for the repository to report the subscription, then idles
        // once so main-thread updates are applied.
        for (int i = 0; i < 250 && !App.getBillingRepository().hasActiveSubscription(); i++) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        try {
            ToggleButton boost = activity.findViewById(R.id.tbtn_boost);
            boost.performClick();
            // Boost toggles formula 6: from any other formula it turns on and sets 6, and if 6 was
            // already set it turns off and sets 4.
            assertEquals(formula != 6, boost.isChecked());
            assertEquals(formula != 6 ? 6 : 4, PetralexRecorder.instance.options.formula);

            ToggleButton denoise = activity.findViewById(R.id.tbtn_denoiser);
            denoise.performClick();
            assertEquals(!denoiser, settings.denoiserEnabled);
            // The engine's noise reduction is a quarter of the denoiser value.
            assertEquals(0.25 * settings.getDenoiserValue(), PetralexRecorder.instance.options.noiseReduction, 0);

            CircularSeekBar bar = activity.findViewById(R.id.csb_mic_gain);
            // a finger on the ring, 45 degrees right of the top of the arc around its centre
            long now = SystemClock.uptimeMillis();
            // Taking the arc's centre at (width / 2, height - arcRadius), the point is 0.25 width
            // right and 0.25 width up. Equal offsets give 45 degrees, and the gain read back must
            // be 0.75 within 0.02.
            bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, bar.getWidth() * 0.75f,
                    bar.getHeight() - bar.arcRadius - bar.getWidth() * 0.25f, 0));
            double set = settings.getOutputGain();
            assertEquals(0.75, set, 0.02);
            assertEquals(set, PetralexRecorder.instance.options.outputGain, 0);
            // The mic type keeps following the headset-mic setting, and the new gain is stored in
            // preferences under SP Output Gain.
            assertEquals("the microphone stays as chosen", !settings.headsetMic, PetralexRecorder.instance.options.micType);
            assertEquals(set, settings.prefs.getFloat("SP Output Gain", 0), 1e-6);
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            // Restores the subscription flag and every setting even if an assertion failed.
            App.getBillingRepository().setFlag(product, false);
            settings.setFormulaType(formula);
            settings.setDenoiserEnabled(denoiser);
            settings.outputGain.setValue(gain);
            settings.prefs.edit().putFloat("SP Output Gain", (float) gain).apply();
        }
    }

    @Test
    public void newTestWithTwoProfilesNeedsASubscription() {
        // A second profile brings the count to two, and the new-test button then opens the offer
        // with start-from extra 3.
        AudioProfile second = saveProfile("home-second", "Home");
        try {
            MainActivity activity = launch();
            activity.findViewById(R.id.btn_home_new_test).performClick();
            Intent offer = shadowOf(activity).getNextStartedActivity();
            assertEquals(SubscriptionsActivity.class.getName(), offer.getComponent().getClassName());
            assertEquals(3, offer.getIntExtra("key subscription start from", -1));
        } finally {
            // Forgotten even when an assertion fails, so later tests see one profile.
            forget(second);
        }
    }
}
