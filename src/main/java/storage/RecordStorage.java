package storage;

import com.jalbevex.listeningdevice.media.recorder.MicRecord;

/**
 * Keeps the dictaphone's records.
 */
public interface RecordStorage {
    /**
     * Receives the end of a save started by saveRecord.
     */
    interface Callback {
        void onSaveComplete();
    }

    /** Stores the finished record and its file; calls back when done. */
    void saveRecord(MicRecord record, Callback callback);
}
