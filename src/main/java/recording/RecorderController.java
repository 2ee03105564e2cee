/*
 * Recorder control: prepare by profile name, enable or deactivate, restart streams, reset the
 * configuration and observe recording through a lifecycle-bound Boolean observer.
 */
package recording;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import app.profile.AudioProfile;

public interface RecorderController {
    AudioProfile getConfig();
    boolean prepare(String profileName);
    boolean setEnabled(boolean enable);
    boolean deactivate();
    void observeRecording(LifecycleOwner owner, Observer<Boolean> obs);
    void resetConfig();
    boolean restartStreams(boolean wired);
}
