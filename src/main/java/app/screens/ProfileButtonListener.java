/*
 * Click handler for the two edit buttons on the profile carousel. Both buttons require an active
 * subscription. Without one, the click opens SubscriptionsActivity with a number identifying which
 * button sent the user. With a subscription, the current page's profile is put into the
 * activity-scoped SharedViewModel. Button type 0 then opens that profile by name, and any other
 * type opens the editor.
 */
package app.screens;

import android.content.Intent;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import app.viewmodel.SharedViewModel;
import com.jalbevex.listeningdevice.App;
import com.jalbevex.listeningdevice.ui.activities.SubscriptionsActivity;

/** Listens for profile button clicks. */
public final class ProfileButtonListener implements View.OnClickListener {

    public final MyProfilesFragment fragment;
    public final int buttonType;

    /**
     * MyProfilesFragment passes 0 for the high-ability button and 1 for the edit button.
     */
    public ProfileButtonListener(MyProfilesFragment fragment, int button) {
        buttonType = button;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Any type other than 0 takes the editor branch.
        switch (buttonType) {
            case 0: // edit high ability
                if (!App.getBillingRepository().hasActiveSubscription()) {
                    Intent launcher = new Intent(fragment.requireContext(), SubscriptionsActivity.class);
                    // Extra value 6 marks the high-ability button. The editor branch sends 5.
                    launcher.putExtra("key subscription start from", 6);
                    fragment.startActivity(launcher);
                } else {
                    // share profile and open it
                    SharedViewModel sharedViewModel = new ViewModelProvider(fragment.requireActivity()).get(SharedViewModel.class);
                    // Both reads use the pager's current item, so the shared profile and the
                    // opened name refer to the same entry.
                    sharedViewModel.setProfile(fragment.profiles.get(fragment.viewPager.getCurrentItem()));
                    fragment.callback.openProfile(fragment.profiles.get(fragment.viewPager.getCurrentItem()).name);
                }
                return;
            default: // edit profile
                if (!App.getBillingRepository().hasActiveSubscription()) {
                    Intent launcher = new Intent(fragment.requireContext(), SubscriptionsActivity.class);
                    launcher.putExtra("key subscription start from", 5);
                    fragment.startActivity(launcher);
                } else {
                    // share profile and start editor
                    SharedViewModel sharedViewModel = new ViewModelProvider(fragment.requireActivity()).get(SharedViewModel.class);
                    sharedViewModel.setProfile(fragment.profiles.get(fragment.viewPager.getCurrentItem()));
                    fragment.callback.openEditor();
                }
                return;
        }
    }
}
