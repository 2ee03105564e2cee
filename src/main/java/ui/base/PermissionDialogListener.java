/*
 * Click handler for PermissionFragment's permission dialogs, where the action given at
 * construction decides what a button does. Actions 0 and 2 open the system app-details settings
 * page for this package through startActivityForResult, with code 4785 for camera and 1785 for
 * audio, and PermissionFragment.onActivityResult rechecks the permission on return. Action 1
 * reports the camera as denied, and any other action reports record-audio as denied.
 */
package ui.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.jalbevex.listeningdevice.App;

import kotlin.jvm.internal.Intrinsics;

public final class PermissionDialogListener implements DialogInterface.OnClickListener {
    public final int action;
    public final PermissionFragment owner;

    @Override public final void onClick(DialogInterface dialog, int which) {
        switch (this.action) {
            // Example: the video dialog's positive button uses 0, so a click opens settings and
            // the return arrives with code 4785.
            case 0:
                PermissionFragment fragment = this.owner;
                int DEFAULT_VALUE = PermissionFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // The data URI is "package:" followed by the app's package name, which tells the
                // settings action which app's page to open.
                fragment.startActivityForResult(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse(Intrinsics.stringPlus("package:", App.getAppContext().getPackageName()))), 4785);
                return;
            case 1:
                PermissionFragment fragment2 = this.owner;
                int DEFAULT_VALUE2 = PermissionFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(fragment2, "this$0");
                fragment2.onPermissionDenied("android.permission.CAMERA");
                return;
            case 2:
                PermissionFragment fragment3 = this.owner;
                int DEFAULT_VALUE3 = PermissionFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(fragment3, "this$0");
                fragment3.startActivityForResult(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse(Intrinsics.stringPlus("package:", App.getAppContext().getPackageName()))), 1785);
                return;
            // This covers 3, the audio dialog's cancel button, and also any other unexpected
            // value.
            default:
                PermissionFragment fragment4 = this.owner;
                int DEFAULT_VALUE4 = PermissionFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(fragment4, "this$0");
                fragment4.onPermissionDenied("android.permission.RECORD_AUDIO");
                return;
        }
    }

    public PermissionDialogListener(PermissionFragment permissionFragment, int i) {
        this.action = i;
        this.owner = permissionFragment;
    }
}
