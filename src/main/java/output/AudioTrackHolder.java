package output;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;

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
        release();
        int channelMask = info.channelCount == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
        audioTrack = new AudioTrack.Builder()
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build())
                .setAudioFormat(new AudioFormat.Builder().setSampleRate(info.sampleRate)
                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT).setChannelMask(channelMask).build())
                .setTransferMode(AudioTrack.MODE_STREAM)
                .setBufferSizeInBytes(Math.max(buffers, 1) * 256 * info.channelCount * 2)
                .build();
        audioTrack.play();
    }

    public synchronized void release() {
        if (audioTrack != null) {
            audioTrack.stop();
            audioTrack.release();
            audioTrack = null;
        }
    }
}
