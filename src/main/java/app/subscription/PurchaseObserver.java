/*
 * Ties purchase results and a task completion back to the subscription screen. A true purchase
 * result closes the screen, and every result hides the purchase progress bar that
 * ButtonClickListener shows. Completion of any task, successful or not, stores false under
 * SP_RA_NEED in the fragment's shared preferences.
 */
package app.subscription;

import android.view.View;
import android.widget.ProgressBar;

import androidx.lifecycle.Observer;

import com.jalbevex.listeningdevice.R;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import kotlin.jvm.internal.Intrinsics;

/**
 * Observes purchase state and also receives task completion through onComplete.
 */
public final class PurchaseObserver implements Observer, OnCompleteListener {

    public final SubscriptionFragment fragment;


    public PurchaseObserver(SubscriptionFragment subscriptionFragment, int type) {
        this.fragment = subscriptionFragment;
    }

    // Clears the SP_RA_NEED flag once the task completes
    @Override
    public void onComplete(Task task) {
        SubscriptionFragment fragment = this.fragment;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(task, "task");
        // apply writes the change asynchronously, and the task's result is not inspected before
        // writing.
        fragment.prefs.edit().putBoolean("SP_RA_NEED", false).apply();
    }

    @Override
    public void onChanged(Object obj) {
        SubscriptionFragment fragment = this.fragment;
        Boolean purchased = (Boolean) obj;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // A null value fails here with an exception before any UI change is made.
        Intrinsics.checkNotNullExpressionValue(purchased, "it");
        if (purchased.booleanValue()) {
            fragment.closeScreen();
        }
        // Runs whether or not the purchase succeeded, so a false result also clears the spinner.
        ProgressBar progressBar = (ProgressBar) fragment.findCachedView(R.id.pb_purchasing);
        Intrinsics.checkNotNullExpressionValue(progressBar, "pb_purchasing");
        progressBar.setVisibility(View.GONE);
    }
}
