/*
 * Each open builds a new AudioRecord on the microphone, which the caller owns and must release.
 * Its buffer is the platform's minimum or 4096 bytes, whichever is larger; recording needs the
 * audio permission granted first.
 */
package app.audio

import android.annotation.SuppressLint
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder

/**
 * The microphone: 16-bit mono PCM at 44.1 kHz.
 */
object RecorderSource {
    const val SAMPLE_RATE = 44100

    @SuppressLint("MissingPermission")
    fun open(): AudioRecord {
        val size = maxOf(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT), 4096)
        return AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT, size)
    }
}
