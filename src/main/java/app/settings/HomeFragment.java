/*
 * Home screen backed by the activity's shared view model. onCreate reads whether a review is still
 * wanted and the review setting from remote config; onCreateView builds the profile adapter, wires
 * the new-test button and observes the profile list and the Bluetooth-delay flag. Activating a
 * profile goes through the recorder controller's prepare by the profile's name and, only if that
 * succeeds, may raise the Bluetooth-delay flag and then tells the activity, which must be a
 * ProfileChangeListener. The dialog keeps its profile in the view model, and onDialogAction
 * activates it from there.
 */
package app.settings;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;

import com.jalbevex.listeningdevice.R;
import com.jalbevex.listeningdevice.ui.activities.BaseActivity;

import adapter.ProfilesAdapter;
import app.profile.AudioProfile;
import app.recording.AppServices;
import app.viewmodel.SharedViewModel;
import arrayutil.ReviewConfig;
import config.RemoteConfig;
import settings.SettingsFragment;
import ui.base.BaseViewFragment;

/**
 * Home: the saved profiles; a profile's button activates it, its name opens its dialog (noise
 * level, or activate); the new-test button starts a hearing test.
 */
public final class HomeFragment extends BaseViewFragment {
    public SharedViewModel sharedViewModel;
    /** A review is still wanted, so a new test may first go to the review screen. */
    public boolean reviewWanted;
    public ProfilesAdapter profilesAdapter;
    public ReviewConfig reviewConfig;

    @Override
    public void initViews() {
        BaseActivity activity = (BaseActivity) requireActivity();
        activity.configureToolbar(false, false, false);
        activity.setToolbarTitle(R.string.toolbar_title_home);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so the list and flags are shared with its other screens.
        sharedViewModel = new ViewModelProvider(requireActivity()).get(SharedViewModel.class);
        // True when the preference was never written.
        reviewWanted = PreferenceManager.getDefaultSharedPreferences(requireContext()).getBoolean("SP_RA_NEED", true);
        reviewConfig = new ReviewConfig(RemoteConfig.getInstance().getLong("AppAndroidReview"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // A new adapter with each view; both observers end with the view's lifecycle, so each new
        // view registers its own.
        profilesAdapter = new ProfilesAdapter(this);
        ((ListView) view.findViewById(R.id.list_profiles)).setAdapter(profilesAdapter);
        view.findViewById(R.id.btn_home_new_test).setOnClickListener(new ActionClickListener(this, reviewConfig));
        sharedViewModel.profiles.observe(getViewLifecycleOwner(), new ScreenObserver(this, 1));
        sharedViewModel.bluetoothDelay.observe(getViewLifecycleOwner(), new ScreenObserver(this, 0));
        return view;
    }

    /** Activates a profile; the host then shows the active profile. */
    public void activate(AudioProfile profile) {
        // When prepare fails nothing else happens: no flag, no notice to the activity.
        if (AppServices.INSTANCE.getRecorderController().prepare(profile.name)) {
            int device = AppSettings.instance.getState();
            // Bluetooth headphones (4) and headsets (8), as AppSettings reports the connected
            // device.
            if (device == 4 || device == 8) {
                // Only ever set true here.
                sharedViewModel.bluetoothDelay.setValue(true);
            }
            ((SettingsFragment.ProfileChangeListener) requireActivity()).onProfileChanged();
        }
    }

    public void showProfileDialog(AudioProfile profile) {
        // Kept in the view model so the dialog's buttons can act on it later through
        // onDialogAction.
        sharedViewModel.selectedProfile = profile;
        new AlertDialog.Builder(requireContext())
                .setTitle(profile.label)
                .setPositiveButton(R.string.dialog_profile_noise_level, new ProfileDialogClickListener(this, 0))
                .setNegativeButton(R.string.dialog_profile_activate, new ProfileDialogClickListener(this, 1))
                .create()
                .show();
    }

    /** The dialog's activate button. */
    public void onDialogAction() {
        activate(sharedViewModel.selectedProfile);
    }
}
