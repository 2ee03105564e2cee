/*
 * Built by HomeFragment with an owner and a kind. onClick reads the owner's SharedViewModel at
 * click time, so the selected profile must be set before the button is pressed.
 */
package app.settings;

import android.content.DialogInterface;
import android.content.Intent;

import com.jalbevex.listeningdevice.ui.activities.DectoneActivity;

import kotlin.jvm.internal.Intrinsics;
import app.profile.AudioProfile;
import app.viewmodel.SharedViewModel;

/**
 * Dialog click handler for HomeFragment; kind 0 opens the noise level screen for the selected
 * profile, any other kind defers to onDialogAction.
 */
public final class ProfileDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final HomeFragment owner;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                HomeFragment owner = this.owner;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                Intent dectoneIntent = new Intent(owner.getContext(), DectoneActivity.class);
                SharedViewModel sharedViewModel = owner.sharedViewModel;
                AudioProfile selectedProfile = sharedViewModel.selectedProfile;
                // A null selected profile makes Intrinsics.checkNotNull throw a
                // NullPointerException. The profile's name travels under the profile_uuid extra.
                Intrinsics.checkNotNull(selectedProfile);
                dectoneIntent.putExtra("profile_uuid", selectedProfile.name);
                // Request code 28180 tags the result that DectoneActivity returns to HomeFragment.
                owner.startActivityForResult(dectoneIntent, 28180);
                return;
            }
            default: {
                HomeFragment owner = this.owner;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                owner.onDialogAction();
                return;
            }
        }
    }

    public ProfileDialogClickListener(HomeFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }
}
