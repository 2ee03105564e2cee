/*
 * Recorder contract with four states, and operations to record into a buffer, route to a file,
 * pause, resume, stop, save, add marks and read recent amplitudes.
 */
package recording;

public interface RecorderEngine {
    enum RecorderState {
        IDLE,
        RECORDING_TO_BUFFER,
        RECORDING_TO_FILE,
        PAUSED
    }

    interface RecorderEngineListener {
    }

    void setListener(RecorderEngineListener l);

    void saveRecordAs(String title);

    boolean startRecordToBuffer();

    boolean routeRecordToFile();

    boolean pauseRecorder();

    boolean resumeRecorder();

    void saveRecord();

    boolean stopRecorder();

    byte[] getRecentAmplitudes();

    RecorderState getState();

    long addMark();

    long getBufferPosition();

    /** Length of the record being made, 0 while idle. */
    default long getElapsedMillis() {
        // Reports 0 in every state unless an implementation overrides it.
        return 0;
    }
}
