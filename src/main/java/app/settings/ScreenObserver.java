/*
 * LiveData observer for HomeFragment with two modes. Kind 0 takes a Boolean and shows the
 * Bluetooth delay warning. Any other kind takes a list and hands it to the profiles adapter for a
 * full redraw.
 */
package app.settings;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;

import com.jalbevex.listeningdevice.R;

import adapter.ProfilesAdapter;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ScreenObserver implements Observer {
    public final int kind;
    public final HomeFragment owner;

    @Override
    public final void onChanged(Object object) {
        switch (this.kind) {
            case 0: {
                HomeFragment owner = this.owner;
                Boolean showWarning = (Boolean) object;
                // A null value counts as true. Setting the flag to false below calls this observer
                // again with false, which skips the dialog.
                if (showWarning == null || showWarning) {
                    LayoutInflater layoutInflater = owner.getLayoutInflater();
                    View dialogView = layoutInflater.inflate(R.layout.alert_dialog_bluetooth_delay, null);
                    TextView messageDelay = (TextView) dialogView.findViewById(R.id.message_delay);
                    // LinkMovementMethod makes the links in the HTML message tappable.
                    messageDelay.setMovementMethod(LinkMovementMethod.getInstance());
                    messageDelay.setText(Html.fromHtml(owner.getResources().getString(R.string.ad_message_alert_delay_link)));
                    AlertDialog.Builder builder = new AlertDialog.Builder(owner.requireContext());
                    builder.setTitle(R.string.ad_title_warning_bold);
                    builder.setView(dialogView);
                    // The OK button only cancels the dialog.
                    builder.setPositiveButton(R.string.ad_button_ok, CancelDialogListener.cancelFirst);
                    final AlertDialog dialog = builder.create();
                    dialog.show();
                    // shown once per activation
                    owner.sharedViewModel.bluetoothDelay.setValue(false);
                }
                return;
            }
            default: {
                HomeFragment owner = this.owner;
                List it = (List) object;
                ProfilesAdapter adapter = owner.profilesAdapter;
                Intrinsics.checkNotNullExpressionValue(it, "it");
                // The adapter holds the given list object itself, and notifyDataSetChanged rebinds
                // every row.
                adapter.items = it;
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    public ScreenObserver(HomeFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }
}
