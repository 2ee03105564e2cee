/*
 * Drives a full hearing test through Robolectric. The constructor clears stored profiles, captures
 * audio track writes as PCM, feeds the fake microphone timed reads and adds wired headphones as an
 * output. start launches MainActivity, taps new test, launches the recorded DallaLinActivity
 * intent, grants the microphone and taps start. answer taps heard or not heard, and runToEnd
 * answers sixteen rounds and expects the result screen. release must follow each run to close the
 * activities and remove the static shadow hooks.
 */
package app.dallalin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Looper;

import com.jalbevex.listeningdevice.R;
import com.jalbevex.listeningdevice.ui.activities.DallaLinActivity;
import com.jalbevex.listeningdevice.ui.activities.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import app.profile.ProfileStore;
import app.settings.NoProfileFragment;
import audiogram.AudiogramConstants;

/**
 * A user's hearing test: wired headphones on, no profile saved, the launched MainActivity's new
 * test, the microphone allowed, start; the tones played are kept as interleaved stereo PCM.
 */
final class HearingTestRun {
    final List<short[]> tones = new ArrayList<>();
    final AudioDeviceInfo headphones = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_WIRED_HEADPHONES).build();
    private final ShadowAudioTrack.OnAudioDataWrittenListener toneListener = (track, data, format) -> {
        // Each written byte array becomes 16-bit samples in native byte order, so 8 bytes give 4
        // shorts.
        short[] pcm = new short[data.length / 2];
        ByteBuffer.wrap(data).order(ByteOrder.nativeOrder()).asShortBuffer().get(pcm);
        tones.add(pcm);
    };
    /**
     * Kept in launch order so release can close them newest first.
     */
    final List<ActivityController<?>> started = new ArrayList<>();
    MainActivity main;
    Intent testIntent;
    DallaLinActivity test;

    HearingTestRun() {
        // the store is loaded once per process: empty it and its directory for each test
        ProfileStore.INSTANCE.profiles.clear();
        for (File file : profileFiles()) {
            file.delete();
        }
        ShadowAudioTrack.addAudioDataListener(toneListener);
        // the microphone of the noise check: silence at the pace of a real one
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                try {
                    // The sleep paces reads like real hardware, and returning the requested size
                    // reports a full buffer without writing any samples.
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return sizeInShorts;
            }
        });
        // Registers wired headphones as a current output so the app's headphone check finds one.
        shadowOf(audioManager()).addOutputDevice(headphones, true);
        // Runs whatever the setup posted to the main looper before any activity starts.
        idle();
    }

    static AudioManager audioManager() {
        return (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
    }

    static File[] profileFiles() {
        return new File(AudiogramConstants.getProfileDirectory()).listFiles();
    }

    /**
     * Robolectric runs main-looper tasks only when idled, so each UI step is followed by idle
     * before its results are checked.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Destroys the activities, which stops the test's microphone and clears its view models. */
    void release() {
        // Reverse order closes the test activity before MainActivity.
        for (int i = started.size() - 1; i >= 0; i--) {
            started.get(i).close();
        }
        // The listener and source are static in the shadows; leaving them would carry into later
        // tests.
        ShadowAudioTrack.removeAudioDataListener(toneListener);
        ShadowAudioRecord.clearSource();
    }

    void start() {
        main = launch(Robolectric.buildActivity(MainActivity.class));
        // With the store emptied, the main screen must show NoProfileFragment.
        assertTrue(main.currentFragment() instanceof NoProfileFragment);
        main.findViewById(R.id.btn_new_test).performClick();
        idle();
        // Robolectric records the started intent instead of launching it, so the run launches
        // DallaLinActivity itself from that intent.
        testIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(DallaLinActivity.class.getName(), testIntent.getComponent().getClassName());
        test = launch(Robolectric.buildActivity(DallaLinActivity.class, testIntent));
        idle();
        assertTrue(test.currentFragment() instanceof DallaLinFragment);
        // the test screen asks for the microphone; the user allows it
        ShadowActivity.PermissionsRequest request = shadowOf(test).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Robolectric does not deliver the permission result, so the callback is called directly
        // with 0, PERMISSION_GRANTED.
        test.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        idle();
        test.findViewById(R.id.btn_start_test).performClick();
        idle();
    }

    private <T extends Activity> T launch(ActivityController<T> controller) {
        started.add(controller);
        // setup moves the activity through create, start, resume and becoming visible.
        return controller.setup().get();
    }

    void answer(boolean heard) {
        test.findViewById(heard ? R.id.btn_hear : R.id.btn_not_hear).performClick();
        idle();
    }

    /** All 16 steps not heard at -55 dB, then heard at -50: every threshold is -52.5. */
    void runToEnd() {
        start();
        // Each pass answers twice, first not heard and then heard, so every step gets one answer
        // of each kind in that order.
        for (int step = 0; step < 16; step++) {
            answer(false);
            answer(true);
        }
        assertTrue(test.currentFragment() instanceof DallaLinResultFragment);
    }
}
