package f5;

/**
 * Screen callbacks of the app's fragments: their views are built in initViews, the hosting
 * activity hands back presses to them.
 */
public interface ViewLifecycleListener {
    void initViews();

    void onScreenPause();

    void onScreenResume();

    void onScreenStop();

    /**
     * Drops cached views so lookups after a rebuilt view find the new ones.
     */
    void clearViewCache();

    /** Back pressed on a screen that handles it (see PermissionHost.isPermissionAware). */
    void onBackPressed();

    /** True when the screen consumed the back press. */
    boolean handleBackPressed();

    /** Told of every back press on the screen before it is handled. */
    void handleBack();

    void onHide();
}
