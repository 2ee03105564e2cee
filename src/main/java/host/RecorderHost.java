package host;

import android.os.Handler;
import android.os.Message;

import com.jalbevex.listeningdevice.media.recorder.MicRecord;

import app.equalizer.HeadsetEqualizer;
import app.profile.AudioProfile;
import decoder.AudioPipeline;
import decoder.PlayerListener;
import recording.AudioRecorderHost;

/**
 * Plays a saved record through the hearing processing: commands go to the pipeline's decoder
 * thread, whose status and progress come back through the holder's listener.
 */
public class RecorderHost implements AudioRecorderHost, PlayerListener {
    public final RecorderHolder holder = new RecorderHolder();
    public final HeadsetEqualizer equalizer = new HeadsetEqualizer();
    /**
     * Built with this host as its player listener and with the equalizer whose profile getConfig
     * and setConfig reach.
     */
    public final AudioPipeline pipeline = new AudioPipeline(this, equalizer);
    public MicRecord record;

    @Override
    public MicRecord getRecord() {
        return record;
    }

    @Override
    public AudioProfile getConfig() {
        return equalizer.profile;
    }

    @Override
    public void setConfig(AudioProfile cfg) {
        equalizer.profile = cfg;
    }

    @Override
    public void setListener(RecordListener l) {
        holder.listener = l;
    }

    /** Opens the record's file, ready to start. */
    @Override
    public void submitRecord(MicRecord rec) {
        // Kept before the open is sent, so getRecord already returns it.
        record = rec;
        send(1, rec.getPath());
    }

    @Override
    public void start() {
        send(2, null);
    }

    @Override
    public void pause() {
        send(3, null);
    }

    @Override
    public void seekTo(long ms) {
        // The position travels as a Long in the message's obj.
        send(4, ms);
    }

    @Override
    public void stop() {
        send(5, null);
    }

    @Override
    public boolean isPaused() {
        // 16 is the paused flag of RecorderStatus.
        return holder.status.state == 16;
    }

    private void send(int what, Object obj) {
        Handler handler;
        // the decoder thread creates its handler once its looper runs
        while ((handler = pipeline.decoder.handler) == null) {
            Thread.yield();
        }
        handler.sendMessage(Message.obtain(handler, what, obj));
    }
}
