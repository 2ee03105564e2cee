/*
 * Checks the Settings screen against the shared HearingSettings singleton. Slider, switch and
 * radio changes must be saved to preferences, pushed into the running engine's options and kept
 * through an activity recreate. Gated choices must revert and open the subscription screen, and
 * the rows must open profiles, purchases, support mail and the review screen. setUp restores the
 * defaults the tests assume, and tearDown resets the recorder config and removes the test profile,
 * because both singletons outlive a test.
 */
package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.evnovio.petralex.PetralexOptions;
import com.jalbevex.listeningdevice.R;
import com.jalbevex.listeningdevice.ui.activities.MainActivity;
import com.jalbevex.listeningdevice.ui.activities.MyProfilesActivity;
import com.jalbevex.listeningdevice.ui.activities.PurchaseActivity;
import com.jalbevex.listeningdevice.ui.activities.ReviewActivity;
import com.jalbevex.listeningdevice.ui.activities.SubscriptionsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.profile.AudioProfile;
import audiogram.AudiogramConstants;
import app.profile.HearingSettings;
import app.profile.ProfileStore;
import app.recording.AppServices;
import app.settings.ActiveProfileFragment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Tests read both this object's fields and its prefs to check what a UI change stored.
     */
    private final HearingSettings settings = HearingSettings.INSTANCE;
    private MainActivity activity;

    @Before
    public void setUp() {
        // HearingSettings is a process-wide singleton: start each test from the app's defaults
        settings.setFormulaType(1);
        settings.compressionAuto = false;
        // Level and type are set separately, and a later compression slider change is expected to
        // move both.
        settings.compressionLevel = 2;
        settings.compressionType.setValue(2);
        settings.bass.setValue(0.0);
        settings.treble.setValue(0.0);
        settings.balance.setValue(0.0);
        settings.afsEnabled.setValue(true);
        settings.setDenoiserEnabled(false);
    }

    @After
    public void tearDown() {
        AppServices.INSTANCE.getRecorderController().resetConfig();
        ProfileStore.INSTANCE.profiles.remove("settings-test");
    }

    private SettingsFragment openSettings() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.nav_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (SettingsFragment) activity.currentFragment();
    }

    @Test
    public void changesAreStoredAndReachTheRunningEngine() {
        AudioProfile profile = new AudioProfile();
        profile.name = "settings-test";
        profile.label = "Test";
        profile.mode = AudioProfile.EarMode.BOTH;
        profile.leftLevels = new double[AudiogramConstants.frequencies.length];
        profile.rightLevels = profile.leftLevels.clone();
        ProfileStore.INSTANCE.profiles.put(profile.name, profile);
        // Preparing the profile gives the engine an options object that UI changes must then
        // update live.
        assertTrue(AppServices.INSTANCE.getRecorderController().prepare(profile.name));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With a prepared profile the app opens on the active-profile screen rather than Home.
        assertTrue(activity.currentFragment() instanceof ActiveProfileFragment);
        activity.findViewById(R.id.nav_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ((RadioButton) activity.findViewById(R.id.rbtn_formula_berger)).performClick();
        ((SeekBar) activity.findViewById(R.id.lsb_compression)).setProgress(3);
        ((SeekBar) activity.findViewById(R.id.lsb_bass)).setProgress(75);
        ((SeekBar) activity.findViewById(R.id.lsb_balance)).setProgress(0);
        activity.findViewById(R.id.switch_afs).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The sliders map 0 to 100 onto -1 to 1: bass 75 gives (75 - 50) / 50 = 0.5 and balance 0
        // gives -1.0. Compression progress 3 becomes both level 3 and type 3.
        assertEquals(2, settings.getFormulaType());
        assertEquals(3, settings.compressionLevel);
        assertEquals(3, (int) settings.compressionType.getValue());
        assertEquals(0.5, settings.getBass(), 1e-9);
        assertEquals(-1.0, settings.getBalance(), 1e-9);
        assertFalse(settings.isAfsEnabled());
        // Each value is also written under its SP key, read with defaults that would fail the
        // checks if nothing had been saved.
        assertEquals(2, settings.prefs.getInt("SP Formula Type", 0));
        assertEquals(3, settings.prefs.getInt("SP Compression Type", 0));
        assertEquals(0.5f, settings.prefs.getFloat("SP Bass", 0), 1e-6);
        assertEquals(-1f, settings.prefs.getFloat("SP Balance", 0), 1e-6);
        assertFalse(settings.prefs.getBoolean("SP AFS", true));

        // Reading the engine's options proves each change reached the running recorder, not only
        // storage.
        PetralexOptions options = AppServices.INSTANCE.getRecorder().options;
        assertEquals(2, options.formula);
        assertEquals(3, options.compression);
        assertEquals(0.5, options.bass, 1e-9);
        assertEquals(-1.0, options.balance, 1e-9);
        assertFalse(options.afc);

        // automatic compression is published as 4
        activity.findViewById(R.id.switch_compression).performClick();
        // Switching on automatic compression publishes 4 and disables the manual slider.
        assertEquals(4, options.compression);
        assertFalse(activity.findViewById(R.id.lsb_compression).isEnabled());
    }

    @Test
    public void slidersKeepTheirValuesThroughARecreate() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.nav_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((SeekBar) controller.get().findViewById(R.id.lsb_bass)).setProgress(75);
        ((SeekBar) controller.get().findViewById(R.id.lsb_treb)).setProgress(25);

        // recreate() destroys and rebuilds the activity, so bass 75 and treble 25 must come back
        // as 0.5 and -0.5, while balance stays centred at 50 from setUp's 0.0.
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(75, ((SeekBar) activity.findViewById(R.id.lsb_bass)).getProgress());
        assertEquals(25, ((SeekBar) activity.findViewById(R.id.lsb_treb)).getProgress());
        assertEquals(50, ((SeekBar) activity.findViewById(R.id.lsb_balance)).getProgress());
        assertEquals(0.5f, settings.prefs.getFloat("SP Bass", 0), 1e-6);
        assertEquals(-0.5f, settings.prefs.getFloat("SP Treb", 0), 1e-6);
        PetralexOptions options = AppServices.INSTANCE.getRecorder().options;
        assertEquals(0.5, options.bass, 1e-9);
        assertEquals(-0.5, options.treb, 1e-9);
        assertEquals(0.0, options.balance, 1e-9);
    }

    @Test
    public void gatedChoicesRevertAndOpenTheSubscriptionScreen() {
        openSettings();
        CompoundButton denoiser = activity.findViewById(R.id.switch_noise_reduction);
        // The denoiser is gated: the switch reverts, the setting stays off and the subscription
        // screen opens with start-from 0.
        denoiser.performClick();
        assertFalse(denoiser.isChecked());
        assertFalse(settings.denoiserEnabled);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubscriptionsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(0, started.getIntExtra("key subscription start from", -1));

        RadioButton dectone = activity.findViewById(R.id.rbtn_dectone);
        // Dectone is gated as well: the formula stays at setUp's 1 and the start-from value is 4.
        dectone.performClick();
        assertFalse(dectone.isChecked());
        assertEquals(1, settings.getFormulaType());
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubscriptionsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(4, started.getIntExtra("key subscription start from", -1));
        // Each gated tap starts exactly one activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void rowsLeadToProfilesPurchasesSupportAndRating() {
        SettingsFragment fragment = openSettings();
        int[] changes = {0};
        // Counting listener calls shows which results from the profiles screen the fragment treats
        // as a change.
        fragment.profileChangeListener = () -> changes[0]++;
        activity.findViewById(R.id.settings_my_profile).performClick();
        Intent profiles = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyProfilesActivity.class.getName(), profiles.getComponent().getClassName());
        // A cancelled result must not notify the listener.
        shadowOf(activity).receiveResult(profiles, Activity.RESULT_CANCELED, null);
        assertEquals(0, changes[0]);
        activity.findViewById(R.id.settings_my_profile).performClick();
        profiles = shadowOf(activity).getNextStartedActivity();
        // Result code 17908 must notify the listener exactly once.
        shadowOf(activity).receiveResult(profiles, 17908, null);
        assertEquals(1, changes[0]);

        activity.findViewById(R.id.layout_purchases).performClick();
        // Each remaining row starts one activity: purchases, a mailto intent to support, and the
        // review screen.
        assertEquals(PurchaseActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.layout_contact_us).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + activity.getString(R.string.support_email), mail.getDataString());
        activity.findViewById(R.id.layout_rate).performClick();
        assertEquals(ReviewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
