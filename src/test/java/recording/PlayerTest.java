package recording;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.SeekBar;

import com.jalbevex.listeningdevice.R;
import com.jalbevex.listeningdevice.media.recorder.MicRecord;
import com.jalbevex.listeningdevice.ui.activities.MainActivity;
import com.jalbevex.listeningdevice.ui.customViews.PlayerVisualizer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.profile.HearingSettings;
import app.recording.AppServices;
import host.RecorderHost;
import output.AudioTrackHolder;
import recording2.MainMenuFragment;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerTest.PcmExtractor.class)
public class PlayerTest {
    /** One second of a 44.1 kHz ramp: each sample tells its position (value + 22050). */
    private static final int SAMPLES = 44100;
    private final Application app = RuntimeEnvironment.getApplication();
    private final ByteArrayOutputStream played = new ByteArrayOutputStream();
    private final List<Long> progress = new ArrayList<>();
    private final byte[] amplitudes = {40, 40, 40, 40, -1, 40, 40, 40, 40, 40};
    private PlayerFragment player;

    /**
     * Robolectric's extractor with what the platform does beside it: a sample lands at the offset
     * with position and limit around it (Robolectric appends at the position), PCM frames of 4096
     * bytes have their times, and a seek goes to the next frame.
     */
    @Implements(MediaExtractor.class)
    public static class PcmExtractor extends ShadowMediaExtractor {
        /**
         * One frame is 2048 mono 16-bit samples.
         */
        static final int FRAME = 4096;

        @Override
        @Implementation
        protected int readSampleData(ByteBuffer buffer, int offset) {
            // Robolectric writes at the buffer's position, so the sample is read into a fresh
            // frame at 0 and then placed at the offset the caller asked for.
            ByteBuffer frame = ByteBuffer.allocate(FRAME);
            int size = super.readSampleData(frame, 0);
            if (size > 0) {
                buffer.clear();
                buffer.position(offset);
                buffer.put(frame.array(), 0, size);
                // Like the platform, the buffer is left covering exactly the sample: position at
                // the offset, limit just past it.
                buffer.limit(offset + size).position(offset);
            }
            return size;
        }

        @Implementation
        protected long getSampleTime() {
            // Positions are byte offsets into 16-bit mono data, so halving gives the sample index
            // before it is turned into microseconds: byte 44100 is sample 22050, which is 500000
            // µs.
            return positions()[getSampleTrackIndex()] / 2 * 1_000_000L / 44100;
        }

        @Implementation
        protected void seekTo(long timeUs, int mode) {
            // Microseconds become a byte offset rounded up to a whole frame: 500000 µs is 22050
            // samples, or 44100 bytes, which rounds up to 11 frames, 45056 bytes, sample 22528.
            long frames = (timeUs * 44100 / 1_000_000 * 2 + FRAME - 1) / FRAME;
            positions()[getSampleTrackIndex()] = (int) (frames * FRAME);
        }

        private int[] positions() {
            // This is a private field of ShadowMediaExtractor, found by name, so it works only
            // while Robolectric keeps that name.
            return ReflectionHelpers.getField(this, "trackSampleReadPositions");
        }
    }

    @After
    public void neutralBalance() {
        // HearingSettings is a process-wide singleton, so the 0.5 balance would otherwise carry
        // into later tests.
        HearingSettings.INSTANCE.balance.setValue(0.0);
    }

    /** Saves the ramp as a record, sets the balance to 0.5 and opens the record from the list. */
    private void openPlayer() throws Exception {
        openPlayer(MediaFormat.createAudioFormat("audio/raw", 44100, 1));
        prepared();
    }

    /** The same, with the source format that the device's extractor reports for the record. */
    private void openPlayer(MediaFormat format) throws Exception {
        ByteBuffer pcm = ByteBuffer.allocate(SAMPLES * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < SAMPLES; i++) {
            // Sample i holds i - 22050, so values run from -22050 to 22049 and each one names its
            // own position.
            pcm.putShort((short) (i - 22050));
        }
        // 44 bytes in place of the WAV header, which nothing here reads
        File wav = new File(app.getCacheDir(), "ramp.wav");
        Files.write(wav.toPath(), ByteBuffer.allocate(44 + SAMPLES * 2).put(new byte[44]).put(pcm.array()).array());
        MicRecord record = new MicRecord();
        record.setTitle("ramp");
        // 1000 ms matches 44100 samples at 44.1 kHz.
        record.setLength(1000);
        record.setAmplitudes(amplitudes);
        record.setPath(wav.getPath());
        CountDownLatch saved = new CountDownLatch(1);
        AppServices.INSTANCE.getStorage().saveRecord(record, saved::countDown);
        // The save is asynchronous, and the record must be stored before the recorder screen lists
        // it.
        assertTrue(saved.await(5, TimeUnit.SECONDS));
        // the device's extractor serves the stored file's samples, its decoder passes them on
        byte[] stored = Files.readAllBytes(new File(record.getPath()).toPath());
        // The track is given only the bytes after the 44-byte header, so the extractor serves PCM
        // alone.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(record.getPath()),
                format, Arrays.copyOfRange(stored, 44, stored.length));
        // This decoder copies its input to its output, with buffers of one extractor frame.
        ShadowMediaCodec.addDecoder("audio/raw", new ShadowMediaCodec.CodecConfig(PcmExtractor.FRAME, PcmExtractor.FRAME, (in, out) -> out.put(in)));
        ShadowAudioTrack.addAudioDataListener((track, bytes, trackFormat) -> {
            // the player's track, not the live amplification's
            if (track instanceof AudioTrackHolder.PcmTrack) {
                synchronized (played) {
                    played.write(bytes, 0, bytes.length);
                }
            }
        });

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.nav_settings).performClick();
        // The balance bar exists only once Settings is shown; 75 on it is the 0.5 balance that
        // playedRamp checks.
        shadowOf(Looper.getMainLooper()).idle();
        ((SeekBar) activity.findViewById(R.id.lsb_balance)).setProgress(75);
        activity.findViewById(R.id.nav_recorder).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ((MainMenuFragment) activity.currentFragment()).recordsList;
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        player = (PlayerFragment) activity.currentFragment();
        // observeForever keeps every value, so the last entry is the final position reached.
        player.viewModel.progressMillis.observeForever(progress::add);
    }

    /** Waits for the prepared record and for the decoder to handle what its codec posted. */
    private void prepared() throws InterruptedException {
        // A playbackState of 2 is the prepared state. Each round waits behind everything posted so
        // far, and the second round also waits behind what the first round's messages posted.
        waitFor(() -> Integer.valueOf(2).equals(player.viewModel.playbackState.getValue()));
        for (int i = 0; i < 2; i++) {
            handled();
        }
    }

    /** Waits for the decoder thread to handle what was sent to it before. */
    private void handled() throws InterruptedException {
        CountDownLatch handled = new CountDownLatch(1);
        ((RecorderHost) player.viewModel.recorder).pipeline.decoder.handler.post(handled::countDown);
        assertTrue(handled.await(5, TimeUnit.SECONDS));
    }

    /** Lets the decoder thread run until done. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            // The main looper is idled on each pass so values posted from other threads reach the
            // main thread.
            ShadowLooper.idleMainLooper();
        }
    }

    /** The played stereo samples; each is checked to be the ramp through the processor. */
    private short[] playedRamp() {
        // Track data comes in native byte order, interleaved as left then right.
        ShortBuffer shorts = ByteBuffer.wrap(played.toByteArray()).order(ByteOrder.nativeOrder()).asShortBuffer();
        short[] right = new short[shorts.remaining() / 2];
        for (int i = 0; i < right.length; i++) {
            short left = shorts.get();
            // Math.round rounds halves up, so a right sample of -3 expects -1 on the left.
            right[i] = shorts.get();
            // balance 0.5: the left ear at half, the right as recorded
            assertEquals(Math.round(right[i] * 0.5), left);
        }
        return right;
    }

    @Test
    public void playsTheChosenRecordThroughTheProcessingToItsEnd() throws Exception {
        openPlayer();
        assertArrayEquals(amplitudes, player.visualizer.buffer.amplitudes);
        assertEquals(0, played.size());

        player.playButton.performClick();
        // the end stops the player, ready to play the record again
        waitFor(() -> !player.playButton.isChecked());
        prepared();
        short[] right = playedRamp();
        // whole blocks of 256 samples: the record up to its last full block, once
        assertEquals(SAMPLES / 256 * 256, right.length);
        for (int i = 0; i < right.length; i++) {
            // Every sample appears in order, with none repeated and none lost.
            assertEquals(i - 22050, right[i]);
        }
        long last = progress.get(progress.size() - 1);
        assertTrue(last > 950);
        // The visualizer counts in 25 ms units, so 1000 ms would be position 40.
        assertEquals(last / 25, player.visualizer.buffer.position);

        // a drag goes on from there: 20 px to the right, 20 units of 25 ms earlier
        PlayerVisualizer visualizer = player.visualizer;
        long now = SystemClock.uptimeMillis();
        // The drag is on the visualizer itself, from x 280 to x 300.
        visualizer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 280, 50, 0));
        visualizer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 300, 50, 0));
        visualizer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 300, 50, 0));
        assertEquals(last / 25 - 20, visualizer.buffer.position);
        // A drag leaves the recorder paused, so the test waits for that before going on.
        waitFor(() -> player.viewModel.recorder.isPaused());

        // leaving the paused player stops it
        player.requireActivity().onBackPressed();
        // The stop goes from the main thread to the decoder thread and back, so the main looper is
        // idled on both sides of handled().
        ShadowLooper.idleMainLooper();
        handled();
        ShadowLooper.idleMainLooper();
        assertFalse(player.viewModel.recorder.isPaused());
    }

    @Test
    public void aRecordWithoutItsChannelCountIsNotPrepared() throws Exception {
        // This format has no KEY_CHANNEL_COUNT.
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, "audio/raw");
        format.setInteger(MediaFormat.KEY_SAMPLE_RATE, 44100);
        openPlayer(format);
        // the decoder turns the source down and goes on with what comes next
        handled();
        ShadowLooper.idleMainLooper();
        // The state is never set, so it stays null rather than becoming 2.
        assertNull(player.viewModel.playbackState.getValue());
    }

    @Test
    public void dragOnTheWaveformSeeksBeforePlaying() throws Exception {
        openPlayer();
        PlayerVisualizer visualizer = player.visualizer;
        long now = SystemClock.uptimeMillis();
        visualizer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 50, 0));
        // 20 px to the left: 20 units of 25 ms later
        visualizer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 280, 50, 0));
        visualizer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 280, 50, 0));
        waitFor(() -> player.viewModel.recorder.isPaused());
        // 20 units of 25 ms is 500 ms.
        assertEquals(20, visualizer.buffer.position);

        player.playButton.performClick();
        waitFor(() -> !player.playButton.isChecked());
        short[] right = playedRamp();
        // from the first frame at or after 500 ms (sample 22528) to the last full block
        int from = (int) ((500L * 44100 / 1000 * 2 + PcmExtractor.FRAME - 1) / PcmExtractor.FRAME * PcmExtractor.FRAME / 2);
        // 44100 - 22528 is 21572 samples, which is 84 whole blocks, or 21504 samples.
        assertEquals((SAMPLES - from) / 256 * 256, right.length);
        for (int i = 0; i < right.length; i++) {
            assertEquals(from + i - 22050, right[i]);
        }
        // Progress still runs to the end even though playback started at 500 ms.
        assertTrue(progress.get(progress.size() - 1) > 950);
    }
}
