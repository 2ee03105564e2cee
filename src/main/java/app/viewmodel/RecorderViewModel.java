/*
 * Connects the shared recorder engine, storage and controller from AppServices to UI state. At
 * construction it registers this view model as the engine listener, and on clear it removes that
 * listener only if it is still this instance's. toggleRecording switches among pause, resume and
 * starting file recording; status 0 means done, -1 too little free space and -2 routing failed.
 * toggleBuffer stops buffer recording, or starts it from idle. Both report the resulting engine
 * state as a code from getRecordingState.
 */
package app.viewmodel;

import android.os.Handler;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import app.recording.AppServices;
import app.recording.RecordController;

import com.jalbevex.listeningdevice.media.recorder.MicRecord;

import storage.FileRecordStorage;
import storage.RecordStorage;
import recording.RecorderController;
import recording.RecorderEngine;

import java.util.List;
import java.util.Objects;

/**
 * Links the recorder engine to UI state and emits the engine's state changes and ticks.
 */
public class RecorderViewModel extends ViewModel {
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the view model.
     */
    public final Handler handler = new Handler();
    public final RecorderController recorderController;
    public final RecorderEngine recorder;
    public final RecordStorage storage;
    public final LiveData<List<MicRecord>> recordings;
    public final MutableLiveData<Integer> stateChanges;
    public final MutableLiveData<TickEvent> ticks;
    public boolean autoStart = false;

    public RecorderViewModel() {
        AppServices services = AppServices.INSTANCE;
        this.recorderController = services.getRecorderController();
        this.storage = services.getStorage();
        this.recorder = services.getRecorderEngine();
        // The storage must be a FileRecordStorage, or this cast throws.
        this.recordings = ((FileRecordStorage) storage).recordings;
        this.stateChanges = new MutableLiveData<>();
        this.ticks = new MutableLiveData<>();

        recorder.setListener(new EngineListener());
    }

    @Override
    protected void onCleared() {
        // The engine outlives this view model: its listener goes, unless a newer one took its place.
        RecorderEngine.RecorderEngineListener listener = ((RecordController) recorder).listener;
        // Example: view model A registers, then B registers. Clearing A finds B's listener, so B
        // keeps receiving events. The cast also requires the engine to be a RecordController.
        if (listener instanceof EngineListener && ((EngineListener) listener).owner() == this) {
            recorder.setListener(null);
        }
    }

    public class EngineListener implements RecorderEngine.RecorderEngineListener {
        public RecorderViewModel owner() {
            return RecorderViewModel.this;
        }
    }

    public class TickEvent {
        public byte amplitude;
        public long elapsedMillis;

        public TickEvent(byte amplitude, long elapsedMillis) {
            this.amplitude = amplitude;
            this.elapsedMillis = elapsedMillis;
        }
    }

    /**
     * status is 0, -1 or -2 as set by the toggle methods; state is a getRecordingState code.
     */
    public class RecordResult {
        public int status;
        public int state;

        public RecordResult() {}
        public RecordResult(int status, int state) {
            this.status = status;
            this.state = state;
        }
    }

    public RecordResult toggleRecording() {
        RecorderEngine.RecorderState state = recorder.getState();
        if (state == RecorderEngine.RecorderState.RECORDING_TO_FILE) {
            recorder.pauseRecorder();
            return new RecordResult(0, getRecordingState());
        }
        if (state == RecorderEngine.RecorderState.PAUSED) {
            recorder.resumeRecorder();
            return new RecordResult(0, getRecordingState());
        }
        Objects.requireNonNull((FileRecordStorage) storage);
        // require more than 50 MB, counting only 90% of the reported free space
        if (!(FileRecordStorage.getRecordsDir().getFreeSpace() * 0.9 > 52428800L)) {
            return new RecordResult(-1, getRecordingState());
        }
        // Any state other than recording to file or paused reaches here, including buffer
        // recording and idle.
        if (recorder.routeRecordToFile()) {
            return new RecordResult(0, getRecordingState());
        }
        return new RecordResult(-2, getRecordingState());
    }

    /**
     * Codes: 1 buffer, 2 file, 3 paused, 0 for idle or any other state.
     */
    public int getRecordingState() {
        if (recorder.getState() == RecorderEngine.RecorderState.RECORDING_TO_BUFFER) return 1;
        if (recorder.getState() == RecorderEngine.RecorderState.RECORDING_TO_FILE) return 2;
        if (recorder.getState() == RecorderEngine.RecorderState.PAUSED) return 3;
        return 0;
    }

    public RecordResult toggleBuffer() {
        RecorderEngine.RecorderState state = recorder.getState();
        RecordResult result = new RecordResult();
        result.status = 0;
        // state is read before stopping, so the idle check below still sees the old state. A
        // stopped buffer is therefore not restarted in the same call, and from file recording or
        // paused neither branch runs.
        if (state == RecorderEngine.RecorderState.RECORDING_TO_BUFFER) {
            recorder.stopRecorder();
        }
        if (state == RecorderEngine.RecorderState.IDLE && !recorder.startRecordToBuffer()) {
            result.status = -1;
        }
        result.state = getRecordingState();
        return result;
    }
}
