package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import app.recording.AppServices;

import com.jalbevex.listeningdevice.media.recorder.MicRecord;

import storage.FileRecordStorage;
import storage.RecordStorage;
import recording.AudioRecorderHost;

import java.util.List;

/**
 * Sets up the recorder controller and exposes recordings and the audio host of the shared
 * services.
 */
public class MicRecordViewModel extends ViewModel {
    public final AudioRecorderHost recorder;
    public final RecordStorage storage;
    public final LiveData<List<MicRecord>> recordings;
    public final MutableLiveData<Long> progressMillis = new MutableLiveData<>();
    public final MutableLiveData<Integer> playbackState = new MutableLiveData<>();
    /** After a seek, the progress updates still on their way are skipped. */
    public boolean ignoreProgress;
    public int ignoredUpdates;
    public boolean isActive = false;
    public int status;

    public MicRecordViewModel() {
        AppServices services = AppServices.INSTANCE;

        services.getRecorder().ensureStarted();
        this.storage = services.getStorage();
        this.recordings = ((FileRecordStorage) storage).recordings;
        this.recorder = services.getAudioHost();

        // Installs this view model's listener, replacing any listener set before.
        recorder.setListener(new RecordCallback());
    }

    public MicRecord getCurrentRecord() {
        return recorder.getRecord();
    }

    /** The player's listener: its events reach this view model. */
    public class RecordCallback implements AudioRecorderHost.RecordListener {
        public final MicRecordViewModel viewModel = MicRecordViewModel.this;
    }
}
