package app.settings;

import android.content.Context;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.jalbevex.listeningdevice.App;

import android.preference.PreferenceManager;

/**
 * The connected audio device. Its type, also its state: 0 none, 1 wired headphones, 2 wired
 * headset (with a microphone), 4 Bluetooth headphones, 8 Bluetooth headset (with a microphone).
 */
public final class AppSettings {
    /** The device type, posted on every device change. */
    public static final MutableLiveData<Integer> deviceType = new MutableLiveData<>();
    /** The type of test the device allows: 0, no headphones, allows none. */
    public static final MutableLiveData<Integer> TEST_TYPE = new MutableLiveData<>(0);
    /**
     * Declared before device, whose getType() reads this instance's state. That state is 0 until
     * follow() runs.
     */
    public static final AppSettings instance = new AppSettings();
    public static final Device device = new Device();
    public static final Calibration calibration = new Calibration();

    /**
     * The last type seen. update() publishes only when it changes.
     */
    private int state;

    private AppSettings() {
    }

    /** Reads the connected outputs and follows their changes; the App calls it when it is created. */
    public void follow(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        state = typeOf(audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS));
        // setValue only on the main thread. Elsewhere postValue delivers it later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            TEST_TYPE.setValue(state);
        } else {
            TEST_TYPE.postValue(state);
        }
        audioManager.registerAudioDeviceCallback(new AudioDeviceCallback() {
            @Override
            public void onAudioDevicesAdded(AudioDeviceInfo[] added) {
                update(audioManager);
            }

            @Override
            public void onAudioDevicesRemoved(AudioDeviceInfo[] removed) {
                update(audioManager);
            }
        }, new Handler(Looper.getMainLooper()));
    }

    private void update(AudioManager audioManager) {
        int type = typeOf(audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS));
        if (type != state) {
            state = type;
            // Both are set on a change. deviceType has no value until the first change after
            // follow(), while TEST_TYPE is set by follow() itself.
            TEST_TYPE.setValue(type);
            deviceType.setValue(type);
        }
    }

    /** The headphones with the highest type among the outputs, 0 when none. */
    public static int typeOf(AudioDeviceInfo[] devices) {
        // The highest type wins: wired headphones plus Bluetooth SCO gives 8. A USB headset counts
        // as a wired headset, and outputs of any other type leave 0.
        int type = 0;
        for (AudioDeviceInfo info : devices) {
            switch (info.getType()) {
                case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
                    type = Math.max(type, 1);
                    break;
                case AudioDeviceInfo.TYPE_WIRED_HEADSET:
                case AudioDeviceInfo.TYPE_USB_HEADSET:
                    type = Math.max(type, 2);
                    break;
                case AudioDeviceInfo.TYPE_BLUETOOTH_A2DP:
                    type = Math.max(type, 4);
                    break;
                case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
                    type = Math.max(type, 8);
                    break;
                default:
                    break;
            }
        }
        return type;
    }

    public int getState() {
        return state;
    }

    /** The input follows the device: 2, a wired headset, records from its microphone. */
    public int getInputMode() {
        // The same value as the device type, so 2 means a wired headset.
        return state;
    }

    /** Audio source while the headset microphone is chosen. */
    public int getWiredSource() {
        return MediaRecorder.AudioSource.MIC;
    }

    /** Audio source while the phone's microphone is chosen. */
    public int getWirelessSource() {
        return MediaRecorder.AudioSource.CAMCORDER;
    }

    /** 1 when the sound goes to Bluetooth, else 0. */
    public int getOutputMode() {
        // Only 4 and 8 give 1. A wired device or none gives 0.
        return state == 4 || state == 8 ? 1 : 0;
    }

    public static final class Device {
        public int getType() {
            return instance.state;
        }
    }

    /** Calibration mode 0 plays only the reference tone in the limit editor. */
    public static final class Calibration {
        public int getMode() {
            // Read on each call. When never stored the mode is 1, so tones play unless mode 0 is
            // saved.
            return PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).getInt("SP Calibration Mode", 1);
        }
    }
}
