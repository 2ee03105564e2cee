package com.jalbevex.listeningdevice.ui.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.jalbevex.listeningdevice.R;
import com.jalbevex.listeningdevice.media.recorder.MicRecord;

import app.profile.ProfileStore;
import app.recording.AppServices;
import app.settings.ActiveProfileFragment;
import app.settings.HomeFragment;
import app.settings.NoProfileFragment;
import recording.PlayerFragment;
import recording.RecorderEngine;
import recording2.MainMenuFragment;
import settings.SettingsFragment;

/**
 * The launcher: the active profile while one is on, else Home with the saved profiles, else the
 * no-profile screen; the navigation bar leads to Home, the recorder and the settings.
 */
public class MainActivity extends BaseNoBarActivity implements ActiveProfileFragment.OnNoProfileListener,
        NoProfileFragment.NoProfileListener, SettingsFragment.ProfileChangeListener, MainMenuFragment.Listener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each tap replaces the screen without a back-stack entry.
        findViewById(R.id.nav_home).setOnClickListener(v -> showHome());
        findViewById(R.id.nav_recorder).setOnClickListener(v -> showFragment(new MainMenuFragment(), null));
        findViewById(R.id.nav_settings).setOnClickListener(v -> showFragment(new SettingsFragment(), null));
        // After recreation the restored screen stays.
        if (savedInstanceState == null) {
            // the notification of a running dictaphone opens the recorder
            if (getIntent().getBooleanExtra("Service Dictaphone", false)) {
                showFragment(new MainMenuFragment(), null);
            } else {
                showHome();
            }
        }
    }

    /** The screen of the profile state: active, saved profiles, or none. */
    public void showHome() {
        // Clears the whole back stack, such as an open player, so back from the new screen does
        // not return to older ones.
        getSupportFragmentManager().popBackStack(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        Fragment screen;
        // An active configuration wins over saved profiles. Without either, the no-profile screen
        // shows.
        if (AppServices.INSTANCE.getRecorderController().getConfig() != null) {
            screen = new ActiveProfileFragment();
        } else if (ProfileStore.INSTANCE.profiles.isEmpty()) {
            screen = new NoProfileFragment();
        } else {
            screen = new HomeFragment();
        }
        showFragment(screen, null);
    }

    @Override
    public void onNoProfile() {
        showHome();
    }

    @Override
    public void onDismiss() {
        showHome();
    }

    @Override
    public void onNewTest() {
        showHome();
    }

    @Override
    public void onProfileChanged() {
        // While the settings are shown, a profile change keeps them in place.
        if (!(currentFragment() instanceof SettingsFragment)) {
            showHome();
        }
    }

    /** Leaving the recorder keeps what is being recorded. */
    @Override
    public void onSaveRequested() {
        RecorderEngine engine = AppServices.INSTANCE.getRecorderEngine();
        // An idle engine has nothing to save.
        if (engine.getState() != RecorderEngine.RecorderState.IDLE) {
            engine.saveRecord();
        }
    }

    @Override
    public void onRecordSelected(MicRecord record) {
        // Named on the back stack, so back returns to the recorder menu; showHome pops it.
        showFragment(PlayerFragment.newInstance(record), "player");
    }
}
