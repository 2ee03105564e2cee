/*
 * Fragment base that asks for permissions and sends the outcome to the onPermissionGranted and
 * onPermissionDenied hooks, which here only check their argument. requestRecordAudioPermission
 * records whether a rationale was due before asking. After a refusal, onRequestPermissionsResult
 * compares that record with the host's current answer, and when neither calls for a rationale it
 * shows a dialog offering the settings screen. onActivityResult rechecks the permission when the
 * user returns from that screen with code 1785 or 4785. Camera results take the same path under
 * request code 3752.
 */
package ui.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentHostCallback;

import com.jalbevex.listeningdevice.R;

import androidx.core.content.ContextCompat;

import f5.PermissionHost;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

import app.dallalin.DallaLinResultFragment;

public class PermissionFragment extends Fragment implements PermissionHost {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Emptied by clearViewCache unless a subclass overrides that method, as BaseViewFragment does.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    /**
     * Whether a rationale was due just before the last request. It is false when the fragment had
     * no host.
     */
    public boolean showRationale;

    @SuppressLint({"NewApi"})
    public final void requestRecordAudioPermission() {
        // 0 is PackageManager.PERMISSION_GRANTED. A permission that is already granted skips the
        // request and is reported as granted at once.
        if (ContextCompat.checkSelfPermission(requireContext(), "android.permission.RECORD_AUDIO") == 0) {
            onPermissionGranted("android.permission.RECORD_AUDIO");
            return;
        }
        // Only an added fragment can reach its host. Otherwise no rationale is assumed.
        FragmentHostCallback host = isAdded() ? getParentFragmentManager().getHost() : null;
        boolean shouldShow = false;
        if (host != null) {
            shouldShow = host.onShouldShowRequestPermissionRationale("android.permission.RECORD_AUDIO");
        }
        this.showRationale = shouldShow;
        String[] permissions = {"android.permission.RECORD_AUDIO"};
        // Permission request with request code 3752
        if (getHost() == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
        // The result reaches onRequestPermissionsResult with the code 3752.
        requestPermissions(permissions, 3752);
    }

    public final void showAudioSettingsDialog() {
        AlertDialog.Builder title = new AlertDialog.Builder(requireActivity()).setTitle(R.string.ad_title_permissions_bold);
        // Not cancelable
        title.setCancelable(false);
        // The buttons use PermissionDialogListener actions 2 and 3: open settings with code 1785,
        // or report record-audio as denied.
        title.setMessage(R.string.ad_message_permission_audio_record_settings).setPositiveButton(R.string.ad_button_settings, new PermissionDialogListener(this, 2)).setNegativeButton(R.string.ad_button_cancel, new PermissionDialogListener(this, 3)).create().show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    @SuppressLint({"NewApi"})
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        // An empty result is ignored, so grantResults is never indexed out of range.
        if (permissions.length == 0) {
            return;
        }
        // Only the first entry is checked, because requestRecordAudioPermission asks for a single
        // permission.
        if (requestCode == 3752 && Intrinsics.areEqual(permissions[0], "android.permission.RECORD_AUDIO")) {
            if (grantResults[0] == 0) {
                onPermissionGranted(permissions[0]);
            } else {
                FragmentHostCallback host = isAdded() ? getParentFragmentManager().getHost() : null;
                // The dialog appears only when neither the stored flag nor the host's current
                // answer calls for a rationale, and a missing host counts as no rationale.
                // Example: false before and false now shows the dialog, while true before and
                // false now reports denied.
                if ((host != null ? !host.onShouldShowRequestPermissionRationale("android.permission.RECORD_AUDIO") : true) && !this.showRationale) {
                    showAudioSettingsDialog();
                } else {
                    onPermissionDenied(permissions[0]);
                }
            }
        }
        // Camera shares request code 3752, so the two branches are told apart only by the name of
        // the first permission.
        if (requestCode == 3752 && Intrinsics.areEqual(permissions[0], "android.permission.CAMERA")) {
            if (grantResults[0] == 0) {
                onPermissionGranted(permissions[0]);
                return;
            }
            FragmentHostCallback host = isAdded() ? getParentFragmentManager().getHost() : null;
            // This is the audio test inverted: a rationale either now or before reports denied,
            // and otherwise the camera settings dialog with actions 0 and 1 is shown.
            if (!(host != null ? !host.onShouldShowRequestPermissionRationale("android.permission.CAMERA") : true) || this.showRationale) {
                onPermissionDenied(permissions[0]);
                return;
            }
            AlertDialog.Builder title = new AlertDialog.Builder(requireActivity()).setTitle(R.string.ad_title_permissions_bold);
            title.setCancelable(false);
            title.setMessage(R.string.ad_message_permission_video_record_settings).setPositiveButton(R.string.ad_button_settings, new PermissionDialogListener(this, 0)).setNegativeButton(R.string.ad_button_cancel, new PermissionDialogListener(this, 1)).create().show();
        }
    }

    public void onPermissionDenied(String permission) {
        Intrinsics.checkNotNullParameter(permission, "permission");
    }

    public void onPermissionGranted(String permission) {
        Intrinsics.checkNotNullParameter(permission, "permission");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String str;
        super.onActivityResult(requestCode, resultCode, data);
        // Only 1785 (audio) and 4785 (camera), the codes from the settings dialogs, are handled.
        // Any other code returns after the super call.
        if (requestCode != 1785) {
            if (requestCode == 4785) {
                // -1 is PERMISSION_DENIED. A denied permission is reported and then returns at the
                // next check, while a granted one (0) falls through to onPermissionGranted.
                if (ContextCompat.checkSelfPermission(requireActivity(), "android.permission.CAMERA") == -1) {
                    onPermissionDenied("android.permission.CAMERA");
                }
                if (ContextCompat.checkSelfPermission(requireActivity(), "android.permission.CAMERA") != 0) {
                    return;
                }
                str = "android.permission.CAMERA";
            } else {
                return;
            }
        } else {
            if (ContextCompat.checkSelfPermission(requireActivity(), "android.permission.RECORD_AUDIO") == -1) {
                onPermissionDenied("android.permission.RECORD_AUDIO");
            }
            if (ContextCompat.checkSelfPermission(requireActivity(), "android.permission.RECORD_AUDIO") != 0) {
                return;
            }
            str = "android.permission.RECORD_AUDIO";
        }
        onPermissionGranted(str);
    }

    /**
     * BaseViewFragment.handleBackPressed reports a back press as handled only when this returns
     * true.
     */
    @Override
    public boolean isPermissionAware() {
        // Only DallaLinResultFragment counts as aware of permissions.
        return this instanceof DallaLinResultFragment;
    }

    /**
     * Called from onDestroyView so that cached views do not outlive the fragment's view.
     */
    public void clearViewCache() {
        this.viewCache.clear();
    }
}
