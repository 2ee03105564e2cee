package com.jalbevex.listeningdevice.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import com.jalbevex.listeningdevice.App;
import com.jalbevex.listeningdevice.ui.activities.extended.ExtActivityToolbar;

import androidx.lifecycle.ViewModelProvider;

import app.dallalin.AudiogramResultFragment;
import app.profile.AudioProfile;
import app.profile.ProfileStore;
import app.screens.LowLimitsFragment;
import app.screens.MyProfilesFragment;
import app.viewmodel.SharedViewModel;

/**
 * The saved profiles with their audiograms; deleting, and the subscribers' limit editor. The
 * result is 17908 once a profile was changed.
 */
public class MyProfilesActivity extends ExtActivityToolbar implements MyProfilesFragment.Callback,
        MyProfilesFragment.EmptyListener {
    /**
     * Neither RESULT_OK nor RESULT_CANCELED, so callers can tell a change from a plain return.
     */
    public static final int RESULT_PROFILE_CHANGED = 17908;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the store's count changes when a profile is saved or deleted
        ProfileStore.INSTANCE.count.observe(this, count -> {
            // observe delivers the current count on start, before RESUMED, so only changes made
            // while this activity is in front set the result. A save in the test activity comes
            // through onNewProfile instead.
            if (getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED)) {
                setResult(RESULT_PROFILE_CHANGED);
            }
        });
        if (savedInstanceState == null) {
            showFragment(new MyProfilesFragment(), null);
        }
    }

    @Override
    public void openTestScreen() {
        // Without a subscription only one stored profile may be tested, as on Home
        if (ProfileStore.INSTANCE.profiles.size() >= 2 && !App.getBillingRepository().hasActiveSubscription()) {
            // The test is not started.
            startActivity(new Intent(this, SubscriptionsActivity.class).putExtra("key subscription start from", 3));
            return;
        }
        // 9999 is matched in onActivityResult.
        startActivityForResult(new Intent(this, DallaLinActivity.class), 9999);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // DallaLinActivity sets RESULT_OK only after a profile was saved.
        if (requestCode == 9999 && resultCode == RESULT_OK) {
            onNewProfile();
        }
    }

    @Override
    public void openEditor() {
        showFragment(new LowLimitsFragment(), "editor");
    }

    /** The shared profile's audiogram. */
    @Override
    public void openProfileDetails() {
        SharedViewModel model = new ViewModelProvider(this).get(SharedViewModel.class);
        // setProfile must have run before; profile is null otherwise.
        AudioProfile profile = model.profile;
        // Overwrites profileBase with the stored profile; the level arrays are shared, not copied.
        model.profileBase.mode = profile.mode;
        model.profileBase.leftLevels = profile.leftLevels;
        model.profileBase.rightLevels = profile.rightLevels;
        model.profileBase.label = profile.label;
        model.profileBase.level = profile.level;
        showFragment(new AudiogramResultFragment(), "details");
    }

    /** The profile's noise level screen (Dectone). */
    @Override
    public void openProfile(String profileName) {
        Intent intent = new Intent(this, DectoneActivity.class);
        intent.putExtra("profile_uuid", profileName);
        startActivityForResult(intent, 28180);
    }

    /** A profile's details (their back and Finish finish the host) return to the list. */
    @Override
    public void finish() {
        if (currentFragment() instanceof AudiogramResultFragment) {
            // Any finish while the details are shown, onEmpty's too, returns to the list instead
            // of closing.
            getSupportFragmentManager().popBackStack();
            return;
        }
        super.finish();
    }

    @Override
    public void onNewProfile() {
        setResult(RESULT_PROFILE_CHANGED);
    }

    @Override
    public void onEmpty() {
        // Set before finish so the caller sees the change.
        setResult(RESULT_PROFILE_CHANGED);
        finish();
    }
}
