package support;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.jalbevex.listeningdevice.R;

/**
 * Writes to support: an e-mail to the support address with the app and device in its body.
 */
public final class FeedbackHelper {
    /**
     * rating is the review's star count, -1 when the user writes from Settings; source tells the
     * screen (0 Settings, 1 the review screen).
     */
    public static void contactSupport(Context context, int rating, int source) {
        // The first lines name the app, the Android release and the device model, so a mail from
        // either screen carries them.
        StringBuilder body = new StringBuilder()
                .append(context.getString(R.string.app_name)).append('\n')
                .append("Android ").append(Build.VERSION.RELEASE).append(", ").append(Build.MODEL).append('\n');
        // Settings passes -1, so its mail gets no rating line. Any rating of 0 or more is written.
        if (rating >= 0) {
            body.append(context.getString(R.string.feedback_rating, rating)).append('\n');
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + context.getString(R.string.support_email)));
        // Only source 1 gets the review subject. Any other value, Settings' 0 included, gets the
        // plain one.
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(source == 1 ? R.string.feedback_subject_review : R.string.feedback_subject));
        intent.putExtra(Intent.EXTRA_TEXT, body.toString());
        // Android refuses to start an activity from a non-Activity context unless it is given a
        // new task.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Without a mail app the user gets a toast instead of a crash.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.unable_to_open_app, Toast.LENGTH_SHORT).show();
        }
    }
}
