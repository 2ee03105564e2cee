/*
 * Reads the microphone on one background thread; the thread field both marks it running and is the
 * token the loop checks. start makes the thread, read opens a source, passes each block to the
 * listener and paces itself to the sample rate, and stop clears the field and interrupts the
 * thread.
 */
package app.audio;

import android.media.AudioRecord;

/**
 * Reads the microphone on its own thread and hands each block of samples to its listener.
 */
public class NoiseRecorder {
    public static final int BLOCK = 1024;
    public RecorderSource recorderSource = RecorderSource.INSTANCE;
    public NoiseListener listener;
    private volatile Thread thread;

    public interface NoiseListener {
        void setNoiseData(short[] samples);
    }

    public synchronized void start() {
        // A start while a reader runs does nothing.
        if (thread != null) {
            return;
        }
        Thread reader = new Thread(this::read, "NoiseRecorder");
        thread = reader;
        reader.start();
    }

    public synchronized void stop() {
        Thread reader = thread;
        // Clearing the field first ends the loop at its next check even if the read does not react
        // to the interrupt.
        thread = null;
        if (reader != null) {
            reader.interrupt();
            try {
                // Waits at most one second, so stop can return while the reader still finishes its
                // last read.
                reader.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void read() {
        AudioRecord record = recorderSource.open();
        try {
            record.startRecording();
            short[] block = new short[BLOCK];
            long start = System.nanoTime();
            long samplesRead = 0;
            while (thread == Thread.currentThread()) {
                int read = record.read(block, 0, block.length);
                if (read > 0 && listener != null) {
                    // A fresh array per block, so the listener may keep it while the reused block
                    // is refilled.
                    short[] samples = new short[read];
                    System.arraycopy(block, 0, samples, 0, read);
                    listener.setNoiseData(samples);
                }
                if (read <= 0) {
                    Thread.sleep(20);
                } else {
                    // keep to real time whatever the source delivers; a microphone's read already
                    // waits for its samples
                    samplesRead += read;
                    // Example: after 44100 samples the target is 1000 ms; if 600 ms have passed,
                    // the thread sleeps 400 ms.
                    long wait = samplesRead * 1000L / RecorderSource.SAMPLE_RATE - (System.nanoTime() - start) / 1000000L;
                    if (wait > 0) {
                        Thread.sleep(wait);
                    }
                }
            }
        } catch (InterruptedException e) {
            // stopped
        } finally {
            // Runs however the loop ends, so every opened AudioRecord is stopped and released.
            record.stop();
            record.release();
        }
    }
}
