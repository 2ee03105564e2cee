package app.audio;

import android.content.Context;
import android.media.AudioManager;

import com.jalbevex.listeningdevice.App;

/**
 * Connects (1) or disconnects (0) an audio device for routing, through the audio system's
 * parameters, where the engine cannot choose its devices itself. A parameter is "key=value;": the
 * audio system's list of key-value pairs, each ended by ';'.
 */
public final class AudioRouter {
    public static void route(String device, int state) {
        AudioManager audioManager = (AudioManager) App.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        // route(device, 1) sends device followed by "=1;". The device name is used as given.
        audioManager.setParameters(device + "=" + state + ";");
    }
}
