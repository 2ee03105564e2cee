/*
 * Handles clicks on the subscription screen's controls for one SubscriptionFragment. The type
 * given at construction picks the action, so one class can serve several buttons. Types 0 and 3
 * close the screen. Types 1 and 2 start a monthly or weekly purchase through the fragment's
 * PurchaseViewModel. Type 4 opens the privacy policy page, and any other value opens the terms of
 * use page. A purchase click here only shows the progress bar; hiding it is left to whatever
 * observes the purchase result.
 */
package app.subscription;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.viewmodel.PurchaseViewModel;

import com.jalbevex.listeningdevice.R;

import kotlin.jvm.internal.Intrinsics;

public final class ButtonClickListener implements View.OnClickListener {

    /**
     * Chooses the branch in onClick; values above 4, and negative values, fall to the terms-of-use
     * branch.
     */
    public final int type;
    public final SubscriptionFragment fragment;

    public ButtonClickListener(SubscriptionFragment subscriptionFragment, int type) {
        this.type = type;
        this.fragment = subscriptionFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0: {
                SubscriptionFragment fragment = this.fragment;
                // Fails fast with an exception if the listener was built with a null fragment;
                // every branch opens with the same check.
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                fragment.closeScreen();
                return;
            }
            case 1: {
                SubscriptionFragment fragment = this.fragment;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                PurchaseViewModel billingViewModel = fragment.billingViewModel;
                // billingViewModel must be set before a purchase button is clicked; if it is not,
                // the Kotlin helper throws, so the following throw null is never reached.
                if (billingViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("billingViewModel");
                    throw null;
                }
                // The progress bar is shown only when launchBillingFlow returns true. It is hidden
                // again by PurchaseObserver once a purchase result arrives.
                if (billingViewModel.launchBillingFlow(fragment.requireActivity(), "listening_device_access_monthly")) {
                    ProgressBar progressBar = (ProgressBar) fragment.findCachedView(R.id.pb_purchasing);
                    Intrinsics.checkNotNullExpressionValue(progressBar, "pb_purchasing");
                    progressBar.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            }
            case 2: {
                SubscriptionFragment fragment = this.fragment;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                PurchaseViewModel billingViewModel = fragment.billingViewModel;
                if (billingViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("billingViewModel");
                    throw null;
                }
                // Same flow as the monthly branch, with the weekly product id passed to
                // launchBillingFlow.
                if (billingViewModel.launchBillingFlow(fragment.requireActivity(), "listening_device_access_weekly")) {
                    ProgressBar progressBar = (ProgressBar) fragment.findCachedView(R.id.pb_purchasing);
                    Intrinsics.checkNotNullExpressionValue(progressBar, "pb_purchasing");
                    progressBar.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            }
            case 3: {
                SubscriptionFragment fragment = this.fragment;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                fragment.closeScreen();
                return;
            }
            case 4: {
                Fragment fragment = this.fragment;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // If no installed app can handle the VIEW intent for the link, startActivity
                // throws ActivityNotFoundException and a long toast is shown instead.
                try {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse(fragment.getString(R.string.privacy_policy_link)));
                    fragment.startActivity(intent);
                    return;
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(fragment.requireActivity(), fragment.requireActivity().getResources().getString(R.string.unable_to_open_page), Toast.LENGTH_LONG).show();
                    return;
                }
            }
            // Reached for any type other than 0 to 4, and opens the terms of use link with the
            // same fallback toast.
            default: {
                Fragment fragment = this.fragment;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                try {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse(fragment.getString(R.string.terms_of_use_link)));
                    fragment.startActivity(intent);
                    return;
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(fragment.requireActivity(), fragment.requireActivity().getResources().getString(R.string.unable_to_open_page), Toast.LENGTH_LONG).show();
                    return;
                }
            }
        }
    }
}
