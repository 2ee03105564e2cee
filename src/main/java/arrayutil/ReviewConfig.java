package arrayutil;

/**
 * When to ask for a review: reviewDelay (Remote Config AppAndroidReview) 0 never sends the user to
 * the review screen before a new test.
 */
public final class ReviewConfig {
    public final long reviewDelay;

    /**
     * A key missing from Remote Config reads as 0, which turns the review screen off.
     */
    public ReviewConfig(long reviewDelay) {
        this.reviewDelay = reviewDelay;
    }
}
