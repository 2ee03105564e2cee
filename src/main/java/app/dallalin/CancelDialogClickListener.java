/*
 * Negative-button handler for the abort-saving prompt; it only cancels the dialog and does not
 * keep the fragment it is given.
 */
package app.dallalin;

import android.content.DialogInterface;

public class CancelDialogClickListener implements DialogInterface.OnClickListener {
    public CancelDialogClickListener(DallaLinResultFragment fragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        dialog.cancel();
    }
}
