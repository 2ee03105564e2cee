/*
 * Handles the answer to a review-info request. If the request succeeded and the fragment still has
 * an activity, it launches the review flow with that info and attaches a follow-up listener chosen
 * by the fragment's type. Both constructors store the fragment under the common Fragment type, and
 * onComplete casts it back.
 */
package rating;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;

import app.settings.ActiveProfileFragment;
import app.settings.MicSwitcherListener;
import app.subscription.PurchaseObserver;
import app.subscription.SubscriptionFragment;

/**
 * Once Play has answered the review request, launches its in-app review flow; when that ends, the
 * screen's listener clears the review prompt.
 */
public final class ReviewFlowListener implements OnCompleteListener<ReviewInfo> {
    public final ReviewManager manager;
    public final Fragment fragment;

    public ReviewFlowListener(ReviewManager manager, ActiveProfileFragment fragment) {
        this.manager = manager;
        this.fragment = fragment;
    }

    public ReviewFlowListener(ReviewManager manager, SubscriptionFragment fragment) {
        this.manager = manager;
        this.fragment = fragment;
    }

    @Override
    public void onComplete(Task<ReviewInfo> request) {
        FragmentActivity activity = fragment.getActivity();
        // A failed request, or a fragment no longer attached to an activity, ends here without
        // doing anything, since launching the flow needs an activity.
        if (!request.isSuccessful() || activity == null) {
            return;
        }
        Task<Void> flow = manager.launchReviewFlow(activity, request.getResult());
        // The field is final and set only by the two constructors, so anything that is not an
        // ActiveProfileFragment here is a SubscriptionFragment and the cast holds.
        if (fragment instanceof ActiveProfileFragment) {
            flow.addOnCompleteListener(new MicSwitcherListener((ActiveProfileFragment) fragment, 2));
        } else {
            flow.addOnCompleteListener(new PurchaseObserver((SubscriptionFragment) fragment, 1));
        }
    }
}
