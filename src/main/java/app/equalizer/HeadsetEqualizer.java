/*
 * Copies a hearing profile and the app's shared sound settings into a Petralex options object. The
 * constructor sets up a default profile with equal levels on both ears, takes the recorder
 * instance as the processor and starts from default options. On each call, applyOptions rereads
 * the current profile, settings and system volume, so later changes reach the options only when it
 * is called again.
 */
package app.equalizer;

import com.evnovio.petralex.PetralexOptions;

import app.audio.AudioController;
import audioformat.AudioFormatInfo;
import sink.AudioSink;
import app.profile.AudioProfile;
import app.profile.HearingSettings;
import app.recording.AppServices;
import app.recording.PetralexRecorder;
import recording.AudioProcessor;

import java.util.UUID;

public class HeadsetEqualizer implements AudioSink {
    public boolean active;
    public PetralexOptions options;

    public AudioFormatInfo formatInfo;
    public AudioProcessor processor;

    public HearingSettings dsp;
    public AudioProfile profile;

    public HeadsetEqualizer() {
        AudioProfile defaultProfile = new AudioProfile();
        defaultProfile.leftLevels = new double[] { -43.2, -55.8, -59.1, -71.2, -69.4, -70.1, -65.1, -72.2 };
        defaultProfile.rightLevels = new double[] { -43.2, -55.8, -59.1, -71.2, -69.4, -70.1, -65.1, -72.2 };
        defaultProfile.mode = AudioProfile.EarMode.BOTH;
        defaultProfile.hasExtra = false;
        defaultProfile.name = UUID.randomUUID().toString();
        defaultProfile.label = "35-";
        defaultProfile.level = 100;
        // Stored in seconds, so for example 12345 ms becomes 12.
        defaultProfile.timestamp = System.currentTimeMillis() / 1000L;
        defaultProfile.category = "HeadSet Name";
        this.profile = defaultProfile;
        this.active = true;

        PetralexRecorder recorder;
        // Read under the shared lock so that a recorder instance set from another thread is seen
        // here.
        synchronized (AppServices.LOCK) {
            recorder = PetralexRecorder.instance;
        }
        this.processor = recorder;

        this.dsp = HearingSettings.INSTANCE;
        this.options = PetralexOptions.createWithDefaults();
    }

    /**
     * Mutates and returns the same options object on every call, not a copy.
     */
    public final PetralexOptions applyOptions() {
        this.options.setProfile(this.profile.leftLevels, this.profile.rightLevels, this.profile.leftExtra, this.profile.rightExtra);
        this.options.setBass(this.dsp.getBass());
        this.options.setTreb(this.dsp.getTreble());
        // The denoiser setting is scaled down by four, so a value of 2 becomes 0.5.
        this.options.setNoiseReduction(this.dsp.getDenoiserValue() * 0.25D);
        Integer compression = this.dsp.compressionType.getValue();
        this.options.setCompression(compression.intValue());
        this.options.setFormula(this.dsp.getFormulaType());
        this.options.setAfc(this.dsp.isAfsEnabled());
        this.options.setOutputGain(this.dsp.getOutputGain());
        this.options.setBalance(this.dsp.getBalance());
        // Left only maps to 0, right only to 1, and any other mode, such as both, to 2.
        this.options.setTestedEars(this.profile.mode == AudioProfile.EarMode.ONLY_LEFT ? 0 : (this.profile.mode == AudioProfile.EarMode.ONLY_RIGHT ? 1 : 2));
        // The volume as a fraction of its maximum, for example 7 of 15 gives about 0.47.
        this.options.setSysVolume((double) AudioController.INSTANCE.volume.getValue().intValue() / AudioController.INSTANCE.maxVolume);
        return this.options;
    }
}
