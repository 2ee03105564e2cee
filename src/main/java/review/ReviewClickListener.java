/*
 * Handles both buttons of the review prompt, choosing the action by mode: 0 opens the app's store
 * listing and, once that opens, records that the prompt is no longer needed and closes the
 * activity; any other mode only closes the activity.
 */
package review;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.jalbevex.listeningdevice.App;
import com.jalbevex.listeningdevice.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

import android.preference.PreferenceManager;

public final class ReviewClickListener implements View.OnClickListener {
    public final ReviewFragment fragment;
    /**
     * ReviewFragment passes 0 for the review button and 1 for btn_next_time; every non-zero value
     * behaves the same.
     */
    public final int mode;

    @Override
    public final void onClick(View view) {
        Fragment host;
        switch (this.mode) {
            case 0:
                ReviewFragment fragment = this.fragment;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Object[] formatArgs = new Object[]{fragment.requireContext().getPackageName()};
                String url = String.format("market://details?id=%1$s", Arrays.copyOf(formatArgs, 1));
                Intrinsics.checkNotNullExpressionValue(url, "format(format, *args)");
                Uri uri = Uri.parse(url);

                // The preference write and finish run only if startActivity succeeds; when no app
                // handles the market link, a toast is shown, SP_RA_NEED keeps its value and the
                // activity stays open.
                try {
                    fragment.startActivity(new Intent("android.intent.action.VIEW", uri));
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
                    preferences.edit().putBoolean("SP_RA_NEED", false).apply();
                    fragment.requireActivity().finish();
                } catch (ActivityNotFoundException e) {
                    host = fragment;
                    Toast.makeText(host.requireContext(), host.getString(R.string.unable_to_open_app), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                host = this.fragment;
                Intrinsics.checkNotNullParameter(host, "this$0");
                host.requireActivity().finish();
        }

    }

    public ReviewClickListener(ReviewFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }
}
