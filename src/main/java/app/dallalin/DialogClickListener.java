package app.dallalin;

import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;

/**
 * Dialog button handler; action 0 stops the tone and exits the test, any other value releases the
 * recorder and cancels the dialog.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {

  public final DallaLinFragment host;

  public final int action;

  public DialogClickListener(final DallaLinFragment host, final int action) {
    this.action = action;
    this.host = host;
  }

  @Override
  public final void onClick(final DialogInterface di, final int index) {
    switch (action) {
        case 0:
            host.toneGenerator.stop();
            DallaLinListener listener = host.fragmentListener;
            // Throws instead of continuing when fragmentListener was never assigned.
            if (listener == null) {
                Intrinsics.throwUninitializedPropertyAccessException("fragmentListener");
            }
            listener.onTestCancelled();
            return;

        default:
            // Releases the recorder before cancelling so the dialog's cancel path does not keep it
            // held.
            host.audioController.release();
            di.cancel();
            return;
    }
  }
}
