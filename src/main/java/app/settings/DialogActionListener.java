package app.settings;

import android.content.Context;
import android.content.DialogInterface;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import rating.ReviewFlowListener;
import recording.RecorderClickListener;
import app.subscription.SubscriptionFragment;
import app.viewmodel.RecorderViewModel;

/**
 * Routes a dialog click to one of three screens; the constructor used sets type, and the type
 * decides how target is cast.
 */
public final class DialogActionListener implements DialogInterface.OnClickListener{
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
                ActiveProfileFragment target0 = (ActiveProfileFragment) target;
                Context context = target0.requireContext();
                Context appContext = context.getApplicationContext();
                // Use the dialog's own context when no application context is available.
                if (appContext == null) {
                    appContext = context;
                }
                ReviewManager manager = ReviewManagerFactory.create(appContext);
                Task<ReviewInfo> request = manager.requestReviewFlow();
                // The review flow starts after request b() is done, and ReviewFlowListener gets
                // both the manager and the fragment.
                request.addOnCompleteListener(new ReviewFlowListener(manager,target0));

                break;
            case 1:
                RecorderClickListener target1 = (RecorderClickListener) target;
                RecorderViewModel viewModel = target1.fragment.viewModel;
                // The recorder is stopped first so that getRecordingState() gives the state after
                // stopping, and every UI update below uses that state.
                viewModel.recorder.stopRecorder();
                int recordingState = viewModel.getRecordingState();
                target1.fragment.updateSwitchState(recordingState);
                // The action button is disabled only when the state is 0.
                target1.fragment.saveButton.setEnabled(recordingState != 0);
                target1.fragment.updateStartToggle(recordingState);
                target1.fragment.updateMarkerButton(recordingState);
                target1.fragment.onResume();
                dialog.cancel();
                break;
            case 2:
                SubscriptionFragment target2 = (SubscriptionFragment) target;
                Context context3 = target2.requireContext();
                Context appContext3 = context3.getApplicationContext();
                if (appContext3 == null) {
                    appContext3 = context3;
                }
                ReviewManager manager3 = ReviewManagerFactory.create(appContext3);
                Task<ReviewInfo> request3 = manager3.requestReviewFlow();
                request3.addOnCompleteListener(new ReviewFlowListener(manager3,target2));
                break;
            default:
                break;
        }
    }

}
