/*
 * OK handler for the failed-save warning: it calls the listener's onSaveProfile and then cancels
 * the dialog, so the host moves on after a failed add.
 */
package app.dallalin;

import android.content.DialogInterface;

public class SaveFailedClickListener implements DialogInterface.OnClickListener {
    public final DallaLinResultFragment fragment;

    public SaveFailedClickListener(DallaLinResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        this.fragment.listener.onSaveProfile();
        dialog.cancel();
    }
}
