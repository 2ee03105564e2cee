package app.settings;

import android.content.Context;
import android.content.DialogInterface;

import j3.f_2;
import j3.i_2;
import rating.ReviewFlowListener;
import recorder.RecorderCallback;
import recorder.RecorderFragment;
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

    public DialogActionListener(RecorderFragment.Callback target){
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
                Context context = target0.j0();
                Context appContext = context.getApplicationContext();
                // Use the dialog's own context when no application context is available.
                if (appContext == null) {
                    appContext = context;
                }
                f_2 manager = new f_2(new i_2(appContext));
                f2.i_2 request = manager.b();
                // The review flow starts after request b() is done, and ReviewFlowListener gets
                // both the manager and the fragment.
                request.b(new ReviewFlowListener(manager,target0));

                break;
            case 1:
                RecorderCallback target1 = (RecorderCallback) target;
                RecorderViewModel viewModel = target1.fragment.viewModel;
                // The recorder is stopped first so that getRecordingState() gives the state after
                // stopping, and every UI update below uses that state.
                viewModel.recorder.stopRecorder();
                int recordingState = viewModel.getRecordingState();
                target1.fragment.onStateChanged(recordingState);
                // The action button is disabled only when the state is 0.
                target1.fragment.actionButton.setEnabled(recordingState != 0);
                target1.fragment.updateLabels(recordingState);
                target1.fragment.updateButtons(recordingState);
                target1.fragment.refresh();
                dialog.cancel();
                break;
            case 2:
                SubscriptionFragment target2 = (SubscriptionFragment) target;
                Context context3 = target2.j0();
                Context appContext3 = context3.getApplicationContext();
                if (appContext3 == null) {
                    appContext3 = context3;
                }
                f_2 manager3 = new f_2(new i_2(appContext3));
                f2.i_2 request3 = manager3.b();
                request3.b(new ReviewFlowListener(manager3,target2));
                break;
            default:
                break;
        }
    }

}
