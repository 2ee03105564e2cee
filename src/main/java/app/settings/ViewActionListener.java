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

/**
 * One click listener for several screens; the order of the type numbers does not follow the order
 * of the constructors.
 */
public final class ViewActionListener implements View.OnClickListener{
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
                ActiveProfileFragment target0 = (ActiveProfileFragment) target;
                // Without a subscription only one stored profile may be tested
                if(ProfileStore.INSTANCE.profiles.size() < 2 || App.getBillingRepository().hasActiveSubscription()) {
                    target0.isReady = true;
                    // isReady is set before the test starts, so MicSwitcherListener will skip its
                    // next no-profile callback once.
                    target0.startActivityForResult(new Intent(target0.requireContext(), DallaLinActivity.class), 38180);
                }else{
                    Intent subscriptionIntent = new Intent(target0.requireActivity(), SubscriptionsActivity.class);
                    // The extra tells the subscription screen where it was opened from; this
                    // screen sends 3.
                    subscriptionIntent.putExtra("key subscription start from", 3);
                    target0.startActivity(subscriptionIntent);
                }
                break;
            case 1:
                NoProfileFragment target1 = (NoProfileFragment) target;
                target1.startActivityForResult(new Intent(target1.requireContext(), DallaLinActivity.class), 9999);
                break;
            case 2:
                AudiogramResultFragment target2 = (AudiogramResultFragment) target;
                target2.requireActivity().finish();
                break;
            case 3:
                LowLimitsFragment target3 = (LowLimitsFragment) target;
                ProfileStore profileStore = ProfileStore.INSTANCE;
                // The temporary profile is stored before going back, so the previous screen can
                // already see it.
                profileStore.addProfile(target3.sharedViewModel.profile);
                target3.requireActivity().onBackPressed();
                break;
            case 4:
                PurchaseFragment target4 = (PurchaseFragment) target;
                // The store subscription page for this app's own package.
                final String subsUrl = "https://play.google.com/store/account/subscriptions?&package=" + target4.requireContext().getPackageName();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(subsUrl));
                try{
                    target4.startActivity(intent);
                }catch (ActivityNotFoundException e){
                    Toast.makeText(target4.requireActivity(),target4.requireActivity().getResources().getString(R.string.restoring_not_available),Toast.LENGTH_LONG).show();
                }
                break;
            case 5:
                ReviewStarsFragment target5 = (ReviewStarsFragment) target;
                target5.requireActivity().finish();
                break;
            default:
                break;
        }
    }
}
