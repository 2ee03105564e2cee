package app.dallalin;

import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;

/**
 * Dialog button handler; action 0 stops the tone and exits the test, any other value releases the
 * recorder and cancels the dialog.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {

  public final DallaLinFragment fragment;

  public final int action;

  public DialogClickListener(final DallaLinFragment fragment, final int action) {
    this.action = action;
    this.fragment = fragment;
  }

  @Override
  public final void onClick(final DialogInterface di, final int index) {
    DallaLinFragment host;
    switch (action) {
        case 0:
            host = fragment;
            int zeroIndex = DallaLinFragment.ZERO_INDEX;
            Intrinsics.checkNotNullParameter(host, "this$0");
            host.toneGenerator.stop();
            DallaLinListener listener = host.fragmentListener;
            // Throws instead of continuing when fragmentListener was never assigned.
            if (listener == null) {
                Intrinsics.throwUninitializedPropertyAccessException("fragmentListener");
            }
            listener.onTestCancelled();
            return;

        default:
            host = fragment;
            zeroIndex = DallaLinFragment.ZERO_INDEX;
            Intrinsics.checkNotNullParameter(host, "this$0");
            // Releases the recorder before cancelling so the dialog's cancel path does not keep it
            // held.
            host.audioController.release();
            di.cancel();
            return;
    }
  }
}
