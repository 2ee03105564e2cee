package audioformat;

import android.media.MediaFormat;

/** Sample rate and channel count of decoded audio. */
public class AudioFormatInfo {
    public int sampleRate;
    public int channelCount;

    public AudioFormatInfo(MediaFormat format) {
        // getInteger throws when a key is absent, so the format must carry both the sample rate
        // and the channel count.
        this.sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        this.channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
    }
}
