/*
 * Holds the app's audio processing settings in one eagerly created instance. The constructor loads
 * each setting from the default shared preferences, and most settings are exposed as LiveData for
 * observers. Getters unwrap the current LiveData values. The three setters update the LiveData and
 * write the matching preference key with apply, which saves in the background. Because the
 * constructor calls setValue, the instance must first be touched on the main thread.
 */
package app.profile;

import android.content.SharedPreferences;

import androidx.lifecycle.MutableLiveData;

import com.jalbevex.listeningdevice.App;

import android.preference.PreferenceManager;

public class HearingSettings {
    public static final HearingSettings INSTANCE = new HearingSettings();
    public final MutableLiveData<Double> balance = new MutableLiveData<>();
    public final MutableLiveData<Double> bass = new MutableLiveData<>();
    public final MutableLiveData<Boolean> afsEnabled = new MutableLiveData<>();
    public final MutableLiveData<Boolean> rsEnabled = new MutableLiveData<>();
    public final MutableLiveData<Boolean> ownVoice = new MutableLiveData<>();
    /**
     * This plain flag controls denoiserValue: while it is false, that LiveData shows 0 even though
     * denoiserLevel keeps the chosen level.
     */
    public boolean denoiserEnabled;
    public int compressionLevel;
    public final MutableLiveData<Integer> formulaType = new MutableLiveData<>();
    public final MutableLiveData<Double> outputGain = new MutableLiveData<>();
    public final MutableLiveData<Integer> denoiserValue = new MutableLiveData<>();
    public final SharedPreferences prefs;
    public final MutableLiveData<Double> treble = new MutableLiveData<>();
    public final MutableLiveData<Integer> compressionType = new MutableLiveData<>();
    public boolean compressionAuto;
    public boolean headsetMic = false;
    /**
     * Remembers the denoiser level through disable and enable, so turning the denoiser back on
     * restores this level instead of 0.
     */
    public int denoiserLevel;

    public HearingSettings() {
        MutableLiveData<Boolean> advancedTest = new MutableLiveData<>();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
        this.prefs = preferences;
        preferences.getString("SP Uuid Last Profile", "");
        this.formulaType.setValue(Integer.valueOf(preferences.getInt("SP Formula Type", 1)));
        int savedCompression = preferences.getInt("SP Compression Type", 2);
        // compressionLevel keeps the stored level even when automatic mode replaces it in
        // compressionType.
        this.compressionLevel = savedCompression;
        this.compressionAuto = preferences.getBoolean("SP Compression Auto", false);
        // 4 stands for automatic compression
        this.compressionType.setValue(Integer.valueOf(this.compressionAuto ? 4 : savedCompression));
        this.afsEnabled.setValue(Boolean.valueOf(preferences.getBoolean("SP AFS", true)));
        this.ownVoice.setValue(Boolean.valueOf(preferences.getBoolean("SP Own Voice", false)));
        this.rsEnabled.setValue(Boolean.valueOf(preferences.getBoolean("SP RS", false)));
        // These values are stored as floats and widened to double; a missing key defaults to 0.
        this.bass.setValue(Double.valueOf(preferences.getFloat("SP Bass", 0.0f)));
        this.treble.setValue(Double.valueOf(preferences.getFloat("SP Treb", 0.0f)));
        this.balance.setValue(Double.valueOf(preferences.getFloat("SP Balance", 0.0f)));
        int savedDenoiser = preferences.getInt("SP Denoiser Value", 3);
        this.denoiserLevel = savedDenoiser;
        this.denoiserEnabled = preferences.getBoolean("SP Denoiser Flag", false);
        // For example, a saved level of 3 with the flag off publishes 0, and a later
        // setDenoiserEnabled(true) publishes 3.
        this.denoiserValue.setValue(Integer.valueOf(this.denoiserEnabled ? savedDenoiser : 0));
        this.outputGain.setValue(Double.valueOf(preferences.getFloat("SP Output Gain", 0.5f)));
        advancedTest.setValue(Boolean.valueOf(preferences.getBoolean("SP Advanced Test", true)));
    }

    public int getFormulaType() {
        // Unboxing relies on the value set in the constructor; a LiveData later set to null would
        // throw NullPointerException here and in the other getters.
        return this.formulaType.getValue().intValue();
    }

    public boolean isAfsEnabled() {
        return this.afsEnabled.getValue().booleanValue();
    }

    public double getOutputGain() {
        return this.outputGain.getValue().doubleValue();
    }

    public double getTreble() {
        return this.treble.getValue().doubleValue();
    }

    public double getBalance() {
        return this.balance.getValue().doubleValue();
    }

    public int getDenoiserValue() {
        return this.denoiserValue.getValue().intValue();
    }

    public double getBass() {
        return this.bass.getValue().doubleValue();
    }

    public void setDenoiserEnabled(boolean enabled) {
        this.denoiserEnabled = enabled;
        this.denoiserValue.setValue(Integer.valueOf(enabled ? this.denoiserLevel : 0));
        this.prefs.edit().putBoolean("SP Denoiser Flag", enabled).apply();
    }

    public void setFormulaType(int type) {
        this.formulaType.setValue(Integer.valueOf(type));
        this.prefs.edit().putInt("SP Formula Type", type).apply();
    }

    public void setDenoiserValue(int value) {
        // Publishes the value without checking denoiserEnabled, and also updates denoiserLevel so
        // that a later enable uses it.
        this.denoiserValue.setValue(Integer.valueOf(value));
        this.denoiserLevel = value;
        this.prefs.edit().putInt("SP Denoiser Value", value).apply();
    }
}
