package host;

import recording.AudioRecorderHost;

/** The player's status and the listener its events go to. */
public class RecorderHolder {
    public final RecorderStatus status = new RecorderStatus();
    /**
     * Null until setListener is called.
     */
    public AudioRecorderHost.RecordListener listener;
}
