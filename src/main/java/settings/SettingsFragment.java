/*
 * Builds the settings screen and binds each control to the shared HearingSettings singleton.
 * onCreateView reads the current values into the formula radios, the dectone button, the switches
 * and the seek bars, and only then attaches listeners, so the initial values are not written back.
 * Seek bars share one listener that dispatches by view id; switches, formula radios and rows use
 * the helper listener classes, which reach back into this fragment's public fields. The profiles
 * screen is started for a result, and a changed profile is reported to the host activity, which
 * must implement ProfileChangeListener.
 */
package settings;

import androidx.core.content.res.ResourcesCompat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.ViewModelProvider;

import app.profile.HearingSettings;
import app.recording.AppServices;
import app.recording.PetralexRecorder;
import app.settings.CheckedChangeListener;
import app.viewmodel.SharedViewModel;

import com.jalbevex.listeningdevice.R;
import com.jalbevex.listeningdevice.ui.activities.MyProfilesActivity;
import com.jalbevex.listeningdevice.ui.customViews.LinearSeekBar;

import app.input.ProfileObserver;
import com.jalbevex.listeningdevice.ui.activities.BaseActivity;
import ui.base.BaseViewFragment;

public class SettingsFragment extends BaseViewFragment {

    public static final int INITIAL_VALUE = 0;

    /**
     * Assigned in onAttach from the host context, so it is only usable after attach.
     */
    public SettingsFragment.ProfileChangeListener profileChangeListener;

    public LinearSeekBar compressionBar;
    public LinearSeekBar noiseReductionBar;
    public View compressionHeader;
    public View compressionView;
    public RadioButton dectoneButton;

    // --- IF IS TRUE WHILE THE CHECKED CHANGE , IT WONT DECTONE CHECK TO FALSE
    public boolean ignoreCheckChange= false;
    /**
     * This is the singleton instance and is shared with every other user of HearingSettings. It is
     * not a per-fragment copy.
     */
    public HearingSettings soundSettings = HearingSettings.INSTANCE;

    /**
     * Only the value 1 opens the profiles screen, and it is checked once in onCreate. It must
     * therefore be set before the fragment is created.
     */
    public int openProfilesOnCreate = -1;


    /**
     * A single listener serves the compression, bass, treble, balance and noise-reduction bars. It
     * tells them apart by seekBar.getId().
     */
    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        switch(seekBar.getId()) {
            case R.id.lsb_compression: {
                int compression;
                // Progress 0..3 maps to the same compression value. Any other progress throws, so
                // this bar's maximum must stay at 3.
                switch (progress) {
                    case 0:
                        compression = 0;
                        break;
                    case 1:
                        compression = 1;
                        break;
                    case 2:
                        compression = 2;
                        break;
                    case 3:
                        compression = 3;
                        break;
                    default:
                        throw new IllegalStateException();
                }
                // The value is written three ways: to the plain field read by onCreateView, to the
                // observable value, and to preferences so it survives restarts.
                soundSettings.compressionLevel = compression;
                soundSettings.compressionType.setValue(compression);
                soundSettings.prefs.edit().putInt("SP Compression Type", compression).apply();
                break;
            }
            case R.id.lsb_bass: {
                // This maps progress 0..max linearly onto -1..1. For example, with max 100,
                // progress 75 gives 75*2.0/100-1 = 0.5. The range check only fails if progress
                // lies outside 0..max.
                double value = progress * 2.0 / seekBar.getMax() - 1;
                if (value > 1.0 || value < -1.0)
                    throw new IllegalArgumentException();
                soundSettings.bass.setValue(value);
                soundSettings.prefs.edit().putFloat("SP Bass", (float) value).apply();
                break;
            }
            case R.id.lsb_treb: {
                double value = progress * 2.0 / seekBar.getMax() - 1;
                if (value > 1.0 || value < -1.0)
                    throw new IllegalArgumentException();
                soundSettings.treble.setValue(value);
                soundSettings.prefs.edit().putFloat("SP Treb", (float) value).apply();
                break;
            }
            case R.id.lsb_balance: {
                double value = progress * 2.0 / seekBar.getMax() - 1;
                if (value > 1.0 || value < -1.0)
                    throw new IllegalArgumentException();
                soundSettings.balance.setValue(value);
                soundSettings.prefs.edit().putFloat("SP Balance", (float) value).apply();
                break;
            }
            case R.id.lsb_noise_reduction: {
                // seek bar positions 0..3 map to denoiser levels 1..4
                int level;
                switch (progress) {
                    case 0:
                        level = 1;
                        break;
                    case 1:
                        level = 2;
                        break;
                    case 2:
                        level = 3;
                        break;
                    case 3:
                        level = 4;
                        break;
                    default:
                        throw new IllegalStateException();
                }
                // Unlike the other cases, this one writes no preference itself and hands the level
                // to setDenoiserValue.
                soundSettings.setDenoiserValue(level);
                break;
            }
        }
        }


        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {}


        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        switch (seekBar.getId()) {
            case R.id.lsb_compression:
                break;
        }
        }
    };


    public SettingsFragment() {
    }


    /**
     * getActivity is cast to BaseActivity, so hosting this fragment in any other activity throws
     * ClassCastException.
     */
    @Override
    public void initViews() {

        BaseActivity activity = (BaseActivity) getActivity();
        activity.configureToolbar(false, false, false);
        activity.setToolbarTitle(R.string.toolbar_title_settings);
        activity.setToolbarVisible(true);
        // The status bar gets the toolbar colour so the two match on this screen.
        requireActivity().getWindow().setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.colorToolbar, null));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PetralexRecorder recorder = AppServices.INSTANCE.getRecorder();
        // The observer is bound to this fragment's lifecycle, so LiveData stops delivering to it
        // once the fragment is destroyed.
        recorder.recordingLiveData.observe(this, new ProfileObserver(this));

        if(openProfilesOnCreate == 1)
            startActivityForResult(new Intent(getActivity(), MyProfilesActivity.class), 18281);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_settings_profile, container, false);
        compressionHeader = view.findViewById(R.id.settings_header_compression);
        compressionView = view.findViewById(R.id.settings_compression);
        SharedViewModel model = new ViewModelProvider(requireActivity()).get(SharedViewModel.class);

        // Row indices 0..3 select the action in SettingsRowClickListener.onClick: profiles,
        // purchases, contact and rate.
        view.findViewById(R.id.settings_my_profile).setOnClickListener(new SettingsRowClickListener(this, 0));
        view.findViewById(R.id.layout_purchases).setOnClickListener(new SettingsRowClickListener(this, 1));
        view.findViewById(R.id.layout_contact_us).setOnClickListener(new SettingsRowClickListener(this, 2));
        view.findViewById(R.id.layout_rate).setOnClickListener(new SettingsRowClickListener(this, 3));

    // -- DECTONE BUTTON
        dectoneButton = view.findViewById(R.id.rbtn_dectone);
    // --- RADIO GROUP
        RadioGroup formulaGroup = view.findViewById(R.id.rg_amplification);
    // --- CHECK THE CURRENT FORMULA TYPE
        switch (soundSettings.getFormulaType()) {
            // Types 1 to 4 check the matching formula radio and clear dectone. Type 6 checks
            // dectone and clears the group. Any other type leaves both as the layout defines them.
            case 2: // Berger
                formulaGroup.check(R.id.rbtn_formula_berger);
                dectoneButton.setChecked(false);
                break;
            case 1: // NAL
                formulaGroup.check(R.id.rbtn_formula_nal);
                dectoneButton.setChecked(false);
                break;
            case 3: // POGO
                formulaGroup.check(R.id.rbtn_formula_pogo);
                dectoneButton.setChecked(false);
                break;
            case 4: // Petralex
                formulaGroup.check(R.id.rbtn_formula_petralex);
                dectoneButton.setChecked(false);
                break;

            case 6: // Dectone
                dectoneButton.setChecked(true);
                formulaGroup.clearCheck();
        }
        // Listeners are attached only after the initial check/clearCheck. Otherwise those calls
        // would run FormulaRadioListener, which rewrites the formula type and can uncheck dectone.
        formulaGroup.setOnCheckedChangeListener(new FormulaRadioListener(this));
        dectoneButton.setOnCheckedChangeListener(new CheckedChangeListener(this,formulaGroup));

        compressionBar = view.findViewById(R.id.lsb_compression);
        // The manual compression bar is usable only while automatic compression is off.
        // SettingsSwitchListener mode 0 keeps this in step when the switch changes.
        compressionBar.setEnabled(!soundSettings.compressionAuto);
        compressionBar.setProgress(soundSettings.compressionLevel);
        compressionBar.setOnSeekBarChangeListener(seekBarListener);

        SwitchCompat compressionSwitch = view.findViewById(R.id.switch_compression);
        compressionSwitch.setChecked(soundSettings.compressionAuto);
        // Modes 0, 1 and 2 select the compression, noise-reduction and AFS branches of
        // SettingsSwitchListener.
        compressionSwitch.setOnCheckedChangeListener(new SettingsSwitchListener(this, 0));


        // -- NOISE REDUCTION
        noiseReductionBar = view.findViewById(R.id.lsb_noise_reduction);
        noiseReductionBar.setEnabled(soundSettings.denoiserEnabled);
        // denoiserLevel 1..4 is shown at bar positions 0..3, the inverse of the listener's
        // mapping. For example, level 3 sets progress 2.
        noiseReductionBar.setProgress(soundSettings.denoiserLevel - 1);
        noiseReductionBar.setOnSeekBarChangeListener(seekBarListener);
        SwitchCompat scNoiseReduction = view.findViewById(R.id.switch_noise_reduction);
        scNoiseReduction.setChecked(soundSettings.denoiserEnabled);
        scNoiseReduction.setOnCheckedChangeListener(new SettingsSwitchListener(this, 1));

        // -- AFS
        SwitchCompat scAFS = view.findViewById(R.id.switch_afs);
        scAFS.setChecked(soundSettings.isAfsEnabled());
        scAFS.setOnCheckedChangeListener(new SettingsSwitchListener(this, 2));

        // -- BASS
        LinearSeekBar bassBar = view.findViewById(R.id.lsb_bass);
        // This is the inverse of the listener formula: (value+1)*max/2, truncated to int. For
        // example, bass 0.5 with max 100 gives 75. The listener is attached afterwards, so this
        // setProgress writes nothing back.
        bassBar.setProgress((int) ((soundSettings.getBass() + 1) * bassBar.getMax() / 2));
        bassBar.setOnSeekBarChangeListener(seekBarListener);

        // -- TREBLE
        LinearSeekBar trebleBar = view.findViewById(R.id.lsb_treb);
        trebleBar.setProgress((int) ((soundSettings.getTreble() + 1) * trebleBar.getMax() / 2));
        trebleBar.setOnSeekBarChangeListener(seekBarListener);

        // -- BALANCE
        LinearSeekBar balanceBar = view.findViewById(R.id.lsb_balance);
        balanceBar.setProgress((int) ((soundSettings.getBalance() + 1) * balanceBar.getMax() / 2));
        balanceBar.setOnSeekBarChangeListener(seekBarListener);

        return view;
    }


    @Override
    public void onResume() {

        super.onResume();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // On cancel, dectone is checked again and the recorder's profile is cleared.
        if(requestCode == 18280) {
            if (resultCode == Activity.RESULT_CANCELED) {
                dectoneButton.setChecked(true);
                AppServices.INSTANCE.getRecorder().setProfile(null);
            }
        }
        else if(requestCode == 18281) {
            // Only the RESULT_PROFILE_CHANGED result from the profiles screen notifies the host
            // activity. Any other result code is ignored.
            if(resultCode == MyProfilesActivity.RESULT_PROFILE_CHANGED)
                profileChangeListener.onProfileChanged();
        }
        else
            super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        // The host activity must implement ProfileChangeListener, or attaching throws
        // ClassCastException.
        profileChangeListener = (ProfileChangeListener) context;
    }


    /**
     * Implemented by the activity hosting SettingsFragment, which is called after the profiles
     * screen reports a change.
     */
    public static interface ProfileChangeListener {
        void onProfileChanged();
    }
}
