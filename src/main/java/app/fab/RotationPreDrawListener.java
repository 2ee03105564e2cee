package app.fab;

import android.view.ViewTreeObserver;

import com.google.android.material.floatingactionbutton.FloatingActionButtonImpl;

/**
 * Pushes the button's current rotation into the impl before each draw, so the impl only re-runs
 * updateFromViewRotation() when the rotation has actually changed.
 */
public class RotationPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final FloatingActionButtonImpl fab;

    public RotationPreDrawListener(FloatingActionButtonImpl fab) {
        this.fab = fab;
    }

    @Override
    public boolean onPreDraw() {
        FloatingActionButtonImpl fab = this.fab;
        float rotation = fab.view.getRotation();
        if (fab.rotation != rotation) {
            fab.rotation = rotation;
            fab.updateFromViewRotation();
        }

        // Returning true lets the current draw pass go ahead.
        return true;
    }
}
