/*
 * Watches an androidx lifecycle Observer stream and reacts only while the owning fragment has a
 * test running: it stops the test through resetTest, then shows a warning dialog that cannot be
 * cancelled. The kind passed to the constructor decides which trigger the instance handles, which
 * message the dialog shows and what its OK button does. resetTest runs before the dialog is built,
 * so the test is already stopped when the warning appears.
 */
package app.dallalin;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;

import com.jalbevex.listeningdevice.R;

import app.audio.AudioController;

import app.settings.DialogButtonListener;

/**
 * Kind 0 aborts a running test on any notification. Any other kind aborts only when the observed
 * volume differs from the controller's maximum volume.
 */
public final class AbortWarningObserver implements Observer {
    public final int kind;
    public final DallaLinFragment owner;

    public AbortWarningObserver(DallaLinFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                DallaLinFragment dallaLinFragment = this.owner;
                // When no test is running, a notification does nothing at all.
                if (dallaLinFragment.testRunning) {
                    dallaLinFragment.resetTest();
                    AlertDialog.Builder builder = new AlertDialog.Builder(dallaLinFragment.requireActivity());
                    builder.setTitle(R.string.ad_title_warning_bold);
                    // Not cancelable, so the user has to press OK to close the warning.
                    builder.setCancelable(false);
                    builder.setMessage(R.string.ad_message_abort_hearing_test_device);
                    // The OK button of this branch has no action beyond closing the dialog.
                    builder.setPositiveButton(R.string.ad_button_ok, DialogButtonListener.noActionListener);
                    builder.create().show();
                    return;
                }
                return;
            default:
                DallaLinFragment dallaLinFragment2 = this.owner;
                // The payload is cast to Integer, so another type throws ClassCastException; a
                // null payload counts as a mismatch and aborts a running test.
                Integer volume = (Integer) obj;
                AudioController audioController = dallaLinFragment2.audioController;
                int maxVolume = audioController.maxVolume;
                // Abort when the observed volume no longer matches the level the test started with
                if ((volume == null || volume.intValue() != maxVolume) && dallaLinFragment2.testRunning) {
                    dallaLinFragment2.resetTest();
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(dallaLinFragment2.requireActivity());
                    builder2.setTitle(R.string.ad_title_warning_bold);
                    builder2.setCancelable(false);
                    builder2.setMessage(R.string.ad_message_abort_hearing_test_volume);
                    // Unlike kind 0, OK hands control back to the fragment through
                    // DialogClickListener with code 1.
                    builder2.setPositiveButton(R.string.ad_button_ok, new DialogClickListener(dallaLinFragment2, 1));
                    builder2.create().show();
                    return;
                }
                return;
        }
    }
}
