package recording;

import androidx.lifecycle.p_2;
import androidx.lifecycle.u_2;

import app.profile.AudioProfile;

/**
 * Recording control as seen by callers; methods report success as a boolean.
 */
public interface RecorderController {
    AudioProfile getConfig();
    boolean prepare(String inputLabel);
    boolean setEnabled(boolean enable);
    boolean isRecording();
    void observeRecording(p_2 owner, u_2<Boolean> obs);
}
