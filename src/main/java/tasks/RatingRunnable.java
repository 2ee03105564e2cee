package tasks;

import androidx.fragment.app.FragmentActivity;

import review.ReviewFragment;
import review.ReviewStarsFragment;
import support.FeedbackHelper;

/**
 * Runs after the stars were filled: four or five stars lead on to the store review screen, fewer
 * to writing to support and closing.
 */
public final class RatingRunnable implements Runnable {
    /**
     * The lowest rating that goes on to the store review. 3 or fewer goes to support.
     */
    public static final int GOOD_RATING = 4;
    public final int rating;
    public final ReviewStarsFragment fragment;

    public RatingRunnable(int rating, ReviewStarsFragment fragment) {
        this.rating = rating;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        FragmentActivity activity = fragment.getActivity();
        // This runs after a delay, so the fragment may have left its activity by then. In that
        // case it does nothing.
        if (activity == null || !fragment.isAdded()) {
            return;
        }
        if (rating >= GOOD_RATING) {
            // The review screen takes over the container of the stars screen.
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(fragment.getId(), new ReviewFragment())
                    .commit();
        } else {
            // Source 1 marks the review screen, and the rating goes into the mail body.
            FeedbackHelper.contactSupport(activity, rating, 1);
            activity.finish();
        }
    }
}
