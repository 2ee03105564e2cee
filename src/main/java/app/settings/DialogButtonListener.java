/*
 * Provides shared dialog button listeners whose behavior is fixed by an integer type: cancel, do
 * nothing, stop audio and then cancel, or cancel.
 */
package app.settings;

import android.content.DialogInterface;

import app.audio.AudioController;

public final class DialogButtonListener implements DialogInterface.OnClickListener{
    public final int type;

    /**
     * Reusable instances. Types 0 and 3 behave the same, because type 3 falls to the default
     * branch.
     */
    public static final DialogButtonListener cancelListener = new DialogButtonListener(0);
    public static final DialogButtonListener noActionListener = new DialogButtonListener(1);
    public static final DialogButtonListener stopAudioListener = new DialogButtonListener(2);
    public static final DialogButtonListener dismissListener = new DialogButtonListener(3);

    public DialogButtonListener(int type){
        this.type = type;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which){
        switch (type){
            case 0:
                dialog.cancel();
                break;
            case 1:
                break;
            case 2:
                // Playback stops before the dialog is cancelled.
                AudioController.instance.stop();
                dialog.cancel();
                break;
            default:
                dialog.cancel();
                break;
        }
    }

}
