/*
 * configure tears down any earlier track, builds a new streaming track for the decoded rate and
 * channel count, and starts it at once. release stops and frees it. Both methods are synchronized
 * on the holder, so a reconfigure and a release never interleave. PcmTrack turns short samples
 * into bytes before writing them.
 */
package output;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import audioformat.AudioFormatInfo;

/**
 * The player's output: a streaming 16-bit AudioTrack set up for the decoded format.
 */
public class AudioTrackHolder {
    /** Buffers of 256 frames the track holds. */
    public final int buffers;
    public AudioTrack audioTrack;

    public AudioTrackHolder(int buffers) {
        this.buffers = buffers;
    }

    public synchronized void configure(AudioFormatInfo info) {
        // Frees the previous native track before a new one is allocated.
        release();
        // Any channel count other than 1 gets the stereo mask.
        int channelMask = info.channelCount == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
        // The buffer size is in bytes: buffers × 256 frames × channels × 2 bytes. For example, 4
        // buffers in stereo give 4096 bytes. A buffers value of zero or less counts as 1.
        audioTrack = new PcmTrack(
                new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build(),
                new AudioFormat.Builder().setSampleRate(info.sampleRate)
                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT).setChannelMask(channelMask).build(),
                Math.max(buffers, 1) * 256 * info.channelCount * 2);
        audioTrack.play();
    }

    public synchronized void release() {
        if (audioTrack != null) {
            audioTrack.stop();
            audioTrack.release();
            audioTrack = null;
        }
    }

    /** A streaming track that takes 16-bit samples as their bytes, in the platform's byte order. */
    public static class PcmTrack extends AudioTrack {
        public PcmTrack(AudioAttributes attributes, AudioFormat format, int bufferSizeInBytes) {
            super(attributes, format, bufferSizeInBytes, AudioTrack.MODE_STREAM, AudioManager.AUDIO_SESSION_ID_GENERATE);
        }

        @Override
        public int write(short[] samples, int offset, int size) {
            // size samples become size × 2 bytes. The byte count written is halved back into
            // samples, so 1000 bytes written returns 500, and a negative error code is returned
            // unchanged.
            ByteBuffer bytes = ByteBuffer.allocate(size * 2).order(ByteOrder.nativeOrder());
            bytes.asShortBuffer().put(samples, offset, size);
            int written = write(bytes.array(), 0, size * 2);
            return written < 0 ? written : written / 2;
        }
    }
}
