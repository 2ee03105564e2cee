/*
 * Playback contract for a MicRecord: get or submit the record, read or set its AudioProfile,
 * register a marker listener, and start, pause, seek or stop.
 */
package recording;

import com.jalbevex.listeningdevice.media.recorder.MicRecord;

import app.profile.AudioProfile;

public interface AudioRecorderHost {
    interface RecordListener {
    }

    MicRecord getRecord();

    AudioProfile getConfig();

    void setConfig(AudioProfile cfg);

    void setListener(RecordListener l);

    void submitRecord(MicRecord rec);

    void stop();

    void seekTo(long ms);

    boolean isPaused();

    void start();

    void pause();

}
