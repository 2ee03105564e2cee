package com.evnovio.petralex;

import android.annotation.SuppressLint;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.os.SystemClock;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native audio library behind this bridge (its .so is not in the project).
 *
 * Streams: the microphone is read with AudioRecord (mono, 16 bit) in 10 ms blocks, paced to real
 * time. While processing is on, each 256-sample block goes through nativePetralexProcess and the
 * stereo result is written to an AudioTrack. The recorder keeps the samples of the last 15
 * minutes (circular buffer) or writes them to the temporary path as a WAV file, with one
 * amplitude (peak, 0..1) per 100 ms; a mark turns the current amplitude negative.
 *
 * Processing: 256 mono samples in, 512 interleaved stereo samples out, computed from the input
 * with the options' output gain, balance and tested ears (an untested ear gets the input as it
 * is). The hearing-correction DSP of the real library is not rebuilt.
 */
public final class Petralex2Bridge {
    public static final Petralex2Bridge INSTANCE = new Petralex2Bridge();

    private static final int BLOCK_MS = 10;
    private static final int AMPLITUDE_MS = 100;
    private static final long BUFFER_MS = 15L * 60L * 1000L;

    private int sampleRate = 44100;
    private int inputDevice;
    private int audioSource;
    private int outputMode;
    private String tempPath;
    private volatile PetralexOptions options = PetralexOptions.createWithDefaults();
    private volatile boolean petralexOn;
    private volatile Thread streamThread;

    // recorder state, guarded by this
    private static final int REC_OFF = 0, REC_BUFFER = 1, REC_FILE = 2;
    private int recMode = REC_OFF;
    private boolean recPaused;
    private final ArrayDeque<short[]> circular = new ArrayDeque<>();
    private long circularSamples;
    private RandomAccessFile file;
    private long fileSamples;
    private long recordedSamples;
    private final List<Float> amplitudes = new ArrayList<>();
    private float currentPeak;
    private int samplesInAmplitude;
    private boolean markPending;

    private Petralex2Bridge() {
    }

    // ---- streams

    public synchronized boolean nativeConfigureWith(int inputDevice, int sampleRate, int bufferSize, int audioSource,
                                                    int outputMode, String tempPath) {
        this.inputDevice = inputDevice;
        this.sampleRate = sampleRate;
        this.audioSource = audioSource;
        this.outputMode = outputMode;
        this.tempPath = tempPath;
        return sampleRate > 0 && tempPath != null;
    }

    public synchronized boolean nativeStartStreams() {
        if (streamThread == null) {
            Thread thread = new Thread(this::runStreams, "Petralex2Bridge");
            streamThread = thread;
            thread.start();
        }
        return true;
    }

    public synchronized boolean nativeRestartStreams(int audioSource, int outputMode) {
        this.audioSource = audioSource;
        this.outputMode = outputMode;
        stopStreams();
        return nativeStartStreams();
    }

    public boolean nativeCanChooseIODevices() {
        return true;
    }

    public void nativeSetPetralexOptions(PetralexOptions options) {
        this.options = options;
    }

    /** Switches processing to the output on or off; returns whether it is on. */
    public boolean nativeSetPetralexOn(boolean on) {
        petralexOn = on;
        return petralexOn;
    }

    /** Whether processing to the output is on. */
    public boolean isPetralexOn() {
        return petralexOn;
    }

    public boolean nativeConfigureStandalonePetralex(int sampleRate, int channels) {
        return sampleRate > 0 && channels == 1;
    }

    public void nativeProfileUpdated() {
    }

    private void stopStreams() {
        Thread thread = streamThread;
        streamThread = null;
        if (thread != null && thread != Thread.currentThread()) {
            thread.interrupt();
            try {
                thread.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @SuppressLint("MissingPermission")
    private void runStreams() {
        int rate = sampleRate;
        int block = rate * BLOCK_MS / 1000;
        AudioRecord record = new AudioRecord(audioSource, rate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(block * 8, 4096));
        AudioTrack track = null;
        short[] pending = new short[256];
        int pendingCount = 0;
        try {
            record.startRecording();
            short[] samples = new short[block];
            long start = SystemClock.elapsedRealtime();
            long blocks = 0;
            while (streamThread == Thread.currentThread()) {
                int read = record.read(samples, 0, block);
                if (read > 0) {
                    short[] got = read == block ? samples.clone() : java.util.Arrays.copyOf(samples, read);
                    onInput(got);
                    if (petralexOn) {
                        if (track == null) {
                            track = openTrack(rate);
                        }
                        for (short sample : got) {
                            pending[pendingCount++] = sample;
                            if (pendingCount == 256) {
                                writeShorts(track, nativePetralexProcess(pending, options));
                                pendingCount = 0;
                            }
                        }
                    } else if (track != null) {
                        track.stop();
                        track.release();
                        track = null;
                    }
                }
                // keep to real time whatever the source delivers
                blocks++;
                long due = start + blocks * BLOCK_MS;
                long wait = due - SystemClock.elapsedRealtime();
                if (wait > BLOCK_MS) {
                    // the clock stood still or went back (a host's test clock): pace from now on
                    start -= wait - BLOCK_MS;
                    wait = BLOCK_MS;
                }
                if (wait > 0) {
                    Thread.sleep(wait);
                }
            }
        } catch (InterruptedException e) {
            // stopped
        } finally {
            record.stop();
            record.release();
            if (track != null) {
                track.stop();
                track.release();
            }
        }
    }

    private static AudioTrack openTrack(int rate) {
        AudioTrack track = new AudioTrack.Builder()
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build())
                .setAudioFormat(new AudioFormat.Builder().setSampleRate(rate).setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                        .setChannelMask(AudioFormat.CHANNEL_OUT_STEREO).build())
                .setTransferMode(AudioTrack.MODE_STREAM)
                .setBufferSizeInBytes(rate * 4 / 5)
                .build();
        track.play();
        return track;
    }

    private static void writeShorts(AudioTrack track, short[] samples) {
        byte[] bytes = new byte[samples.length * 2];
        for (int i = 0; i < samples.length; i++) {
            bytes[i * 2] = (byte) samples[i];
            bytes[i * 2 + 1] = (byte) (samples[i] >> 8);
        }
        track.write(bytes, 0, bytes.length);
    }

    // ---- processing

    /** 256 mono samples in, 512 interleaved stereo samples out. */
    public short[] nativePetralexProcess(short[] buffer, PetralexOptions options) {
        if (buffer.length != 256) {
            throw new IllegalArgumentException("Buffer must be 256");
        }
        double gain = 2.0 * options.outputGain;
        double left = gain * Math.min(1.0, 1.0 - options.balance);
        double right = gain * Math.min(1.0, 1.0 + options.balance);
        if (options.testedEars == 0) {
            right = 1.0;
        } else if (options.testedEars == 1) {
            left = 1.0;
        }
        short[] out = new short[512];
        for (int i = 0; i < 256; i++) {
            out[i * 2] = clip(buffer[i] * left);
            out[i * 2 + 1] = clip(buffer[i] * right);
        }
        return out;
    }

    private static short clip(double value) {
        return (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(value)));
    }

    // ---- recorder

    private synchronized void onInput(short[] samples) {
        if (recMode == REC_OFF || recPaused) {
            return;
        }
        if (recMode == REC_BUFFER) {
            circular.addLast(samples);
            circularSamples += samples.length;
            long max = BUFFER_MS * sampleRate / 1000;
            while (circularSamples - circular.peekFirst().length >= max) {
                circularSamples -= circular.removeFirst().length;
            }
        } else {
            appendToFile(samples);
        }
        int perAmplitude = sampleRate * AMPLITUDE_MS / 1000;
        for (short sample : samples) {
            currentPeak = Math.max(currentPeak, Math.abs(sample) / 32768f);
            if (++samplesInAmplitude == perAmplitude) {
                amplitudes.add(markPending ? -1f : currentPeak);
                markPending = false;
                currentPeak = 0f;
                samplesInAmplitude = 0;
            }
        }
        recordedSamples += samples.length;
        if (recMode == REC_BUFFER) {
            long max = BUFFER_MS / AMPLITUDE_MS;
            while (amplitudes.size() > max) {
                amplitudes.remove(0);
            }
        }
    }

    private void appendToFile(short[] samples) {
        try {
            byte[] bytes = new byte[samples.length * 2];
            for (int i = 0; i < samples.length; i++) {
                bytes[i * 2] = (byte) samples[i];
                bytes[i * 2 + 1] = (byte) (samples[i] >> 8);
            }
            file.write(bytes);
            fileSamples += samples.length;
        } catch (IOException e) {
            recMode = REC_OFF;
        }
    }

    private void resetRecording() {
        circular.clear();
        circularSamples = 0;
        amplitudes.clear();
        currentPeak = 0f;
        samplesInAmplitude = 0;
        recordedSamples = 0;
        markPending = false;
        recPaused = false;
    }

    public synchronized boolean nativeRecordToCircularBuffer() {
        closeFile();
        resetRecording();
        recMode = REC_BUFFER;
        return true;
    }

    /** Moves the recording to the file: what the buffer holds first, then what follows. */
    public synchronized boolean nativeRouteRecordToFile() {
        if (recMode == REC_OFF || tempPath == null) {
            return false;
        }
        try {
            closeFile();
            file = new RandomAccessFile(tempPath, "rw");
            file.setLength(0);
            file.write(new byte[44]);
            fileSamples = 0;
            recMode = REC_FILE;
            for (short[] samples : circular) {
                appendToFile(samples);
            }
            circular.clear();
            circularSamples = 0;
            return recMode == REC_FILE;
        } catch (IOException e) {
            return false;
        }
    }

    public synchronized boolean nativePauseRecord() {
        if (recMode == REC_OFF) {
            return false;
        }
        recPaused = true;
        return true;
    }

    public synchronized boolean nativeResumeRecord() {
        if (recMode == REC_OFF) {
            return false;
        }
        recPaused = false;
        return true;
    }

    /** Finishes the WAV file at the temporary path and returns the path, or "" without one. */
    public synchronized String nativeSaveRecord() {
        if (recMode == REC_BUFFER && !nativeRouteRecordToFile()) {
            return "";
        }
        if (recMode != REC_FILE || file == null) {
            return "";
        }
        try {
            writeWavHeader(file, sampleRate, fileSamples);
            closeFile();
            return tempPath;
        } catch (IOException e) {
            return "";
        }
    }

    public synchronized boolean nativeStopRecord() {
        closeFile();
        recMode = REC_OFF;
        recPaused = false;
        return true;
    }

    public synchronized double nativeAddMark() {
        markPending = true;
        return recordedSamples * 1000.0 / sampleRate;
    }

    public synchronized float[] nativeAllAmplitudes() {
        float[] result = new float[amplitudes.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = amplitudes.get(i);
        }
        return result;
    }

    public synchronized float[] nativeLastAmplitudes(int count) {
        int from = Math.max(0, amplitudes.size() - count);
        float[] result = new float[amplitudes.size() - from];
        for (int i = 0; i < result.length; i++) {
            result[i] = amplitudes.get(from + i);
        }
        return result;
    }

    /** Fills the tick: sample rate, time and duration in ms, the last amplitude. */
    public synchronized void nativeUpdateTick(Tick tick) {
        double duration = recordedSamples * 1000.0 / sampleRate;
        float stick = amplitudes.isEmpty() ? 0f : amplitudes.get(amplitudes.size() - 1);
        tick.update(sampleRate, duration, Math.max(-1f, Math.min(1f, stick)), duration);
    }

    private void closeFile() {
        if (file != null) {
            try {
                file.close();
            } catch (IOException e) {
                // nothing to keep
            }
            file = null;
        }
    }

    private static void writeWavHeader(RandomAccessFile out, int rate, long samples) throws IOException {
        long dataBytes = samples * 2;
        out.seek(0);
        out.writeBytes("RIFF");
        out.writeInt(Integer.reverseBytes((int) (36 + dataBytes)));
        out.writeBytes("WAVEfmt ");
        out.writeInt(Integer.reverseBytes(16));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeInt(Integer.reverseBytes(rate));
        out.writeInt(Integer.reverseBytes(rate * 2));
        out.writeShort(Short.reverseBytes((short) 2));
        out.writeShort(Short.reverseBytes((short) 16));
        out.writeBytes("data");
        out.writeInt(Integer.reverseBytes((int) dataBytes));
    }
}
