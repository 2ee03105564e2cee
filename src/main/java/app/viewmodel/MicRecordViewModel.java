package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.t_2;

import app.recording.AppServices;
import services.DefaultRecorderController;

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
    public final t_2<Long> durationMillis = new t_2<>();
    public final t_2<Integer> recordingState = new t_2<>();
    public boolean isActive = false;
    public int status;

    public MicRecordViewModel() {
        AppServices services = AppServices.INSTANCE;

        ((DefaultRecorderController) services.getRecorderController()).initialize();
        this.storage = services.getStorage();
        this.recordings = ((FileRecordStorage) storage).recordings;
        this.recorder = services.getAudioHost();

        // Installs a listener that overrides nothing, replacing any listener set before.
        recorder.setListener(new AudioRecorderHost.RecordListener() {});
    }

    public MicRecord getCurrentRecord() {
        return recorder.getRecord();
    }
}
