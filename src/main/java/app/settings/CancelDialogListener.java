/*
 * Dialog button handler shared as five static instances. Each kind cancels the dialog, and kind 3
 * first releases the shared AudioController.
 */
package app.settings;

import android.content.DialogInterface;

import app.audio.AudioController;

public final class CancelDialogListener implements DialogInterface.OnClickListener {
    public static final CancelDialogListener cancelFirst = new CancelDialogListener(0);
    public static final CancelDialogListener cancelSecond = new CancelDialogListener(1);
    public static final CancelDialogListener cancelThird = new CancelDialogListener(2);
    public static final CancelDialogListener releaseAudioAndCancel = new CancelDialogListener(3);
    public static final CancelDialogListener cancelFifth = new CancelDialogListener(4);
    /**
     * Picks the branch in onClick. Kinds 0, 1, 2 and 4 behave the same way.
     */
    public final int kind;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                dialog.cancel();
                return;
            }
            case 1: {
                dialog.cancel();
                return;
            }
            case 2: {
                dialog.cancel();
                return;
            }
            case 3: {
                // Audio is released before the dialog is cancelled.
                AudioController.instance.release();
                dialog.cancel();
                return;
            }
            default: {
                dialog.cancel();
                return;
            }
        }
    }

    /**
     * Any kind other than 0 to 3 falls to the default branch and only cancels.
     */
    public CancelDialogListener(int kind) {
        this.kind = kind;
    }
}
