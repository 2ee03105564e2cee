package app.audio

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import com.jalbevex.listeningdevice.App

/**
 * The system media volume, followed from the app's start to its end. start() raises it to the
 * maximum, which the calibrated test levels assume.
 */
object AudioController {
    /** The controller, under the name the Java side uses. */
    @JvmField
    val instance: AudioController = this

    /** The current media volume, in steps of 0..maxVolume. */
    @JvmField
    val volume = MutableLiveData(audioManager().getStreamVolume(AudioManager.STREAM_MUSIC))

    /**
     * A var because start() reads the maximum again, and isAvailable() compares against the latest
     * value.
     */
    @JvmField
    var maxVolume = audioManager().getStreamMaxVolume(AudioManager.STREAM_MUSIC)

    /** The input device the engine records from; 0 is the system's default. */
    @JvmField
    val inputDevice = MutableLiveData(0)

    private fun audioManager() =
        App.getAppContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /** Reads the volume and follows its changes; the App calls it when it is created. */
    fun follow(context: Context) {
        volume.value = audioManager().getStreamVolume(AudioManager.STREAM_MUSIC)
        // No field keeps the receiver, so it stays registered for as long as the given context
        // lives.
        val changes = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // The stream is read again rather than the intent's extras, so any volume
                // broadcast just refreshes the music volume.
                volume.value = audioManager().getStreamVolume(AudioManager.STREAM_MUSIC)
            }
        }
        ContextCompat.registerReceiver(context, changes,
            IntentFilter("android.media.VOLUME_CHANGED_ACTION"), ContextCompat.RECEIVER_EXPORTED)
    }

    /**
     * Raises the media volume to its maximum with no flags, so no volume panel shows. The maximum
     * is read again first, and volume then holds what the system reports back.
     */
    fun start() {
        val audioManager = audioManager()
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0)
        volume.value = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
    }

    /** Nothing to stop: the volume stays where start() put it and is followed while the app runs. */
    fun stop() {}

    fun release() = stop()

    /** True while the media volume is at its maximum. */
    fun isAvailable(): Boolean = volume.value == maxVolume
}
