/*
 * Handles the positive button of the abort-saving prompt by telling the fragment's attached
 * listener that saving was cancelled, so the host can leave the save screen.
 */
package app.dallalin;

import android.content.DialogInterface;

public class AbortSaveClickListener implements DialogInterface.OnClickListener {
    public final DallaLinResultFragment fragment;

    @Override
    public void onClick(DialogInterface dialog, int i) {
        this.fragment.listener.onCancelSave();
    }

    public AbortSaveClickListener(DallaLinResultFragment fragment) {
        this.fragment = fragment;
    }
}
