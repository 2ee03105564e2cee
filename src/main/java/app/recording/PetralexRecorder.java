/*
 * Drives a native recorder and audio processor through the Petralex2Bridge singleton.
 * ensureStarted reads the output sample rate and buffer size, picks input and channel settings
 * from app settings, and configures and starts native streams. Until that succeeds, most query and
 * control methods return empty or false. prepare fills PetralexOptions from the profile and
 * hearing settings, switches processing on and starts the foreground service, while deactivate
 * switches it off and broadcasts a stop. setPath must be called before anything that reaches
 * ensureStarted, or it throws.
 */
package app.recording;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Log;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.audio.AudioController;
import app.audio.AudioRouter;
import app.profile.AudioProfile;
import app.profile.HearingSettings;
import app.profile.ProfileStore;
import app.settings.AppSettings;

import com.jalbevex.listeningdevice.App;
import com.jalbevex.listeningdevice.service.DectoneService;
import com.evnovio.petralex.INdkRecorder;
import com.evnovio.petralex.Petralex2Bridge;
import com.evnovio.petralex.PetralexOptions;
import com.evnovio.petralex.Tick;

import recording.AudioProcessor;
import recording.RecorderController;

public class PetralexRecorder implements RecorderController, INdkRecorder, AudioProcessor {
  public Petralex2Bridge bridge;
  public PetralexOptions options;
  
  /**
   * Shared instance; the constructor is still public, so other instances can exist alongside it.
   */
  public static PetralexRecorder instance  = new PetralexRecorder();
  
  public MutableLiveData<Boolean> recordingLiveData = new MutableLiveData<>();
  /**
   * Set only by ensureStarted and never cleared here; pause, resume, save, stop, amplitude and
   * tick calls skip the native side while it is false.
   */
  public boolean started = false;
  /**
   * One Tick reused by every getCurrentTick call and filled in place by nativeUpdateTick.
   */
  public final Tick tick = new Tick();
  public int sampleRate;
  public int bufferSize;
  /**
   * Must be set through setPath before ensureStarted runs; saveRecord also compares the native
   * save result against it.
   */
  public String tempPath;
  /**
   * Returned by getConfig; setProfile replaces it and deactivate clears it.
   */
  public AudioProfile profile;

  public PetralexRecorder() {
    bridge = Petralex2Bridge.INSTANCE;
  }

  /**
   * After one success, later calls just return true; a failed configure or start leaves started
   * false, so the next call tries again.
   */
  public final boolean ensureStarted() {
    if (!started) {
      final AudioManager am = (AudioManager) App.getAppContext().getSystemService(Context.AUDIO_SERVICE);
      if (am != null) {
        try {
          // A missing property makes parseInt throw NumberFormatException, so the defaults 44100
          // Hz and 512 frames are used, the same as when no AudioManager is available.
          sampleRate = Integer.parseInt(am.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE));
        } catch(NumberFormatException e) {
          sampleRate = 44100;
        }
  
        try {
          bufferSize = Integer.parseInt(am.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER));
        } catch (NumberFormatException e) {
          bufferSize = 512;
        }
      } else {
        sampleRate = 44100;
        bufferSize = 512;
      }

      // Input mode 4 replaces the device read from AudioController with 1.
      int inputDevice = AudioController.instance.inputDevice.getValue();
      if (AppSettings.instance.getInputMode() == 4) {
        inputDevice = 1;
      }

      // Whether the headset mic is in use chooses between the wired and the wireless source.
      int streamChannel = HearingSettings.INSTANCE.headsetMic ? AppSettings.instance.
          getWiredSource() : AppSettings.instance.getWirelessSource();
      int outputChannel = AppSettings.instance.getOutputMode();

      if (tempPath == null) {
        throw new IllegalStateException("Temporary path for record not provided!");
      }

      // Because of &&, streams are started only when configuration returned true.
      started = (bridge.nativeConfigureWith(inputDevice, sampleRate, bufferSize,
          streamChannel, outputChannel, tempPath) && bridge.nativeStartStreams());
    }
    return started;
  }

  /**
   * Never returns null: an empty array comes back when not started or when the native side gives
   * null.
   */
  @Override
  public float[] getAllAmplitudes() {
    float[] result = null;
    if (started) {
      result = bridge.nativeAllAmplitudes();
    }
    if (result == null)
      result = new float[0];
    return result;
  }

  @Override
  public Tick getCurrentTick() {
    if (started) {
      bridge.nativeUpdateTick(tick);
    }
    return tick;
  }

  @Override
  public float[] getLastAmplitudes(int count) {
    float result[] = null;
    if (started) {
      result = bridge.nativeLastAmplitudes(count);
    }
    if (result == null)
      result = new float[0];
    return result;
  }

  /**
   * Routes the wired headset input itself when the native side cannot choose I/O devices.
   * Returns true in that case.
   */
  public final boolean configureInputDevice() {
    boolean nativeCanChooseDevice = bridge.nativeCanChooseIODevices();
    if (!nativeCanChooseDevice) {
      boolean connected = HearingSettings.INSTANCE.headsetMic;
      AudioRouter.route("DEVICE_IN_WIRED_HEADSET", connected ? 1 : 0);
    }
    // True only when routing was done here, so restartStreams restarts native streams only when
    // the native side chooses devices itself.
    return !nativeCanChooseDevice;
  }

  public final void resetInputDevice() {
    AppSettings appSettings = AppSettings.instance;
    int inputMode = appSettings.getInputMode();
    // Only input mode 2 routes the wired headset input on; every other mode routes it off.
    int route = inputMode == 2 ? 1 : 0;
    AudioRouter.route("DEVICE_IN_WIRED_HEADSET", route);
  }

  public void setOptions(PetralexOptions options) {
    // Options are stored even before start; prepare later sends the stored object to the native
    // side.
    this.options = options;
    if (started) {
      bridge.nativeSetPetralexOptions(options);
    }
  }

  @Override
  public boolean pauseRecorder() {
    if (started) {
      return bridge.nativePauseRecord();
    }
    return false;
  }

  @Override
  public boolean resumeRecorder() {
    if (started) {
      return bridge.nativeResumeRecord();
    }
    return false;
  }

  @Override
  public String saveRecord() {
    String path = "";
    // Returns the temp path only when the native save reports that same path and the native stop
    // then succeeds; otherwise it returns the empty string.
    if (started) {
      String result = bridge.nativeSaveRecord();
      Log.d("recording", "saveRecord: " + PetralexRecorder.class.getSimpleName() + " Path: " + result);
      if (result.equals(tempPath)) {
        if (bridge.nativeStopRecord()) {
          path = result;
        }
      }
    }
    return path;
  }

  @Override
  public boolean stopRecorder() {
    if (started) {
      return bridge.nativeStopRecord();
    }
    return false;
  }

  @Override
  public AudioProfile getConfig() {
    return profile;
  }

  @Override
  public double addMark() {
    // Unlike the other controls, this calls the native side without checking started.
    return bridge.nativeAddMark();
  }

  @Override
  public void observeRecording(LifecycleOwner lifecycleOwner, Observer<Boolean> observer) {
    recordingLiveData.observe(lifecycleOwner, observer);
  }

  @Override
  public boolean restartStreams(boolean wired) {
    boolean restarted;
    // When not started, && skips configureInputDevice, so no routing happens and the result is
    // false.
    if (started && !configureInputDevice()) {
      AppSettings appSettings = AppSettings.instance;
      int streamChannel = wired ? appSettings.getWiredSource() : appSettings.getWirelessSource();
      int outputChannel = appSettings.getOutputMode();
      restarted = bridge.nativeRestartStreams(streamChannel, outputChannel);
    } else {
      restarted = false;
    }
    return restarted;
  }

  /**
   * Applies the named profile and the hearing settings and switches Petralex processing on.
   */
  @Override
  public boolean prepare(String profileName) {
    boolean result = false;
    final AudioProfile profile = ProfileStore.INSTANCE.profiles.get(profileName).clone();
    ensureStarted();
    // A profile kept from an earlier prepare stays in use until deactivate clears it. The freshly
    // cloned one is still the one sent to the service.
    if (this.profile == null) {
      this.profile = profile.clone();
    }
    // options must have been set through setOptions beforehand, because every setter below is
    // called on it.
    HearingSettings settings = HearingSettings.INSTANCE;
    options.setProfile(this.profile.leftLevels, this.profile.rightLevels, this.profile.leftExtra, this.profile.rightExtra);
    options.setBass(settings.getBass());
    options.setTreb(settings.getTreble());
    options.setCompression(settings.compressionType.getValue());
    options.setFormula(settings.getFormulaType());
    // The denoiser value is scaled by a quarter; for example, 2 becomes 0.5.
    options.setNoiseReduction(0.25 * settings.getDenoiserValue());
    options.setAfc(settings.isAfsEnabled());
    options.setOutputGain(settings.getOutputGain());
    options.setBalance(settings.getBalance());
    // Ear code is 0 for left only, 1 for right only and 2 for any other mode.
    options.setTestedEars(this.profile.mode == AudioProfile.EarMode.ONLY_LEFT ? 0 : (
        this.profile.mode == AudioProfile.EarMode.ONLY_RIGHT ? 1 : 2
    ));
    options.setOvs(settings.ownVoice.getValue());
    options.setRs(settings.rsEnabled.getValue());
    // micType is true when the headset mic is not in use.
    options.setMicType(!settings.headsetMic);
    AudioController audioController = AudioController.instance;
    double maxVolume = audioController.maxVolume;
    double volume = audioController.volume.getValue();
    // maxVolume is a double, so this gives a fraction, not an integer division: volume 7 of
    // maximum 15 gives about 0.47.
    options.setSysVolume(volume / maxVolume);

    bridge.nativeSetPetralexOptions(options);
    // The service start and the recordingLiveData change happen only when switching on succeeds.
    // setValue here needs the main thread, unlike the postValue calls in deactivate.
    if (bridge.nativeSetPetralexOn(true)) {
      configureInputDevice();
      Context context = App.getAppContext();
      Intent serviceIntent = new Intent(context, DectoneService.class);
      serviceIntent.putExtra("Commands", 1);
      serviceIntent.putExtra("key_intent_profile", profile);
      context.startForegroundService(serviceIntent);
      recordingLiveData.setValue(true);
      result = true;
    }
    return result;
  }

  @Override
  public boolean deactivate() {
    profile = null;
    // profile is cleared before the native call, whatever it returns. Cleanup runs only when
    // switching off returns false, meaning processing is off, and deactivate then returns true.
    if (!bridge.nativeSetPetralexOn(false)) {
      Intent stopIntent = new Intent("Action.Stop.Dectone.Service");
      stopIntent.putExtra("Commands", 3);
      App.getAppContext().sendBroadcast(stopIntent);
      resetInputDevice();
      HearingSettings.INSTANCE.ownVoice.postValue(false);
      recordingLiveData.postValue(false);
      return true;
    }
    return false;
  }

  /** Switches the processing to the output on or off; returns whether it is on. */
  @Override
  public boolean setEnabled(boolean enable) {
    return bridge.nativeSetPetralexOn(enable);
  }

  /** Forgets the active profile and turns amplification off. */
  @Override
  public void resetConfig() {
    deactivate();
  }

  public void setProfile(AudioProfile profile) {
    this.profile = profile;
  }

  public void startStandalone(int sampleRate, int numChannels) {
    // Only one channel is accepted; any other count throws, with the rate and the channel count in
    // the message.
    if (numChannels == 1) {
      bridge.nativeConfigureStandalonePetralex(sampleRate, numChannels);
    } else {
      throw new IllegalStateException("SampleRate " + sampleRate + ", channels " + numChannels);
    }
  }

  @Override
  public short[] process(short[] buffer, PetralexOptions options) {
    // Only 256-sample buffers are processed; any other length throws.
    if (buffer.length == 256) {
      return bridge.nativePetralexProcess(buffer, options);
    } else {
      throw new IllegalStateException("Buffer must be 256");
    }
  }

  /**
   * Lazily configures and starts native streams first; if that fails, nothing is routed and false
   * is returned.
   */
  @Override
  public boolean routeRecordToFile() {
    if (ensureStarted()) {
      return bridge.nativeRouteRecordToFile();
    }
    return false;
  }

  @Override
  public void setPath(String temporaryPath) {
    tempPath = temporaryPath;
  }

  /**
   * Same lazy start as routeRecordToFile, then switches native recording to the circular buffer.
   */
  @Override
  public boolean startRecordToBuffer() {
    if (ensureStarted()) {
      return bridge.nativeRecordToCircularBuffer();
    }
    return false;
  }
}
