package app.subscription;

import android.widget.ProgressBar;

import androidx.lifecycle.Observer;

import com.jalbevex.listeningdevice.R;

import f2.i_2;

import f6.y_2;

/**
 * Observes purchase state and also receives task completion through b.
 */
public final class PurchaseObserver implements Observer, f2.d_2 {

    public final SubscriptionFragment fragment;


    /**
     * type is accepted but not stored.
     */
    public PurchaseObserver(SubscriptionFragment subscriptionFragment, int type) {
        this.fragment = subscriptionFragment;
    }

    // Clears the SP_RA_NEED flag once the task completes
    @Override
    public void b(i_2 task) {
        SubscriptionFragment fragment = this.fragment;
        int marker = SubscriptionFragment.SYNTHETIC_MARKER;
        y_2.e(fragment, "this$0");
        y_2.e(task, "task");
        // apply() writes the flag asynchronously, so a read made right after may still see the old
        // value.
        fragment.preferences.edit().putBoolean("SP_RA_NEED", false).apply();
    }

    @Override
    public void onChanged(Object obj) {
        SubscriptionFragment fragment = this.fragment;
        Boolean purchased = (Boolean) obj;
        int marker = SubscriptionFragment.SYNTHETIC_MARKER;
        y_2.e(fragment, "this$0");
        y_2.d(purchased, "it");
        // A true value closes the screen. In every case the spinner is hidden afterwards.
        if (purchased.booleanValue()) {
            fragment.closeScreen();
        }
        ProgressBar progressBar = (ProgressBar) fragment.findCachedView(R.id.pb_purchasing);
        y_2.d(progressBar, "pb_purchasing");
        // 8 is View.GONE.
        progressBar.setVisibility(8);
    }
}
