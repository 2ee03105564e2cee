/*
 * OK handler for the duplicate-name warning; it only cancels the dialog, and the user stays on the
 * save screen.
 */
package app.dallalin;

import android.content.DialogInterface;

public class DismissDialogClickListener implements DialogInterface.OnClickListener {
    public DismissDialogClickListener(DallaLinResultFragment fragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        dialog.cancel();
    }
}
