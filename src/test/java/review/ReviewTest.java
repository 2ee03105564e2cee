/*
 * Checks the in-app review flow under Robolectric. A star rating leads to a store page, a later
 * reminder or a support email, and the rate dialog appears after a profile is activated. A
 * remote-config switch sends new tests and the recorder banner to the review screen. Activities go
 * through start() so tearDown can close them, and tearDown also clears the remote config cache,
 * recorder config, profile store and saved profile files, all of which outlive a test. Preference
 * keys such as SP_RA_NEED carry the review state between screens.
 */
package review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jalbevex.listeningdevice.App;
import com.jalbevex.listeningdevice.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.jalbevex.listeningdevice.ui.activities.DallaLinActivity;
import com.jalbevex.listeningdevice.ui.activities.MainActivity;
import com.jalbevex.listeningdevice.ui.activities.ReviewActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.profile.AudioProfile;
import app.profile.ProfileStore;
import app.recording.AppServices;
import app.settings.ActiveProfileFragment;
import app.settings.HomeFragment;
import audiogram.AudiogramConstants;
import com.google.firebase.remoteconfig.internal.ConfigContainer;

@RunWith(RobolectricTestRunner.class)
public class ReviewTest {
    /**
     * Star ids in display order, so a rating of n taps index n - 1 and expects indices below n
     * filled: rating 3 fills indices 0 to 2.
     */
    private static final int[] STARS = {R.id.iv_start_1, R.id.iv_start_2, R.id.iv_start_3, R.id.iv_start_4, R.id.iv_start_5};

    /**
     * Every controller made by start(), closed in tearDown so no activity stays alive into the
     * next test.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<?> controller : started) {
            controller.close();
        }
        // The remote-config instance is shared across tests, so the AppAndroidReview value one
        // test puts in is dropped here.
        FirebaseRemoteConfig.getInstance().activatedConfigsCache.current = null;
        AppServices.INSTANCE.getRecorderController().resetConfig();
        ProfileStore.INSTANCE.profiles.clear();
        // Saved profile files live apart from the in-memory store, so they are deleted as well.
        File[] files = new File(AudiogramConstants.getProfileDirectory()).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** A profile saved on Home. */
    private static void saveProfile() {
        AudioProfile profile = new AudioProfile();
        profile.name = "review-test";
        profile.label = "Review";
        profile.mode = AudioProfile.EarMode.BOTH;
        profile.leftLevels = new double[AudiogramConstants.frequencies.length];
        // Zero levels at every audiogram frequency, with the right ear on its own copy so the two
        // arrays are not shared.
        profile.rightLevels = profile.leftLevels.clone();
        profile.category = "HeadSet Name";
        ProfileStore.INSTANCE.addProfile(profile);
    }

    /** Where Home's new-test button leads. */
    private String newTestTarget() {
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.btn_home_new_test).performClick();
        // Robolectric does not launch the activity, so the queued intent's class shows where the
        // button leads.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
    }

    /** The review screen as Settings' rate row opens it. */
    private ReviewActivity openReview() {
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.nav_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.layout_rate).performClick();
        // The rate row's intent is captured and started by hand, so the review screen gets exactly
        // the intent Settings builds.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return start(ReviewActivity.class, intent);
    }

    /** Taps a star; the stars up to it fill at once, the rating acts 200 ms later. */
    private static void rate(ReviewActivity review, int stars) {
        review.findViewById(STARS[stars - 1]).performClick();
        for (int i = 0; i < STARS.length; i++) {
            ImageView star = review.findViewById(STARS[i]);
            assertEquals(i < stars ? R.drawable.svg_rate_star_fill : R.drawable.svg_rate_star_empty,
                    shadowOf(star.getDrawable()).getCreatedFromResId());
        }
        // Advancing 199 ms and then 1 ms pins the switch to exactly 200 ms: the stars fragment is
        // still shown one millisecond before.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(199));
        assertTrue(review.currentFragment() instanceof ReviewStarsFragment);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
    }

    @Test
    public void highRatingAsksForAStoreReviewLowRatingWritesToSupport() {
        ReviewActivity review = openReview();
        rate(review, 5);
        assertTrue(review.currentFragment() instanceof ReviewFragment);
        review.findViewById(R.id.btn_review).performClick();
        Intent store = shadowOf(review).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.jalbevex.listeningdevice", store.getDataString());
        // The default of true means this only passes if the key was actually written as false.
        assertFalse(prefs().getBoolean("SP_RA_NEED", true));
        assertTrue(review.isFinishing());

        // Marks the review as due again so the next rating runs the same flow.
        prefs().edit().putBoolean("SP_RA_NEED", true).apply();
        review = openReview();
        rate(review, 4);
        assertTrue(review.currentFragment() instanceof ReviewFragment);
        review.findViewById(R.id.btn_next_time).performClick();
        assertTrue(review.isFinishing());
        assertNull(shadowOf(review).getNextStartedActivity());
        // Reading with a default of false proves the key is still stored as true after "next
        // time".
        assertTrue(prefs().getBoolean("SP_RA_NEED", false));

        review = openReview();
        rate(review, 2);
        // A rating of 2 skips the review screen and opens a support email at once, with the rating
        // in its body.
        Intent mail = shadowOf(review).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + review.getString(R.string.support_email), mail.getDataString());
        assertEquals(review.getString(R.string.feedback_subject_review), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(review.getString(R.string.feedback_rating, 2)));
        assertTrue(review.isFinishing());
        assertTrue(prefs().getBoolean("SP_RA_NEED", false));
    }

    @Test
    public void activatedProfileShowsTheRateDialogWhenDue() {
        saveProfile();
        MainActivity main = start(MainActivity.class, null);
        assertTrue(main.currentFragment() instanceof HomeFragment);
        ListView list = main.findViewById(R.id.list_profiles);
        list.getChildAt(0).findViewById(R.id.tv_profile_item_name).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.currentFragment() instanceof ActiveProfileFragment);

        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        assertEquals(main.getString(R.string.rate_us_description),
                ((TextView) rate.findViewById(android.R.id.message)).getText().toString());
        // The shown counter reads 1 after the first showing.
        assertEquals(1, prefs().getInt("SP_RA_COUNT_SHOWN", 0));
        // Play's review service is absent here: its request fails and the prompt stays due
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With the review service failing, SP_RA_NEED is never written, so the prompt stays due.
        assertFalse(prefs().contains("SP_RA_NEED"));

        // the second showing is due only a day later
        MainActivity again = start(MainActivity.class, null);
        assertTrue(again.currentFragment() instanceof ActiveProfileFragment);
        // A fresh activity shows no new dialog: the latest is still the first one because the next
        // showing is not yet due.
        assertEquals(rate, ShadowDialog.getLatestDialog());
    }

    @Test
    public void appAndroidReviewSendsNewTestsAndTheRecorderBannerToTheReview() throws Exception {
        saveProfile();
        // Without the config value, the new-test button opens the hearing test activity.
        assertEquals(DallaLinActivity.class.getName(), newTestTarget());

        // Putting a container straight into the activated cache makes AppAndroidReview read as 1
        // without a fetch.
        FirebaseRemoteConfig.getInstance().activatedConfigsCache.put(new ConfigContainer(new JSONObject().put("AppAndroidReview", "1"),
                new Date(), new JSONArray(), new JSONObject()));
        assertEquals(ReviewActivity.class.getName(), newTestTarget());
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.nav_recorder).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View banner = main.findViewById(R.id.layout_review);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // While the review banner shows, the 90-minute start button is disabled.
        assertFalse(main.findViewById(R.id.btn_recorder_start_90).isEnabled());
        banner.performClick();
        assertEquals(ReviewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // once reviewed, neither asks again
        prefs().edit().putBoolean("SP_RA_NEED", false).apply();
        assertEquals(DallaLinActivity.class.getName(), newTestTarget());
        main = start(MainActivity.class, null);
        main.findViewById(R.id.nav_recorder).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, main.findViewById(R.id.layout_review).getVisibility());
    }
}
