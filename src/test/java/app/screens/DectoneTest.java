/*
 * Feeds Robolectric's AudioRecord a square wave whose amplitude the test changes while the noise
 * meter runs. The test opens the meter for a saved profile from the main screen's list and checks
 * that its level starts at zero and rises with the amplitude. setUp saves the profile and installs
 * the source before any screen starts, and tearDown removes both.
 */
package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.jalbevex.listeningdevice.R;
import com.jalbevex.listeningdevice.ui.activities.DectoneActivity;
import com.jalbevex.listeningdevice.ui.activities.MainActivity;
import com.jalbevex.listeningdevice.ui.customViews.NoiseLevelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.profile.AudioProfile;
import app.settings.HomeActivationTest;

@RunWith(RobolectricTestRunner.class)
public class DectoneTest {
    /** The microphone's level: a square wave of this amplitude. */
    private volatile short amplitude;
    /**
     * Saved by setUp and forgotten by tearDown.
     */
    private AudioProfile profile;

    @Before
    public void setUp() {
        profile = HomeActivationTest.saveProfile("dectone", "Street");
        // The source alternates +amplitude and -amplitude sample by sample, so every sample has
        // magnitude amplitude. The field starts at 0, so the first reads are silence.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // amplitude is volatile, so a write from the test thread is seen by whichever
                // thread calls readInShortArray.
                for (int i = 0; i < size; i++) {
                    data[offset + i] = (short) (i % 2 == 0 ? amplitude : -amplitude);
                }
                // Reports the whole request as read, so the recorder never gets a short read.
                return size;
            }
        });
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
        HomeActivationTest.forget(profile);
    }

    /** The level the meter holds after the microphone ran for a while. */
    private static float levelAfter(NoiseLevelView view, long millis) throws InterruptedException {
        // Waits in wall-clock time, since the microphone side runs in real time. Each 20 ms pause
        // is followed by draining the main looper, so updates posted to the view are applied
        // before level is read.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return view.level;
    }

    @Test
    public void noiseLevelOfTheChosenProfileFollowsTheMicrophone() throws InterruptedException {
        MainActivity home = HomeActivationTest.launch();
        ListView list = home.findViewById(R.id.list_profiles);
        // Tapping the profile's name, not its button, opens a dialog whose positive button starts
        // the noise meter.
        list.getChildAt(0).findViewById(R.id.tv_profile_item_name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Robolectric only records started activities, so the intent is captured here and the
        // activity is built from it below.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(DectoneActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(profile.name, intent.getStringExtra("profile_uuid"));

        // Granted before the activity is built, so the recording permission is already held when
        // it starts.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Try-with-resources closes the controller even when an assertion fails.
        try (ActivityController<DectoneActivity> dectone = Robolectric.buildActivity(DectoneActivity.class, intent).setup()) {
            NoiseLevelView view = dectone.get().findViewById(R.id.noise_level_view);
            // Silence first reads 0 after 300 ms. Then amplitude 1000 for 500 ms must read between
            // 1 and 5, and 16000 for 1500 ms more than 15 above that quiet reading.
            assertEquals(0f, levelAfter(view, 300), 0);
            amplitude = 1000;
            float quiet = levelAfter(view, 500);
            amplitude = 16000;
            float loud = levelAfter(view, 1500);
            assertTrue("quiet " + quiet, quiet > 1 && quiet < 5);
            assertTrue("loud " + loud + " after quiet " + quiet, loud > quiet + 15);
        }
    }
}
