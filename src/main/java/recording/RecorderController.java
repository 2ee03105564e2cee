package recording;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import app.profile.AudioProfile;

/**
 * Recording control as seen by callers; methods report success as a boolean.
 */
public interface RecorderController {
    AudioProfile getConfig();
    boolean prepare(String inputLabel);
    boolean setEnabled(boolean enable);
    boolean isRecording();
    void observeRecording(LifecycleOwner owner, Observer<Boolean> obs);
    void resetConfig();
    boolean restartStreams(boolean wired);
}
