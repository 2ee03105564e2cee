package app.audio;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import audiogram.AudiogramConstants;

/**
 * Pure tones to one ear, written as bytes of 16-bit stereo PCM to an AudioTrack that loops them
 * until stopped. Levels are in dB below full scale (0 dB is the loudest). The hearing test plays by
 * frequency index and dB; the limit editor plays by frequency and a 0..1 slider fraction that
 * spans range dB below offset.
 */
public class ToneGenerator {
    public static final int SAMPLE_RATE = 44100;
    /** dB covered by a slider fraction from 0 to 1. */
    public final double range;
    /**
     * Added to every level toDb() returns.
     */
    public final double offset;
    public Track track;
    /**
     * Set only by play(). stopTrack() clears it, so stop() returns null after a limit-editor tone.
     */
    private ToneSample playing;

    public ToneGenerator() {
        this(100.0, 0.0);
    }

    public ToneGenerator(double range, double offset) {
        this.range = range;
        this.offset = offset;
    }

    /** Hearing test: plays band frequencyIndex to one ear at db. */
    public void play(int frequencyIndex, EarSide ear, double db) {
        stopTrack();
        // Left goes to channel 1 and right to channel 2; the hearing test never plays to both
        // ears.
        track = new Track(AudiogramConstants.frequencies[frequencyIndex], ear == EarSide.LEFT ? 1 : 2, db);
        playing = new ToneSample(frequencyIndex, ear, db);
    }

    /** Replays the tone at a new level. */
    public void setToneLevel(int frequencyIndex, EarSide ear, double db) {
        // The track is rebuilt, so the tone starts again from its first sample.
        play(frequencyIndex, ear, db);
    }

    /** Stops the tone and returns what was playing, or null when nothing was. */
    public ToneSample stop() {
        ToneSample sample = playing;
        stopTrack();
        return sample;
    }

    public void reset() {
        stopTrack();
    }

    /** Limit editor: plays frequency Hz to ear 1 (left), 2 (right) or 0 (both) at a slider fraction. */
    public void playTone(double frequency, double durationSeconds, double offsetDb, double fraction, int ear) {
        stopTrack();
        track = new Track(frequency, ear, toDb(offsetDb, fraction));
    }

    public void stopTone() {
        stopTrack();
    }

    public double toDb(double offsetDb, double fraction) {
        // With range 100, offset 0, offsetDb 0: fraction 0.6 gives -40 dB, 1 gives 0 dB and 0
        // gives -100 dB.
        return offset + offsetDb - range * (1.0 - fraction);
    }

    private void stopTrack() {
        if (track != null) {
            track.release();
            track = null;
        }
        playing = null;
    }

    /** One looping tone. */
    public class Track {
        public final double frequency;
        public final int ear;
        public double db;
        public AudioTrack audioTrack;

        public Track(double frequency, int ear, double db) {
            this.frequency = frequency;
            this.ear = ear;
            start(db);
        }

        /** Level as a slider fraction, offsetDb added. */
        public void setLevel(double offsetDb, double fraction) {
            // The old AudioTrack is released before the new one is built, so a Track holds at most
            // one.
            release();
            start(toDb(offsetDb, fraction));
        }

        private void start(double db) {
            this.db = db;
            short[] pcm = samples(frequency, ear, db);
            audioTrack = new AudioTrack.Builder()
                    .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
                    .setAudioFormat(new AudioFormat.Builder().setSampleRate(SAMPLE_RATE)
                            .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                            .setChannelMask(AudioFormat.CHANNEL_OUT_STEREO).build())
                    .setTransferMode(AudioTrack.MODE_STATIC)
                    .setBufferSizeInBytes(pcm.length * 2)
                    .build();
            audioTrack.write(toBytes(pcm), 0, pcm.length * 2);
            // Loop points count frames, so half the stereo sample count; -1 loops until stopped.
            audioTrack.setLoopPoints(0, pcm.length / 2, -1);
            audioTrack.play();
        }

        public void release() {
            if (audioTrack != null) {
                audioTrack.stop();
                audioTrack.release();
                audioTrack = null;
            }
        }
    }

    /** 16-bit PCM as bytes in the native order, as AudioTrack's write(byte[]...) takes them. */
    public static byte[] toBytes(short[] pcm) {
        byte[] bytes = new byte[pcm.length * 2];
        ByteBuffer.wrap(bytes).order(ByteOrder.nativeOrder()).asShortBuffer().put(pcm);
        return bytes;
    }

    /**
     * One second of interleaved stereo at a whole number of cycles (so the loop joins without a
     * click): the sine goes to ear 1 (left) or 2 (right), the other channel stays silent; ear 0
     * is both.
     */
    public static short[] samples(double frequency, int ear, double db) {
        // Example: 1000 Hz gives 1000 cycles in 44100 frames, and 333.3 Hz gives 333 cycles in
        // 44060 frames.
        int cycles = (int) Math.max(1, Math.round(frequency));
        int frames = (int) Math.round(SAMPLE_RATE * cycles / frequency);
        // Levels above 0 dB play at full scale. -20 dB gives an amplitude of about 3277, and -6 dB
        // about 16423.
        double amplitude = 32767.0 * Math.pow(10.0, Math.min(db, 0.0) / 20.0);
        short[] pcm = new short[frames * 2];
        for (int i = 0; i < frames; i++) {
            short value = (short) Math.round(amplitude * Math.sin(2.0 * Math.PI * frequency * i / SAMPLE_RATE));
            // Even indexes are left and odd are right. Ear 2 silences left and ear 1 silences
            // right; any other value plays both.
            pcm[i * 2] = ear == 2 ? 0 : value;
            pcm[i * 2 + 1] = ear == 1 ? 0 : value;
        }
        return pcm;
    }
}
