/*
 * Drives the hearing test through a HearingTestRun helper that is created fresh before each test
 * and released after it. start() opens the test, and answer(heard) replies to the current tone.
 * The tests read each entry of tones as one tone's interleaved stereo 16-bit samples, which
 * assertTone checks for frequency, ear and level. The main test walks a staircase through all
 * sixteen steps and compares the stored thresholds and every tone played. The other tests check
 * that leaving the screen stops the sound, that Back and unplugged headphones end the test, and
 * that the level bounds end a step.
 */
package app.dallalin;

import static app.dallalin.HearingTestRun.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.AudioTrack;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jalbevex.listeningdevice.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.settings.NoProfileFragment;
import audiogram.AudiogramConstants;

/** The hearing test from the no-profile screen's new-test button to its 16th step. */
@RunWith(RobolectricTestRunner.class)
public class HearingTestTest {
    /** Frequency index of each pair of steps (left ear, then right ear). */
    static final int[] ORDER = {3, 4, 5, 6, 7, 2, 1, 0};
    /**
     * A new helper per test, so no tone list or screen carries over from an earlier test.
     */
    HearingTestRun run;

    @Before
    public void setUp() {
        run = new HearingTestRun();
    }

    @After
    public void tearDown() {
        run.release();
    }

    @Test
    public void sixteenStepsGiveThresholdsAtTheSecondReversal() {
        run.start();
        double[] left = new double[8];
        double[] right = new double[8];
        List<double[]> expectedTones = new ArrayList<>();  // Hz, ear (1 left, 2 right), dB
        for (int step = 0; step < 16; step++) {
            // Integer division pairs the steps: steps 4 and 5 both use ORDER[2], frequency index
            // 5, with the even step on the left ear and the odd one on the right.
            double hz = AudiogramConstants.frequencies[ORDER[step / 2]];
            int ear = step % 2 == 0 ? 1 : 2;
            // heard 0..2 times (-10 dB each), not heard (+5 dB), heard: the second reversal
            double db = -55.0;
            // step % 3 gives 0, 1 or 2 heard answers, so the stairs reach three depths. Step 1
            // traces heard at -55, missed at -65, heard at -60, threshold -62.5. Step 2 traces -55
            // and -65 heard, -75 missed, -70 heard, threshold -72.5.
            for (int i = 0; i < step % 3; i++, db -= 10.0) {
                expectedTones.add(new double[]{hz, ear, db});
                run.answer(true);
            }
            // After the last heard level, db has already dropped another 10 dB, and this is the
            // level that is missed.
            expectedTones.add(new double[]{hz, ear, db});
            run.answer(false);
            // The first miss raises the level by 5 dB, halfway back toward the last heard level.
            db += 5.0;
            expectedTones.add(new double[]{hz, ear, db});
            // The expected threshold lies midway between this heard level and the missed one 5 dB
            // below, hence db - 2.5. For step 0 that is -50 - 2.5 = -52.5.
            run.answer(true);
            (ear == 1 ? left : right)[ORDER[step / 2]] = db - 2.5;
        }
        // Sixteen steps cover all eight frequencies on both ears, after which the result fragment
        // is current.
        assertTrue(run.test.currentFragment() instanceof DallaLinResultFragment);
        assertArrayEquals(left, run.test.sharedViewModel.profileBase.leftLevels, 1e-9);
        assertArrayEquals(right, run.test.sharedViewModel.profileBase.rightLevels, 1e-9);
        // Each answer is expected to produce exactly one new tone, so the counts must match before
        // the tones are compared one by one.
        assertEquals(expectedTones.size(), run.tones.size());
        for (int i = 0; i < expectedTones.size(); i++) {
            double[] expected = expectedTones.get(i);
            assertTone("tone " + i, run.tones.get(i), expected[0], (int) expected[1], expected[2]);
        }
    }

    /** Frequency (rising zero crossings of the looped second), the silent other ear and the peak. */
    static void assertTone(String name, short[] pcm, double hz, int ear, double db) {
        // Each frame holds two shorts, left then right. Channel ear - 1 carries the tone and
        // channel 2 - ear must stay zero: ear 1 reads index 0 and checks index 1, ear 2 the
        // reverse.
        int frames = pcm.length / 2;
        int crossings = 0;
        int peak = 0;
        for (int i = 0; i < frames; i++) {
            short sound = pcm[i * 2 + ear - 1];
            assertEquals(name + " other ear", 0, pcm[i * 2 + 2 - ear]);
            // The previous frame index wraps, so frame 0 is compared with the last frame, and a
            // crossing across the loop point counts as it would when the buffer plays in a loop.
            if (pcm[(i + frames - 1) % frames * 2 + ear - 1] < 0 && sound >= 0) {
                crossings++;
            }
            peak = Math.max(peak, Math.abs(sound));
        }
        // Rising crossings per frame times 44100 gives Hz, so the check assumes a 44100 Hz sample
        // rate. The tolerance is 0.2% of the expected frequency.
        assertEquals(name + " Hz", hz, crossings * 44100.0 / frames, hz * 0.002);
        // Full scale 32767 is scaled by 10^(dB/20): -60 dB expects a peak of about 32.8 and -55 dB
        // about 58.3, each within one sample unit.
        assertEquals(name + " level", 32767 * Math.pow(10, db / 20), peak, 1.0);
    }

    @Test
    public void leavingTheForegroundStopsTheToneAndAnAnswerStillCounts() {
        run.start();
        run.answer(true);
        // Reaches into the fragment's tone generator for the platform AudioTrack, which is playing
        // the -65 dB tone after the heard answer at -55.
        AudioTrack tone = ((DallaLinFragment) run.test.currentFragment()).toneGenerator.track.audioTrack;
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, tone.getPlayState());
        int written = run.tones.size();
        // The test treats the second started controller as the hearing test's screen, the one it
        // later restarts.
        ActivityController<?> screen = run.started.get(1);
        screen.pause().stop();
        idle();
        assertEquals(AudioTrack.PLAYSTATE_STOPPED, tone.getPlayState());
        // No tone is written while the screen is stopped.
        assertEquals(written, run.tones.size());

        // back in the test, not heard at -65 dB: -60 dB plays
        screen.restart().resume();
        // The answer given after returning still moves the staircase: missed at -65, so the next
        // tone is 5 dB louder on the same frequency and ear.
        run.answer(false);
        assertEquals(written + 1, run.tones.size());
        assertTone("after the return", run.tones.get(written), AudiogramConstants.frequencies[ORDER[0]], 1, -60);
    }

    @Test
    public void backDuringTheTestConfirmedReturnsWithoutResult() {
        run.start();
        // One answer first, so the test is under way when Back is pressed.
        run.answer(false);
        run.test.onBackPressed();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(run.test.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(run.test).getResultCode());
        // Robolectric does not deliver the result back on its own, so the canceled result is
        // handed to the main screen here.
        shadowOf(run.main).receiveResult(run.testIntent, Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(run.main.currentFragment() instanceof NoProfileFragment);
        // Leaving the test writes nothing to the profile directory.
        assertEquals(0, HearingTestRun.profileFiles().length);
    }

    @Test
    public void unpluggingTheHeadphonesAbortsTheTest() {
        run.start();
        run.answer(true);
        // Removing the headphone output device with listeners notified (the true argument) in the
        // middle of the test triggers the abort dialog.
        shadowOf(HearingTestRun.audioManager()).removeOutputDevice(run.headphones, true);
        idle();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(run.test.getString(R.string.ad_message_abort_hearing_test_device), message.getText().toString());
        DallaLinFragment screen = (DallaLinFragment) run.test.currentFragment();
        // The fragment falls back to its not-running state: the start button is shown again and
        // the hear button is hidden.
        assertEquals(false, screen.testRunning);
        assertEquals(View.VISIBLE, run.test.findViewById(R.id.btn_start_test).getVisibility());
        assertEquals(View.INVISIBLE, run.test.findViewById(R.id.btn_hear).getVisibility());
    }

    @Test
    public void quietestAndLoudestLevelsEndTheirSteps() {
        run.start();
        for (int i = 0; i < 5; i++) {  // -55, -65, -75, -85, -90
            run.answer(true);
        }
        for (int i = 0; i < 12; i++) {  // -55 up to 0 in steps of 5
            run.answer(false);
        }
        // Reaching -90 dB ends the step with -90 itself as the threshold, with no 2.5 dB midpoint.
        // Likewise, a miss at 0 dB stores 0.
        assertEquals(-90.0, run.test.sharedViewModel.profileBase.leftLevels[ORDER[0]], 0);
        assertEquals(0.0, run.test.sharedViewModel.profileBase.rightLevels[ORDER[0]], 0);
        // The next step, ORDER[1] on the left ear, starts again at -55 dB.
        assertTone("third step", run.tones.get(run.tones.size() - 1), AudiogramConstants.frequencies[ORDER[1]], 1, -55);
    }
}
