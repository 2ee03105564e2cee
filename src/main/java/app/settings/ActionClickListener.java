/*
 * Handles two kinds of click, chosen by the constructor used. A HomeFragment with a ReviewConfig
 * sends a tap to the subscription screen, the hearing test or the review screen. An array of star
 * images with a ReviewStarsFragment redraws the stars and passes the chosen rating to a
 * RatingRunnable on the main thread.
 */
package app.settings;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.jalbevex.listeningdevice.App;
import com.jalbevex.listeningdevice.R;
import com.jalbevex.listeningdevice.ui.activities.DallaLinActivity;
import com.jalbevex.listeningdevice.ui.activities.ReviewActivity;
import com.jalbevex.listeningdevice.ui.activities.SubscriptionsActivity;

import review.ReviewStarsFragment;
import arrayutil.ReviewConfig;
import tasks.RatingRunnable;
import app.viewmodel.SharedViewModel;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * 0 for the home-screen button and 1 for the star row. Only the matching constructor sets it,
     * so the casts in onClick match the stored objects.
     */
    public final int kind;
    public final Object target;
    public final Object argument;

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                HomeFragment fragment = (HomeFragment) this.target;
                ReviewConfig reviewConfig = (ReviewConfig) this.argument;
                SharedViewModel sharedViewModel = fragment.sharedViewModel;
                Intent launchIntent;
                // Two or more profiles without an active subscription open the subscription
                // screen, with the start extra set to 3. A single profile, or a paying user, goes
                // on to the test or the review.
                boolean hasMultipleProfiles = fragment.profilesAdapter.items.size() >= 2;
                if (hasMultipleProfiles && !App.getBillingRepository().hasActiveSubscription()) {
                    launchIntent = new Intent(fragment.requireContext(), SubscriptionsActivity.class);
                    launchIntent.putExtra("key subscription start from", 3);
                } else {
                    // With no review wanted, or with a zero review delay, the hearing test opens
                    // straight from the activity and the review screen is skipped.
                    if (!fragment.reviewWanted || reviewConfig.reviewDelay == 0L) {
                        Intent testIntent = new Intent(fragment.requireContext(), DallaLinActivity.class);
                        fragment.requireActivity().startActivity(testIntent);
                        return;
                    }
                    // A wanted review with a non-zero delay opens the review screen, which the
                    // fragment starts below.
                    launchIntent = new Intent(fragment.requireActivity(), ReviewActivity.class);
                }
                fragment.startActivity(launchIntent);
                return;
            }
            default: {
                ImageView[] starsArray = (ImageView[]) this.target;
                ReviewStarsFragment fragment = (ReviewStarsFragment) this.argument;
                int length = starsArray.length;
                // Stays -1 until the tapped star has been passed; that change is what switches
                // every later star to the empty image.
                int selectedIndex = -1;
                // Stars up to and including the tapped one are filled, the rest emptied
                for (int index = 0; index < length; index++) {
                    ImageView star = starsArray[index];
                    starsArray[index].setImageResource(selectedIndex == -1
                            ? R.drawable.svg_rate_star_fill : R.drawable.svg_rate_star_empty);
                    if (view.getId() == star.getId()) {
                        selectedIndex = index;
                    }
                }
                // The rating is one-based. Tapping the third of five stars fills indices 0 to 2
                // and posts 3. If no star matches the tapped view, all stay filled and 0 is
                // posted. The runnable runs 200 ms after the images are set.
                new Handler(Looper.getMainLooper()).postDelayed(new RatingRunnable(selectedIndex + 1, fragment), 200L);
                return;
            }
        }
    }

    public ActionClickListener(HomeFragment target, ReviewConfig argument) {
        this.kind = 0;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Kind 1: the array holds every star of the row, so one tap can redraw them all.
     */
    public ActionClickListener(ImageView[] target, ReviewStarsFragment argument) {
        this.kind = 1;
        this.target = target;
        this.argument = argument;
    }
}
