/*
 * Reacts to toggles of several switches, chosen by a mode fixed at construction. Modes 0 to 2 come
 * from SettingsFragment and update compression, noise reduction or AFS in its shared
 * HearingSettings. Mode 3 comes from MainMenuFragment and starts or stops recording or buffering,
 * then refreshes that fragment's controls from the result. The target is stored as Object and cast
 * according to the mode.
 */
package settings;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.CompoundButton;
import android.widget.Toast;

import app.viewmodel.RecorderViewModel;

import recording2.MainMenuFragment;

import com.jalbevex.listeningdevice.App;
import com.jalbevex.listeningdevice.R;
import com.jalbevex.listeningdevice.ui.activities.SubscriptionsActivity;

import androidx.core.content.ContextCompat;

public final class SettingsSwitchListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * A mode that does not match the stored target's type makes the cast in onCheckedChanged throw
     * ClassCastException.
     */
    public final int mode;
    public final Object target;


    public SettingsSwitchListener(SettingsFragment fr, int mode) {
        this.mode = mode;
        target = fr;
    }


    public SettingsSwitchListener(MainMenuFragment mf) {
        mode = 3;
        target = mf;
    }


    @Override
    public void onCheckedChanged(CompoundButton button, boolean b) {
        switch (mode) {
            case 0:
                SettingsFragment fr0 = (SettingsFragment) target;
                fr0.soundSettings.compressionAuto = b;
                // automatic compression is published as type 4
                fr0.soundSettings.compressionType.setValue(b ? 4 : fr0.soundSettings.compressionLevel);
                // Turning automatic compression off republishes the stored manual level, and the
                // manual bar is enabled exactly when auto is off.
                fr0.soundSettings.prefs.edit().putBoolean("SP Compression Auto", b).apply();
                fr0.compressionBar.setEnabled(!b);
                break;
            case 1:
                fr0 = (SettingsFragment) target;

                // Without an active subscription, the switch is turned back off and the
                // subscriptions screen opens. The denoiser state is left unchanged.
                if(!App.billingRepository.hasActiveSubscription()) {
                    button.setChecked(false);
                    Intent i = new Intent(fr0.requireActivity(), SubscriptionsActivity.class);
                    i.putExtra("key subscription start from", 0);
                    fr0.startActivity(i);
                    return;
                }

                fr0.soundSettings.setDenoiserEnabled(b);
                fr0.noiseReductionBar.setEnabled(b);

                break;
            case 2:
                fr0 = (SettingsFragment) target;
                fr0.soundSettings.afsEnabled.setValue(b);
                fr0.soundSettings.prefs.edit().putBoolean("SP AFS", b).apply();
                break;
            default:
                MainMenuFragment mf = (MainMenuFragment) target;

                // A non-null tag makes the listener skip this one change and clear the tag. Code
                // that sets the tag before changing the toggle therefore does not start or stop
                // recording.
                if(mf.startToggle.getTag() != null) {
                    mf.startToggle.setTag(null);
                    return;
                }

                boolean hasAudioPermission = ContextCompat.checkSelfPermission(mf.requireContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;

                // Without RECORD_AUDIO permission, nothing is toggled. The fragment's mode is set
                // to 1 and permission is requested.
                if(!hasAudioPermission) {
                    mf.mode = 1;
                    mf.requestRecordAudioPermission();
                    return;
                }

                // autoStart chooses between toggling the buffer and toggling recording.
                RecorderViewModel.RecordResult result = mf.viewModel.autoStart ? mf.viewModel.toggleBuffer() : mf.viewModel.toggleRecording();

                // Status -1 shows the lack-of-space dialog and -2 a failure toast. In every case
                // the controls are then refreshed from result.state.
                if(result.status == -1) mf.showLackOfSpaceDialog();
                if(result.status == -2) Toast.makeText(mf.getActivity(), mf.getString(R.string.text_recording_to_file_failed), Toast.LENGTH_SHORT).show();

                mf.updateSwitchState(result.state);
                mf.updateStartToggle(result.state);
                mf.updateMarkerButton(result.state);
                mf.updateSaveButton(result.state);

                break;
        }
    }
}
