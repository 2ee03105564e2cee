/*
 * Routes dialog clicks for three screens through one listener, picking the behavior from a type
 * tag that the constructor sets. Two of the screens start an in-app review request and hand the
 * pending task to ReviewFlowListener along with their fragment. The recorder path stops recording
 * and resyncs the recorder screen's controls from the resulting state.
 */
package app.settings;

import android.content.Context;
import android.content.DialogInterface;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import rating.ReviewFlowListener;
import recording2.RecorderClickListener;
import app.subscription.SubscriptionFragment;
import app.viewmodel.RecorderViewModel;

public final class DialogActionListener implements DialogInterface.OnClickListener{
    /**
     * 0 means the active-profile screen, 1 the recorder click handler and 2 the subscription
     * screen; the tag decides how target is cast.
     */
    public final int type;
    public final Object target;


    public DialogActionListener(ActiveProfileFragment target){
        type = 0;
        this.target = target;
    }

    public DialogActionListener(RecorderClickListener target){
        type = 1;
        this.target = target;
    }

    public DialogActionListener(SubscriptionFragment target){
        type = 2;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which){
        switch (type){
            case 0:
                ActiveProfileFragment activeProfile = (ActiveProfileFragment) target;
                Context context = activeProfile.requireContext();
                Context appContext = context.getApplicationContext();
                // Falls back to the fragment's own context when no application context is
                // returned.
                if (appContext == null) {
                    appContext = context;
                }
                ReviewManager manager = ReviewManagerFactory.create(appContext);
                Task<ReviewInfo> request = manager.requestReviewFlow();
                // The review flow starts once the request is complete, and ReviewFlowListener gets
                // both the manager and the fragment.
                request.addOnCompleteListener(new ReviewFlowListener(manager,activeProfile));

                break;
            case 1:
                RecorderClickListener recorderClick = (RecorderClickListener) target;
                RecorderViewModel viewModel = recorderClick.fragment.viewModel;
                // Recording stops first, so the state read next is the state after stopping, and
                // every control is refreshed from that single value.
                viewModel.recorder.stopRecorder();
                int recordingState = viewModel.getRecordingState();
                recorderClick.fragment.updateSwitchState(recordingState);
                // Save stays available only for a non-zero state; state 0 disables it.
                recorderClick.fragment.saveButton.setEnabled(recordingState != 0);
                recorderClick.fragment.updateStartToggle(recordingState);
                recorderClick.fragment.updateMarkerButton(recordingState);
                // onResume() is invoked directly here rather than by the lifecycle.
                recorderClick.fragment.onResume();
                dialog.cancel();
                break;
            case 2:
                // Makes the same review request as case 0, but passes the subscription screen to
                // the listener.
                SubscriptionFragment subscription = (SubscriptionFragment) target;
                Context subscriptionContext = subscription.requireContext();
                Context subscriptionAppContext = subscriptionContext.getApplicationContext();
                if (subscriptionAppContext == null) {
                    subscriptionAppContext = subscriptionContext;
                }
                ReviewManager subscriptionManager = ReviewManagerFactory.create(subscriptionAppContext);
                Task<ReviewInfo> subscriptionRequest = subscriptionManager.requestReviewFlow();
                subscriptionRequest.addOnCompleteListener(new ReviewFlowListener(subscriptionManager,subscription));
                break;
            default:
                break;
        }
    }

}
