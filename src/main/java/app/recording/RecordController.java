/*
 * A state machine over a native recorder: each RecorderEngine call is forwarded to currentState,
 * one of four state objects kept in statesByType. States move the controller through setState,
 * which broadcasts a service stop when entering IDLE or PAUSED and starts the foreground service
 * for either recording state. While recording, a Timer runs AmplitudeSampler, which feeds
 * amplitude and record length to the view model's handler. Finishing a record stops the sampler,
 * pauses the native recorder, stores byte amplitudes on the MicRecord, saves natively and passes
 * the record to RecordStorage. When storage reports completion, IdleStateCallback returns the
 * controller to IDLE.
 */
package app.recording;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import storage.FileRecordStorage;
import storage.RecordStorage;
import app.viewmodel.RecorderViewModel;
import app.viewmodel.TickUpdateTask;

import com.jalbevex.listeningdevice.App;
import com.jalbevex.listeningdevice.media.recorder.MicRecord;
import com.jalbevex.listeningdevice.service.DectoneService;
import com.evnovio.petralex.INdkRecorder;
import com.evnovio.petralex.Tick;

import recording.RecorderEngine;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public final class RecordController implements RecorderEngine {

  /**
   * One state object per RecorderState, built once in the constructor; setState looks types up
   * here, so each type passed must be a key.
   */
  public HashMap<RecorderState, RecordController.RecordState> statesByType;

  public RecordState currentState;

  /**
   * Replaced by a new AmplitudeSampler on each restart, because a TimerTask that was cancelled or
   * already scheduled cannot be scheduled again.
   */
  public TimerTask samplerTask;

  /**
   * One Timer for the controller's whole life; its background thread runs the sampler, so sampler
   * work and any state change it triggers happen off the caller's thread.
   */
  public Timer timer;

  public INdkRecorder recorder;

  /**
   * Created anew by startBufferRecording on each start; it is null before the first start, which
   * getElapsedMillis guards against.
   */
  public MicRecord currentRecord;

  public RecordStorage recordSaver;

  /**
   * Every use casts it to RecorderViewModel.EngineListener, so any other implementation throws
   * ClassCastException.
   */
  public RecorderEngine.RecorderEngineListener listener;

  public MutableLiveData<RecorderState> stateLiveData = new MutableLiveData<>();

  /**
   * Volatile because addMark sets it on the caller's thread while the sampler reads and clears it
   * on the Timer thread.
   */
  public volatile boolean markPending = false;

  public RecordController(INdkRecorder recorder, RecordStorage recordSaver) {
    timer = new Timer();
    // This first sampler is created but not scheduled; scheduling happens only in restartSampler.
    samplerTask = new AmplitudeSampler();
    this.recorder = recorder;
    this.recordSaver = recordSaver;

    statesByType = new HashMap<>();
    statesByType.put(RecorderState.IDLE, new IdleState());
    statesByType.put(RecorderState.RECORDING_TO_BUFFER, new RecordingToBufferState());
    statesByType.put(RecorderState.RECORDING_TO_FILE, new RecordingToFileState());
    statesByType.put(RecorderState.PAUSED, new PausedState());

    currentState = statesByType.get(RecorderState.IDLE);
  }

  @Override
  public long addMark() {
    return currentState.addMark();
  }

  @Override
  public byte[] getRecentAmplitudes() {
    return currentState.getRecentAmplitudes();
  }

  /**
   * Every state inherits BaseRecordState's setListener, so the listener can be set in any state.
   */
  @Override
  public void setListener(RecorderEngine.RecorderEngineListener listener) {
    currentState.setListener(listener);
  }

  @Override
  public void saveRecordAs(String title) {
    currentState.saveRecordAs(title);
  }

  @Override
  public long getBufferPosition() {
    return currentState.getBufferPosition();
  }

  @Override
  public RecorderState getState() {
    return currentState.getState();
  }

  @Override
  public boolean pauseRecorder() {
    return currentState.pauseRecorder();
  }

  @Override
  public boolean resumeRecorder() {
    return currentState.resumeRecorder();
  }

  @Override
  public boolean routeRecordToFile() {
    return currentState.routeRecordToFile();
  }

  @Override
  public boolean startRecordToBuffer() {
    Log.d("recording", "startRecordToBuffer:" + RecordController.class.getSimpleName());
    return currentState.startRecordToBuffer();
  }

  @Override
  public boolean stopRecorder() {
    return currentState.stopRecorder();
  }

  @Override
  public void saveRecord() {
    currentState.saveRecord();
  }

  /**
   * Returns 0 when no record exists yet or the state is IDLE; otherwise it returns the length the
   * sampler last copied from the tick duration.
   */
  @Override
  public long getElapsedMillis() {
    return currentRecord == null || currentState.getState() == RecorderState.IDLE ? 0 : currentRecord.getLength();
  }

  /**
   * State of recording
   */
  public interface RecordState extends RecorderEngine {
    void checkDuration();
  }

  /**
   * Defaults for calls a state does not allow: false, 0, an empty array or no action. addMark is
   * shared by all states and flags the next sampled tick as a mark.
   */
  public abstract class BaseRecordState implements RecordState {

    @Override
    public long addMark() {
      markPending = true;
      return (long) recorder.addMark();
    }

    @Override
    public void setListener(RecorderEngineListener listener) {
      RecordController.this.listener = listener;
    }

    @Override
    public byte[] getRecentAmplitudes() {
      return new byte[0];
    }

    @Override
    public void checkDuration() {

    }

    @Override
    public void saveRecordAs(String title) {

    }

    @Override
    public long getBufferPosition() {
      return 0;
    }

    @Override
    public boolean pauseRecorder() {
      return false;
    }

    @Override
    public boolean resumeRecorder() {
      return false;
    }

    @Override
    public boolean routeRecordToFile() {
      return false;
    }

    @Override
    public void saveRecord() {

    }

    @Override
    public boolean startRecordToBuffer() {
      return false;
    }

    @Override
    public boolean stopRecorder() {
      return false;
    }
  }

  /**
   * Once scheduled it runs every 25 ms, so the tick is read and the record length updated 10 times
   * a second, while each run with a listener set posts an amplitude.
   */
  public class AmplitudeSampler extends TimerTask {

    @Override
    public void run() {
      byte amplitude = 0;
      // every fourth run reads the current tick; the other runs report 0
      sampleCounter++;
      if (sampleCounter == 4) {
        sampleCounter = 0;

        Tick tick = recorder.getCurrentTick();
        // A negative stick gives -1 here, which becomes 1 below, so -1 reaches the listener only
        // for a pending mark.
        byte tickAmplitude = toByteAmplitude((float) tick.getStick());
        currentRecord.setLength((long) tick.getDuration());
        if (markPending) {
          amplitude = -1;
          markPending = false;
        } else if (tickAmplitude >= 0) {
          amplitude = tickAmplitude;
        } else {
          amplitude = 1;
        }
      }
      // Called on every run; only RecordingToFileState acts on it, possibly finishing the record
      // on this Timer thread.
      currentState.checkDuration();
      // notify listener
      if (listener != null) {
        long length = currentRecord.getLength();
        RecorderViewModel.EngineListener viewModelListener = (RecorderViewModel.EngineListener) listener;
        // The update is posted to the view model's handler instead of running on the Timer thread.
        viewModelListener.owner().handler.post(new TickUpdateTask(viewModelListener, amplitude, length));
      }
    }
  }

  /**
   * Negative input maps to -1. Other input is scaled by 127 and truncated, and a 0 result is
   * raised to 1, so real readings never equal the 0 sent between reads: 0.5 gives 63, 0.005 gives
   * 1. Input above about 1.008 wraps in the byte cast; for example, 2.0 gives 254, which becomes
   * -2.
   */
  public final byte toByteAmplitude(float tickAmplitude) {
    byte resultAmplitude;
    if (tickAmplitude < 0) {
      resultAmplitude = -1;
    } else {
      resultAmplitude = (byte) (127 * tickAmplitude);

      if (resultAmplitude == 0) {
        resultAmplitude = 1;
      }
    }
    return resultAmplitude;
  }

  /**
   * Static, so the run count is shared by every RecordController and carries over across sampler
   * restarts.
   */
  public static int sampleCounter = 0;

  public class IdleState extends BaseRecordState {
    @Override
    public boolean routeRecordToFile() {
      // Buffer recording starts first and routing to file follows. If either fails, the native
      // recorder is stopped and the state stays IDLE.
      if (RecordController.startBufferRecording(RecordController.this) && recorder.routeRecordToFile()) {
        RecordController.restartSampler(RecordController.this, false);
        RecordController.setState(RecordController.this, RecorderState.RECORDING_TO_FILE);
        return true;
      } else {
        recorder.stopRecorder();
        return false;
      }
    }

    @Override
    public RecorderState getState() {
      return RecorderState.IDLE;
    }

    @Override
    public boolean startRecordToBuffer() {
      Log.d("recording", "startRecordToBuffer:" + IdleState.class.getSimpleName());
      if (RecordController.startBufferRecording(RecordController.this)) {
        RecordController.setState(RecordController.this, RecorderState.RECORDING_TO_BUFFER);
        RecordController.restartSampler(RecordController.this, false);
        return true;
      } else {
        // Unlike other state calls, a failed start throws instead of returning false.
        throw new IllegalStateException("Cannot start record to buffer");
      }
    }
  }

  public class RecordingToBufferState extends BaseRecordState {
    @Override
    public byte[] getRecentAmplitudes() {
      float[] amplitudes = recorder.getLastAmplitudes(200);
      return RecordController.convertAmplitudes(RecordController.this, amplitudes);
    }

    @Override
    public void saveRecordAs(String title) {
      // In every active state, saving under a title also finishes and saves the record.
      currentRecord.setTitle(title);
      RecordController.finishRecording(RecordController.this);
    }

    @Override
    public boolean routeRecordToFile() {
      // The sampler is already running from the buffer start, so only the state changes.
      if (recorder.routeRecordToFile()) {
        RecordController.setState(RecordController.this, RecorderState.RECORDING_TO_FILE);
        return true;
      }
      return false;
    }

    @Override
    public boolean stopRecorder() {
      recorder.stopRecorder();
      RecordController.setState(RecordController.this, RecorderState.IDLE);
      stopSampler();
      if (listener != null) {
        ((RecorderViewModel.EngineListener) listener).owner().stateChanges.postValue(6);
      }
      return true;
    }

    @Override
    public RecorderState getState() {
      return RecorderState.RECORDING_TO_BUFFER;
    }

    @Override
    public void saveRecord() {
      RecordController.finishRecording(RecordController.this);
    }
  }

  public class PausedState extends BaseRecordState {
    @Override
    public byte[] getRecentAmplitudes() {
      float[] amplitudes = recorder.getLastAmplitudes(200);
      return RecordController.convertAmplitudes(RecordController.this, amplitudes);
    }

    @Override
    public void saveRecordAs(String title) {
      currentRecord.setTitle(title);
      RecordController.finishRecording(RecordController.this);
    }

    @Override
    public boolean resumeRecorder() {
      // forcePause is true here, so the current task is cancelled before a new one is scheduled.
      if (recorder.resumeRecorder()) {
        RecordController.setState(RecordController.this, RecorderState.RECORDING_TO_FILE);
        RecordController.restartSampler(RecordController.this, true);
        return true;
      }
      return false;
    }

    @Override
    public boolean stopRecorder() {
      // The sampler was already stopped on pause, so only the native stop and the state change
      // remain.
      recorder.stopRecorder();
      RecordController.setState(RecordController.this, RecorderState.IDLE);
      return true;
    }

    @Override
    public RecorderState getState() {
      return RecorderState.PAUSED;
    }

    @Override
    public void saveRecord() {
      RecordController.finishRecording(RecordController.this);
    }
  }

  public class RecordingToFileState extends BaseRecordState {
    @Override
    public byte[] getRecentAmplitudes() {
      float[] amplitudes = recorder.getLastAmplitudes(200);
      return RecordController.convertAmplitudes(RecordController.this, amplitudes);
    }

    @Override
    public void checkDuration() {
      // The limit is 90 minutes, 1000 * 60 * 90 = 5,400,000 ms; reaching it finishes and saves the
      // record automatically.
      if (currentRecord.getLength() >= 1000 * 60 * 90) {
        currentState.saveRecord();
      }
    }

    @Override
    public void saveRecordAs(String title) {
      currentRecord.setTitle(title);
      RecordController.finishRecording(RecordController.this);
    }

    @Override
    public boolean pauseRecorder() {
      // The native pause result is ignored; this always returns true.
      recorder.pauseRecorder();
      RecordController.setState(RecordController.this, RecorderState.PAUSED);
      stopSampler();
      return true;
    }

    @Override
    public boolean stopRecorder() {
      recorder.stopRecorder();
      RecordController.setState(RecordController.this, RecorderState.IDLE);
      stopSampler();
      return true;
    }

    @Override
    public RecorderState getState() {
      return RecorderState.RECORDING_TO_FILE;
    }

    @Override
    public void saveRecord() {
      RecordController.finishRecording(RecordController.this);
    }
  }

  /**
   * Each start creates a new MicRecord on the storage temp path. The storage must be a
   * FileRecordStorage, or the cast throws.
   */
  public static boolean startBufferRecording(RecordController controller) {
    Log.d("recording", "startRecordToBufferInternal:" + RecordController.class.getSimpleName());
    controller.currentRecord = new MicRecord();
    String tempPath = ((FileRecordStorage) AppServices.instance.getStorage()).getTempPath();
    Log.d("recording", "TEMP_PATH: " + tempPath);
    controller.currentRecord.setPath(tempPath);
    return controller.recorder.startRecordToBuffer();
  }

  /**
   * With forcePause false the current task is not cancelled, so if it is still running it keeps
   * running alongside the new one. The new task first runs after 500 ms and then every 25 ms.
   */
  public static void restartSampler(RecordController controller, boolean forcePause) {
    if (forcePause) {
      controller.stopSampler();
    }
    controller.samplerTask = controller.new AmplitudeSampler();
    controller.timer.scheduleAtFixedRate(controller.samplerTask, 500, 25);
  }

  /**
   * Returns an array of the same length, each value passed through toByteAmplitude.
   */
  public static byte[] convertAmplitudes(RecordController controller, float[] amplitudes) {
    byte[] result = new byte[amplitudes.length];
    for (int i = 0; i < result.length; i++) {
      result[i] = controller.toByteAmplitude(amplitudes[i]);
    }
    return result;
  }

  /**
   * The sampler is stopped and the native recorder paused before all amplitudes are read and
   * stored on the record. The native save comes before the storage save, whose callback later
   * returns the controller to IDLE.
   */
  public static void finishRecording(RecordController controller) {
    controller.stopSampler();
    controller.recorder.pauseRecorder();
    float[] amplitudes = controller.recorder.getAllAmplitudes();
    byte[] byteAmplitudes = new byte[amplitudes.length];
    for (int i = 0; i < byteAmplitudes.length; i++) {
      byteAmplitudes[i] = controller.toByteAmplitude(amplitudes[i]);
    }
    controller.currentRecord.setAmplitudes(byteAmplitudes);
    controller.recorder.saveRecord();

    MicRecord record = controller.currentRecord;
    if (controller.listener != null) {
      ((RecorderViewModel.EngineListener) controller.listener).owner().stateChanges.postValue(2);
    }
    controller.recordSaver.saveRecord(record, new IdleStateCallback(controller, record));
  }

  /**
   * Swaps currentState and notifies the service; postValue lets this run from the Timer thread
   * during an automatic save.
   */
  public static void setState(RecordController controller, RecorderState type) {
    controller.currentState = controller.statesByType.get(type);
    boolean stop = type == RecorderState.IDLE || type == RecorderState.PAUSED;
    if (stop) {
      Intent stopIntent = new Intent("Action.Stop.Dectone.Service");
      stopIntent.putExtra("Commands", 4);
      Context context = App.getAppContext();
      context.sendBroadcast(stopIntent);
    } else
    if (type == RecorderState.RECORDING_TO_FILE || type == RecorderState.RECORDING_TO_BUFFER) {
      Context context = App.getAppContext();
      Intent serviceIntent = new Intent(context,
          DectoneService.class);
      serviceIntent.putExtra("Commands",
          2);
      context.startForegroundService(serviceIntent);
    }
    controller.stateLiveData.postValue(type);
  }

  /**
   * Cancels only the current task; the Timer stays alive for later restarts.
   */
  public final void stopSampler() {
    samplerTask.cancel();
    if (listener != null) {
      ((RecorderViewModel.EngineListener) listener).owner().stateChanges.postValue(6);
    }
  }
}
