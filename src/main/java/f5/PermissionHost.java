package f5;

/**
 * A screen that asks for runtime permissions and may handle the back press itself.
 */
public interface PermissionHost {
    /** True when the screen handles the back press itself. */
    boolean isPermissionAware();

    /**
     * One call per granted permission; refusals go to onPermissionDenied.
     */
    void onPermissionGranted(String permission);

    void onPermissionDenied(String permission);
}
