/*
 * Exercises the settings screen's list of saved profiles. setUp writes two two-ear profiles, anna
 * at -80 dB and bert at -40 dB, and each test reaches MyProfilesActivity from MainActivity through
 * openMyProfiles. Every activity is launched through launch, which records its controller.
 * tearDown closes those controllers newest first, then clears the engine's profile, the monthly
 * subscription flag and the store. The tests cover the carousel's order and details, deleting a
 * profile the engine is running, the subscription gate on the pencil and the editor, and the limit
 * editor's steps, slider tone and saved file.
 */
package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.jalbevex.listeningdevice.App;
import com.jalbevex.listeningdevice.R;
import com.jalbevex.listeningdevice.ui.activities.DallaLinActivity;
import com.jalbevex.listeningdevice.ui.activities.MainActivity;
import com.jalbevex.listeningdevice.ui.activities.MyProfilesActivity;
import com.jalbevex.listeningdevice.ui.activities.SubscriptionsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.billing.BillingStore;
import app.dallalin.AudiogramResultFragment;
import app.profile.AudioProfile;
import app.profile.ProfileStore;
import app.recording.AppServices;
import app.recording.PetralexRecorder;
import audiogram.AudiogramConstants;
import pager.ProfilePagerAdapter;

/** Settings' "my profiles": the saved profiles' pages, deleting one, and the limit editor. */
@RunWith(RobolectricTestRunner.class)
public class MyProfilesTest {
    /**
     * Controllers in launch order, so tearDown can close them from the end.
     */
    final List<ActivityController<?>> started = new ArrayList<>();
    /**
     * Null until openMyProfiles first launches it; later calls reuse it.
     */
    MainActivity main;
    Intent profilesIntent;
    MyProfilesActivity screen;

    @Before
    public void setUp() {
        clearStore();
        // anna's timestamp is 86400 s, one day, later than bert's, so anna is the newer profile
        // and is listed first.
        save("anna", "Anna", -80, 1688299200L);
        save("bert", "Bert", -40, 1688212800L);
    }

    @After
    public void tearDown() {
        // Closing in reverse launch order shuts MyProfilesActivity before the MainActivity that
        // opened it.
        for (int i = started.size() - 1; i >= 0; i--) {
            started.get(i).close();
        }
        ((PetralexRecorder) AppServices.INSTANCE.getRecorderController()).setProfile(null);
        // Together with clearing the engine's profile just before, this leaves the next test
        // unpaid and with an idle engine, whatever subscribe or a deletion did.
        BillingStore.INSTANCE.setFlag("listening_device_access_monthly", false);
        clearStore();
    }

    static void clearStore() {
        // Empties both the in-memory map and the profile directory on disk, so a test sees only
        // the profiles it saves.
        ProfileStore.INSTANCE.profiles.clear();
        for (File file : new File(AudiogramConstants.getProfileDirectory()).listFiles()) {
            file.delete();
        }
    }

    static void save(String name, String label, double level, long timestamp) {
        AudioProfile profile = new AudioProfile();
        profile.mode = AudioProfile.EarMode.BOTH;
        profile.leftLevels = new double[8];
        profile.rightLevels = new double[8];
        Arrays.fill(profile.leftLevels, level);
        Arrays.fill(profile.rightLevels, level);
        profile.name = name;
        profile.label = label;
        profile.timestamp = timestamp;
        profile.category = "HeadSet Name";
        // Fails the test if the store refuses the profile.
        assertTrue(ProfileStore.INSTANCE.addProfile(profile));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static File file(String name) {
        // The path the store uses for a profile's file, <name>.ag.txt in the profile directory.
        return new File(AudiogramConstants.getProfileDirectory(), name + ".ag.txt");
    }

    <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() runs the activity through create, start and resume; the controller is kept for
        // tearDown.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        started.add(controller);
        return controller.setup().get();
    }

    /** MainActivity → Settings → My profiles. */
    void openMyProfiles() {
        // Settings is opened only on the first call; later calls reuse main and just tap My
        // profiles again.
        if (main == null) {
            main = launch(MainActivity.class, null);
            main.findViewById(R.id.nav_settings).performClick();
            idle();
        }
        main.findViewById(R.id.settings_my_profile).performClick();
        idle();
        // Robolectric records the intent instead of starting the activity, so the profiles screen
        // is launched from it by hand.
        profilesIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(MyProfilesActivity.class.getName(), profilesIntent.getComponent().getClassName());
        screen = launch(MyProfilesActivity.class, profilesIntent);
        idle();
    }

    String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    ViewPager carousel() {
        return screen.findViewById(R.id.viewpager_carousel);
    }

    /** Taps the carousel's page: the first tap selects it. */
    void tapPage(int page) {
        ((ProfilePagerAdapter<?>) carousel().getAdapter()).getPage(page).getView().performClick();
        // Idled so the change is applied before the caller reads views. A tap on a page that is
        // already selected opens its details instead.
        idle();
    }

    /** A purchase of the monthly subscription, as Play's billing client reports it. */
    static void subscribe() throws Exception {
        // Only product, state, acknowledgement and token are given; response code 0 reports the
        // update as successful.
        String json = "{\"productId\":\"listening_device_access_monthly\",\"purchaseState\":1,"
                + "\"acknowledged\":true,\"purchaseToken\":\"token\"}";
        App.configStore.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(0).build(),
                List.of(new Purchase(json, "sig")));
        // The repository updates asynchronously, so this polls up to 200 times 10 ms, draining the
        // main looper each time. The assertion then fails if no subscription appeared within about
        // two seconds.
        for (int i = 0; i < 200 && !App.getBillingRepository().hasActiveSubscription(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(App.getBillingRepository().hasActiveSubscription());
    }

    @Test
    public void pagesShowEachProfileAndDeleteRemovesOne() {
        openMyProfiles();
        assertTrue(screen.currentFragment() instanceof MyProfilesFragment);
        // Two profiles give two pages, with Anna first because her timestamp is newer.
        assertEquals(2, carousel().getAdapter().getCount());
        // newest first
        assertTrue(text(R.id.tv_test_data_and_type), text(R.id.tv_test_data_and_type).matches("Anna \\( \\d\\d \\S+ 2023 \\)"));
        // Anna's -80 dB levels rate as normal; Bert's -40 dB levels are checked below as moderate.
        assertEquals(screen.getString(R.string.degree_normal), text(R.id.hl_degreeL));
        // unpaid with two profiles, the pencil offers the subscription instead of a test
        screen.findViewById(R.id.toolbar_icon).performClick();
        Intent offer = shadowOf(screen).getNextStartedActivity();
        assertEquals(SubscriptionsActivity.class.getName(), offer.getComponent().getClassName());
        // With two profiles and no subscription, the pencil opens only the subscription offer,
        // with start-from extra 3.
        assertEquals(3, offer.getIntExtra("key subscription start from", 0));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(screen.getString(R.string.description_normal), text(R.id.hl_descriptionR));
        tapPage(1);
        // Tapping an unselected page only moves the carousel to it.
        assertEquals(1, carousel().getCurrentItem());
        assertTrue(text(R.id.tv_test_data_and_type).startsWith("Bert ( "));
        assertEquals(screen.getString(R.string.degree_moderate), text(R.id.hl_degreeR));

        // the engine runs Bert (as after activating it on Home); a long press on its page asks,
        // OK deletes it and stops the engine
        PetralexRecorder engine = (PetralexRecorder) AppServices.INSTANCE.getRecorderController();
        // Setting Bert on the engine gives it a config that the deletion must clear.
        engine.setProfile(ProfileStore.INSTANCE.getProfile("bert"));
        deleteSelectedPage();
        assertNull(engine.getConfig());
        assertFalse(file("bert").exists());
        assertTrue(file("anna").exists());
        // Only anna remains, in memory and on disk, and the carousel drops to one page showing
        // her.
        assertEquals(Arrays.asList("anna"), new ArrayList<>(ProfileStore.INSTANCE.profiles.keySet()));
        assertEquals(1, carousel().getAdapter().getCount());
        assertTrue(text(R.id.tv_test_data_and_type).startsWith("Anna ( "));

        // the selected page tapped: its details, from which back returns to the list
        tapPage(0);
        // Page 0 is already selected at this point, so the tap opens its audiogram details.
        assertTrue(screen.currentFragment() instanceof AudiogramResultFragment);
        assertEquals("Anna", text(R.id.tv_profile_name));
        screen.onBackPressed();
        idle();
        // Back from the details returns to the list without finishing the activity.
        assertFalse(screen.isFinishing());
        assertTrue(screen.currentFragment() instanceof MyProfilesFragment);
        assertEquals(1, carousel().getAdapter().getCount());
        assertTrue(text(R.id.tv_test_data_and_type).startsWith("Anna ( "));

        // the toolbar's pencil starts a new test
        screen.findViewById(R.id.toolbar_icon).performClick();
        ShadowActivity.IntentForResult test = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(DallaLinActivity.class.getName(), test.intent.getComponent().getClassName());
        // With one profile left, the pencil starts a new test for result with request code 9999.
        assertEquals(9999, test.requestCode);

        // the last one deleted: the screen closes, telling Settings that profiles changed
        deleteSelectedPage();
        assertTrue(ProfileStore.INSTANCE.profiles.isEmpty());
        assertTrue(screen.isFinishing());
        // Deleting the last profile finishes the activity with RESULT_PROFILE_CHANGED for
        // Settings.
        assertEquals(MyProfilesActivity.RESULT_PROFILE_CHANGED, shadowOf(screen).getResultCode());
    }

    /**
     * Long-presses the current page, which asks for confirmation, then presses OK. Each step is
     * idled, so the dialog exists before it is read and the deletion is done before the caller
     * checks.
     */
    void deleteSelectedPage() {
        ((ProfilePagerAdapter<?>) carousel().getAdapter()).getPage(carousel().getCurrentItem()).getView().performLongClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void editorStepsALimitAndSavesIt() throws Exception {
        // Subscribed first, since without a subscription the edit button opens the offer instead.
        subscribe();
        openMyProfiles();
        // Page 1 is Bert, at -40 dB everywhere.
        tapPage(1);
        screen.findViewById(R.id.btn_edit).performClick();
        idle();
        assertTrue(screen.currentFragment() instanceof LowLimitsFragment);
        // a page per ear; on the left one 1 kHz one step up
        assertEquals(2, ((ViewPager) screen.findViewById(R.id.viewPager)).getAdapter().getCount());
        // The first child fragment is the left ear's page.
        LowLimitsPageFragment left = (LowLimitsPageFragment) screen.currentFragment().getChildFragmentManager().getFragments().get(0);
        // One step up takes left 1 kHz from -40 to -39 dB, as the saved file shows.
        left.getView().findViewById(R.id.iv_plus_1_khz).performClick();
        // 2 kHz dragged from its right end (0 dB) to its left end (-100 dB): the tone follows
        View bar = left.getView().findViewById(R.id.lsb_2_khz);
        // A touch at x = width, the bar's right end, plays 2 kHz on ear 1 at 0 dB. Moving to x = 0
        // sets -100 dB, and lifting the finger clears the track.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth());
        assertEquals(2000.0, left.toneGenerator.track.frequency, 0);
        assertEquals(1, left.toneGenerator.track.ear);
        assertEquals(0.0, left.toneGenerator.track.db, 0);
        touch(bar, MotionEvent.ACTION_MOVE, 0);
        assertEquals(-100.0, left.toneGenerator.track.db, 0);
        touch(bar, MotionEvent.ACTION_UP, 0);
        assertNull(left.toneGenerator.track);
        // a step below -100 dB is refused
        left.getView().findViewById(R.id.iv_minus_2_khz).performClick();
        // The minus press at -100 dB leaves the value at -100; saving then returns to the list.
        screen.findViewById(R.id.btn_save).performClick();
        idle();
        assertTrue(screen.currentFragment() instanceof MyProfilesFragment);
        List<String> lines = Files.readAllLines(file("bert").toPath());
        assertEquals("1000.000000=-39.000000", lines.get(4));
        assertEquals("2000.000000=-100.000000", lines.get(5));
        // The right ear is untouched at -40. A new ProfileStore instance then reads the file from
        // disk rather than the shared map and gets -39 for left index 3.
        assertEquals("1000.000000=-40.000000", lines.get(13));
        // the store of the next start reads it back
        assertEquals(-39.0, new ProfileStore().getProfile("bert").leftLevels[3], 0);
        assertEquals(MyProfilesActivity.RESULT_PROFILE_CHANGED, shadowOf(screen).getResultCode());
    }

    static void touch(View view, int action, float x) {
        // The event is placed at half the view's height so it lands inside the bar; its down and
        // event times are 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, view.getHeight() / 2f, 0));
    }

    @Test
    public void editorWithoutSubscriptionOpensSubscriptions() {
        openMyProfiles();
        screen.findViewById(R.id.btn_edit).performClick();
        idle();
        // Without a subscription the editor does not open; the offer starts instead, with
        // start-from extra 5.
        assertTrue(screen.currentFragment() instanceof MyProfilesFragment);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(SubscriptionsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(5, intent.getIntExtra("key subscription start from", 0));
    }
}
