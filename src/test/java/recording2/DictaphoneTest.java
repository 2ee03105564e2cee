/*
 * Drives the recorder screen end to end under Robolectric. The first test feeds every AudioRecord
 * a synthetic saw wave and runs the full flow: permission, recording, a mark, pause and resume,
 * and save. It then parses the saved WAV file and amplitude list, and checks the service
 * notification, the records list and the last broadcast. The second test makes the records
 * directory impossible to create, so both start attempts are refused with a dialog, then restores
 * it and records. Engine state is reset before each test and stopped after it, and waitFor
 * alternates real sleeps with main-looper advances so the audio threads and the UI both progress.
 */
package recording2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioRecord;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalbevex.listeningdevice.R;
import com.jalbevex.listeningdevice.media.recorder.MicRecord;
import com.jalbevex.listeningdevice.service.DectoneService;
import com.jalbevex.listeningdevice.ui.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.recording.AppServices;
import app.recording.PetralexRecorder;
import storage.FileRecordStorage;

@RunWith(RobolectricTestRunner.class)
public class DictaphoneTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openRecorder, which every test must call before reading the screen's views or view
     * model.
     */
    private MainMenuFragment screen;

    /**
     * Robolectric keeps the app's singletons from test to test but gives each test new folders:
     * the engine starts again on this test's temporary file, as in a new process.
     */
    @Before
    public void freshEngine() {
        PetralexRecorder.instance.setPath(((FileRecordStorage) AppServices.INSTANCE.getStorage()).getTempPath());
        PetralexRecorder.instance.started = false;
    }

    @After
    public void stopEngine() {
        // The engine singleton outlives the test, so any recording left running is stopped here
        // rather than carried into the next test.
        AppServices.INSTANCE.getRecorderEngine().stopRecorder();
    }

    /** A saw wave of peak 0.5 (steps of 128 from -16384), the microphone's signal. */
    private static short saw(long n) {
        // n % 256 cycles through 256 steps: n = 0 gives -16384 and n = 255 gives 255 * 128 - 16384
        // = 16256, after which the value drops back to -16384.
        return (short) ((n % 256) * 128 - 16384);
    }

    /** Waits while the mic thread (paced by the clock) and the sampler (real time) run. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The 20-second deadline fails the test with "timed out" instead of hanging when the
        // condition never comes true.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The short real sleep lets the recording threads run, and advancing the paused main
            // looper by 10 ms runs the work they posted to the UI thread, so the condition can
            // change.
            Thread.sleep(5);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
    }

    private MainActivity openRecorder() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.nav_recorder).performClick();
        // Idling runs the fragment transaction the navigation click queued, so currentFragment()
        // returns the recorder screen.
        shadowOf(Looper.getMainLooper()).idle();
        screen = (MainMenuFragment) activity.currentFragment();
        return activity;
    }

    /**
     * Callers compare this text lexicographically, which orders times correctly only while the
     * string keeps the same width.
     */
    private String timer() {
        return screen.timerText.getText().toString();
    }

    @Test
    public void recordsToFileWithMarkAndPauseThenSavesIntoTheList() throws Exception {
        // each AudioRecord hears the saw wave from its start
        Map<AudioRecord, long[]> positions = new ConcurrentHashMap<>();
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                long[] n = positions.computeIfAbsent(record, r -> new long[1]);
                for (int i = 0; i < size; i++) {
                    data[offset + i] = saw(n[0]++);
                }
                // Returning size reports every requested sample as read, so reads never come up
                // short.
                return size;
            }
        });
        MainActivity activity = openRecorder();

        // 90-minute mode: the start asks for the microphone first
        screen.startToggle.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        // 2 is the state expected while recording, and the mark button becomes enabled with it.
        assertEquals(2, screen.viewModel.getRecordingState());
        assertTrue(screen.markerView.isEnabled());

        // the notification shows the recorder while it runs
        Intent command = shadowOf(app).getNextStartedService();
        assertEquals(2, command.getIntExtra("Commands", -1));
        DectoneService service = Robolectric.buildService(DectoneService.class, command).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // The notification's RemoteViews are inflated into a throwaway FrameLayout so the title
        // TextView can be read.
        TextView text = notification.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.tv_notification_description_title);
        assertEquals(app.getString(R.string.service_title_recorder), text.getText().toString());

        waitFor(() -> timer().compareTo("00:00:8") >= 0);
        screen.markerView.performClick();
        // A mark shows in the visualizer as -1 and the saw's level as 63; waiting for -1 confirms
        // the mark reached the display before the level is checked.
        waitFor(() -> screen.visualizer.samples.contains((byte) -1));
        assertTrue(screen.visualizer.samples.contains((byte) 63));

        // pause drops the recorder from the notification, resume shows it again
        screen.startToggle.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, screen.viewModel.getRecordingState());
        // A second tap pauses: state 3 follows and the service stops itself, dropping the
        // notification.
        assertTrue(shadowOf(service).isStoppedBySelf());
        screen.startToggle.performClick();
        assertEquals(2, shadowOf(app).getNextStartedService().getIntExtra("Commands", -1));
        waitFor(() -> timer().compareTo("00:01:5") >= 0);

        screen.saveButton.performClick();
        // Saving completes asynchronously, so the test waits until the record is listed and the
        // state is back to 0 before checking the timer reset.
        waitFor(() -> screen.records.size() == 1 && screen.viewModel.getRecordingState() == 0);
        assertEquals("00:00:0", timer());
        MicRecord record = screen.records.get(0);

        // the file: a 16-bit mono WAV of the mic's saw wave, cut at most once by the pause
        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(new File(record.getPath()).toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(new File(FileRecordStorage.getRecordsDir(), record.getFileName()).getPath(), record.getPath());
        assertEquals("RIFF", new String(wav.array(), 0, 4));
        // Offsets of the standard 44-byte header: 22 is the channel count, 24 the sample rate, 34
        // the bits per sample and 40 the data size in bytes.
        assertEquals(1, wav.getShort(22));
        assertEquals(44100, wav.getInt(24));
        assertEquals(16, wav.getShort(34));
        // The data must fill everything after the header: a file of 44 + 132300 bytes holds 66150
        // samples.
        int samples = wav.getInt(40) / 2;
        assertEquals(wav.capacity() - 44, samples * 2);
        int cuts = 0;
        for (int i = 1; i < samples; i++) {
            // Byte 42 + 2i is sample i - 1 because samples start at byte 44, so previous and
            // sample are neighbours.
            short previous = wav.getShort(42 + 2 * i);
            short sample = wav.getShort(44 + 2 * i);
            // Neighbours must rise by 128 or be the saw's wrap from 16256 to -16384. Anything else
            // is a break in the wave, as when a new AudioRecord starts the saw over after the
            // resume.
            if (sample - previous != 128 && !(previous == 16256 && sample == -16384)) {
                cuts++;
            }
        }
        assertTrue(cuts <= 1);

        // one amplitude per 100 ms of the file, the saw's 0.5 as 63, the mark as -1
        byte[] amplitudes = record.getAmplitudes();
        // 4410 samples are 100 ms at 44100 Hz, and integer division drops a partial window: 66200
        // samples give 15 amplitudes.
        assertEquals(samples / 4410, amplitudes.length);
        int marks = 0;
        for (byte amplitude : amplitudes) {
            assertTrue(amplitude == 63 || amplitude == -1);
            marks += amplitude == -1 ? 1 : 0;
        }
        assertEquals(1, marks);
        // The stored length must be within 400 ms of the duration derived from samples: 66150
        // samples give 66150 * 1000 / 44100 = 1500 ms.
        assertTrue(Math.abs(record.getLength() - samples * 1000L / 44100) < 400);

        // the list shows it, and the engine's return to idle left the notification
        assertEquals(1, screen.recordsList.getAdapter().getCount());
        android.view.View item = screen.recordsList.getAdapter().getView(0, null, screen.recordsList);
        assertEquals(record.getTitle(), ((TextView) item.findViewById(R.id.tv_record_title)).getText().toString());
        // The list shows whole seconds: a 7500 ms record gives 7500 / 1000 = 7, shown as 00:07.
        assertEquals(String.format("00:%02d", record.getLength() / 1000),
                ((TextView) item.findViewById(R.id.tv_record_length)).getText().toString());
        Intent last = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        // The last broadcast must carry Commands value 4 once the engine is back at idle.
        assertEquals(4, last.getIntExtra("Commands", -1));
    }

    @Test
    public void tooLittleSpaceShowsTheDialogThenOneTapRecords() throws Exception {
        MainActivity activity = openRecorder();
        assertEquals(app.getString(R.string.menu_recorder), ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        // Robolectric has nothing for java.io.File's free space: the records' directory is made
        // impossible instead (its parent is a file), and the JDK reports 0 free bytes for it
        File files = app.getFilesDir();
        // Deleting the files directory and putting a plain file in its place means no directory
        // can be made under it; the assertion fails early if either step does not work.
        for (File child : files.listFiles()) {
            deleteTree(child);
        }
        assertTrue(files.delete() && files.createNewFile());
        // The finally block turns the file back into an empty directory even when an assertion
        // fails, so the last part of this test and later tests have space again.
        try {
            // the first tap asks for the microphone, the second has it: each is refused
            screen.startToggle.performClick();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[] {PackageManager.PERMISSION_GRANTED});
            assertRefused();
            // Dismissing the first dialog means that if the second tap showed none, the latest
            // dialog would not be showing and assertRefused would fail.
            ShadowDialog.getLatestDialog().dismiss();
            screen.startToggle.performClick();
            assertRefused();
        } finally {
            assertTrue(files.delete() && files.mkdir());
        }
        // with space again, one tap records
        screen.startToggle.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, screen.viewModel.getRecordingState());
        assertTrue(screen.startToggle.isChecked());
    }

    /**
     * Checks every sign of a refused start: the lack-of-space dialog, state 0, an unchecked toggle
     * and no queued service start. getNextStartedService removes what it returns, so each call
     * sees only starts made since the previous check.
     */
    private void assertRefused() {
        shadowOf(Looper.getMainLooper()).idle();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.lack_of_space),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(0, screen.viewModel.getRecordingState());
        assertFalse(screen.startToggle.isChecked());
        assertNull(shadowOf(app).getNextStartedService());
    }

    /**
     * Deletes depth first because File.delete fails on a non-empty directory; listFiles returns
     * null for a plain file, which ends the recursion.
     */
    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
