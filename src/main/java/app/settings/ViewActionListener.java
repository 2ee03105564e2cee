/*
 * Serves the click handlers for six screens from a single listener class, choosing the action from
 * a type tag that each constructor sets. The actions start a new test in DallaLinActivity for a
 * result, save a profile, open the store's subscription page, or close the current activity. The
 * test path from the active-profile screen is limited by the number of stored profiles unless a
 * subscription is active.
 */
package app.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.jalbevex.listeningdevice.App;
import com.jalbevex.listeningdevice.R;
import com.jalbevex.listeningdevice.ui.activities.DallaLinActivity;
import com.jalbevex.listeningdevice.ui.activities.SubscriptionsActivity;

import app.dallalin.AudiogramResultFragment;
import app.profile.ProfileStore;
import purchase.PurchaseFragment;
import review.ReviewStarsFragment;
import app.screens.LowLimitsFragment;

public final class ViewActionListener implements View.OnClickListener{
    /**
     * Tags run from 0 to 5 and do not follow constructor order; any other value does nothing.
     */
    public final int type;
    public final Object target;

    public ViewActionListener(NoProfileFragment target){
        type = 1;
        this.target = target;
    }

    public ViewActionListener(LowLimitsFragment target){
        type = 3;
        this.target = target;
    }

    public ViewActionListener(AudiogramResultFragment target){
        type = 2;
        this.target = target;
    }

    public ViewActionListener(PurchaseFragment target){
        type = 4;
        this.target = target;
    }

    public ViewActionListener(ReviewStarsFragment target){
        type = 5;
        this.target = target;
    }

    public ViewActionListener(ActiveProfileFragment target){
        type = 0;
        this.target = target;
    }

    @Override
    public final void onClick(View view){
        switch (type){
            case 0:
                ActiveProfileFragment activeProfile = (ActiveProfileFragment) target;
                // Without a subscription only one stored profile may be tested
                if(ProfileStore.INSTANCE.profiles.size() < 2 || App.getBillingRepository().hasActiveSubscription()) {
                    activeProfile.newTestStarted = true;
                    // newTestStarted is set before the test starts, so MicSwitcherListener will skip its
                    // next no-profile callback once.
                    activeProfile.startActivityForResult(new Intent(activeProfile.requireContext(), DallaLinActivity.class), 38180);
                }else{
                    Intent subscriptionIntent = new Intent(activeProfile.requireActivity(), SubscriptionsActivity.class);
                    subscriptionIntent.putExtra("key subscription start from", 3);
                    activeProfile.startActivity(subscriptionIntent);
                }
                break;
            case 1:
                NoProfileFragment noProfile = (NoProfileFragment) target;
                // Started for a result with request code 9999; no profile-count or subscription
                // check applies here.
                noProfile.startActivityForResult(new Intent(noProfile.requireContext(), DallaLinActivity.class), 9999);
                break;
            case 2:
                AudiogramResultFragment audiogramResult = (AudiogramResultFragment) target;
                // Closes the hosting activity, not just the fragment.
                audiogramResult.requireActivity().finish();
                break;
            case 3:
                LowLimitsFragment lowLimits = (LowLimitsFragment) target;
                ProfileStore profileStore = ProfileStore.INSTANCE;
                // The shared view model's profile is added to the store before navigating back.
                profileStore.addProfile(lowLimits.sharedViewModel.profile);
                lowLimits.requireActivity().onBackPressed();
                break;
            case 4:
                PurchaseFragment purchaseScreen = (PurchaseFragment) target;
                // Builds a store address that carries this app's package name and opens it with
                // ACTION_VIEW.
                final String subsUrl = "https://play.google.com/store/account/subscriptions?&package=" + purchaseScreen.requireContext().getPackageName();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(subsUrl));
                try{
                    purchaseScreen.startActivity(intent);
                }catch (ActivityNotFoundException e){
                    Toast.makeText(purchaseScreen.requireActivity(),purchaseScreen.requireActivity().getResources().getString(R.string.restoring_not_available),Toast.LENGTH_LONG).show();
                }
                break;
            case 5:
                ReviewStarsFragment reviewStars = (ReviewStarsFragment) target;
                // Like case 2, this finishes the whole hosting activity.
                reviewStars.requireActivity().finish();
                break;
            default:
                break;
        }
    }
}
