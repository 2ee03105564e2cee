package app.profile;

import android.content.SharedPreferences;

import androidx.lifecycle.t_2;

import com.jalbevex.listeningdevice.App;

import res.theme.PrefsHelper;

/**
 * Singleton that loads settings from default preferences into observable values once, when first
 * used.
 */
public class HearingSettings {
    public static final HearingSettings INSTANCE = new HearingSettings();
    public final t_2<Double> balance = new t_2<>();
    public final t_2<Double> bass = new t_2<>();
    public final t_2<Boolean> afsEnabled = new t_2<>();
    public final t_2<Boolean> rsEnabled = new t_2<>();
    public final t_2<Boolean> ownVoice = new t_2<>();
    public boolean denoiserEnabled;
    public int compressionLevel;
    public final t_2<Integer> formulaType = new t_2<>();
    public final t_2<Double> outputGain = new t_2<>();
    public final t_2<Integer> denoiserValue = new t_2<>();
    public final SharedPreferences prefs;
    public final t_2<Double> treble = new t_2<>();
    public final t_2<Integer> compressionType = new t_2<>();
    public boolean compressionAuto;
    public boolean ready = false;
    public int denoiserLevel;

    public HearingSettings() {
        // This observable value is local and never stored, so the advanced-test flag read below is
        // not reachable.
        t_2<Boolean> advancedTest = new t_2<>();
        SharedPreferences preferences = PrefsHelper.getDefaultPreferences(App.getAppContext());
        this.prefs = preferences;
        // The last-profile value is read but discarded.
        preferences.getString("SP Uuid Last Profile", "");
        this.formulaType.j(Integer.valueOf(preferences.getInt("SP Formula Type", 1)));
        int savedCompression = preferences.getInt("SP Compression Type", 2);
        this.compressionLevel = savedCompression;
        this.compressionAuto = preferences.getBoolean("SP Compression Auto", false);
        t_2<Integer> compressionTypeData = this.compressionType;
        boolean auto = this.compressionAuto;
        // 4 stands for automatic compression
        compressionTypeData.j(Integer.valueOf(auto ? 4 : savedCompression));
        this.afsEnabled.j(Boolean.valueOf(preferences.getBoolean("SP AFS", true)));
        this.ownVoice.j(Boolean.valueOf(preferences.getBoolean("SP Own Voice", false)));
        this.rsEnabled.j(Boolean.valueOf(preferences.getBoolean("SP RS", false)));
        this.bass.j(Double.valueOf((double) preferences.getFloat("SP Bass", 0.0f)));
        this.treble.j(Double.valueOf((double) preferences.getFloat("SP Treb", 0.0f)));
        this.balance.j(Double.valueOf((double) preferences.getFloat("SP Balance", 0.0f)));
        int savedDenoiser = preferences.getInt("SP Denoiser Value", 3);
        this.denoiserLevel = savedDenoiser;
        this.denoiserEnabled = preferences.getBoolean("SP Denoiser Flag", false);
        // Observers see 0 while the denoiser is off; denoiserLevel keeps the chosen level, default
        // 3, for re-enabling.
        this.denoiserValue.j(Integer.valueOf(this.denoiserEnabled ? savedDenoiser : 0));
        this.outputGain.j(Double.valueOf((double) preferences.getFloat("SP Output Gain", 0.5f)));
        advancedTest.j(Boolean.valueOf(preferences.getBoolean("SP Advanced Test", true)));
    }

    public int getFormulaType() {
        // The getters unbox and would throw if a value were never set; the constructor sets each
        // one first.
        return this.formulaType.d().intValue();
    }

    public boolean isAfsEnabled() {
        return this.afsEnabled.d().booleanValue();
    }

    public double getOutputGain() {
        return this.outputGain.d().doubleValue();
    }

    public double getTreble() {
        return this.treble.d().doubleValue();
    }

    public double getBalance() {
        return this.balance.d().doubleValue();
    }

    public int getDenoiserValue() {
        return this.denoiserValue.d().intValue();
    }

    public double getBass() {
        return this.bass.d().doubleValue();
    }

    public void setDenoiserEnabled(boolean enabled) {
        this.denoiserEnabled = enabled;
        // Restores the kept level when enabling instead of the 0 shown while it was off.
        this.denoiserValue.j(Integer.valueOf(enabled ? this.denoiserLevel : 0));
        this.prefs.edit().putBoolean("SP Denoiser Flag", enabled).apply();
    }

    public void setFormulaType(int type) {
        this.formulaType.j(Integer.valueOf(type));
        this.prefs.edit().putInt("SP Formula Type", type).apply();
    }

    /**
     * Updates the observed value even while the denoiser is disabled, so observers may see a
     * nonzero value with the flag off.
     */
    public void setDenoiserValue(int value) {
        this.denoiserValue.j(Integer.valueOf(value));
        this.denoiserLevel = value;
        this.prefs.edit().putInt("SP Denoiser Value", value).apply();
    }
}
