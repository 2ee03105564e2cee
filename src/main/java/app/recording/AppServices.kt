package app.recording

import androidx.lifecycle.Observer
import app.audio.AudioController
import app.input.ProfileObserver
import app.profile.HearingSettings
import com.evnovio.petralex.PetralexOptions
import host.RecorderHost
import recording.AudioRecorderHost
import recording.RecorderController
import recording.RecorderEngine
import storage.FileRecordStorage
import storage.RecordStorage

/**
 * The app's audio services, made once: the engine (the PetralexRecorder singleton), its options,
 * the dictaphone's record controller and storage, and the record player.
 */
object AppServices {
    /** The services, under the name the Java side uses. */
    @JvmField
    val instance: AppServices = this

    @JvmField
    val LOCK = Any()

    /** The engine's options; changes of the sound settings are pushed to the engine. */
    @JvmField
    val options: PetralexOptions = PetralexOptions.createWithDefaults()

    /** Made with the services: the engine records into its temporary path from the first start. */
    private val storage = FileRecordStorage()
    /**
     * Made on the first getRecorderEngine(); storage itself is made with the services.
     */
    private val engine: RecorderEngine by lazy { RecordController(PetralexRecorder.instance, storage) }
    private val host: RecorderHost by lazy { RecorderHost() }

    init {
        val settings = HearingSettings.INSTANCE
        // Path and options reach the engine first, because each observeForever below delivers an
        // already set value at once. So pushSettings() can run several times during init.
        PetralexRecorder.instance.setPath(storage.tempPath)
        PetralexRecorder.instance.setOptions(options)
        // These observers are never removed; they live as long as the process.
        AudioController.volume.observeForever(ProfileObserver(AudioController))
        settings.outputGain.observeForever(ProfileObserver(settings))
        val push = Observer<Any?> { pushSettings() }
        listOf(settings.bass, settings.treble, settings.balance, settings.afsEnabled, settings.formulaType,
            settings.compressionType, settings.denoiserValue, settings.ownVoice, settings.rsEnabled)
            .forEach { it.observeForever(push) }
    }

    /** Copies the sound settings into the options and hands them to the engine. */
    private fun pushSettings() {
        val settings = HearingSettings.INSTANCE
        options.setBass(settings.getBass())
        options.setTreb(settings.getTreble())
        options.setBalance(settings.getBalance())
        options.setAfc(settings.isAfsEnabled())
        options.setFormula(settings.getFormulaType())
        // An unset compression counts as 0, and unset own voice or rs counts as off.
        options.setCompression(settings.compressionType.value ?: 0)
        // The denoiser value is scaled by a quarter: 4 gives 1.0.
        options.setNoiseReduction(0.25 * settings.getDenoiserValue())
        options.setOvs(settings.ownVoice.value == true)
        options.setRs(settings.rsEnabled.value == true)
        PetralexRecorder.instance.setOptions(options)
    }

    /** The microphone chosen on the active profile: the headset's, or the phone's. */
    fun setHeadsetMic(headset: Boolean) {
        // The mic type is the negation: a headset gives false, the phone's microphone gives true.
        options.setMicType(!headset)
        PetralexRecorder.instance.setOptions(options)
        // Options go first, so the restarted streams use the new microphone.
        PetralexRecorder.instance.restartStreams(headset)
    }

    /**
     * The controller and the recorder are the same singleton.
     */
    fun getRecorderController(): RecorderController = PetralexRecorder.instance

    fun getRecorder(): PetralexRecorder = PetralexRecorder.instance

    /** The record player. */
    fun getAudioHost(): AudioRecorderHost = host

    fun getStorage(): RecordStorage = storage

    fun getRecorderEngine(): RecorderEngine = engine
}
