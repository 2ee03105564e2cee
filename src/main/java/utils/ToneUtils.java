package utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.jalbevex.listeningdevice.R;

import app.audio.ToneGenerator;
import app.settings.CancelDialogListener;
import audiogram.AudiogramConstants;

/**
 * Small helpers of the tone screens.
 */
public final class ToneUtils {
    /** Level of the reference tone in dB. */
    public static final double REFERENCE_DB = -40.0;

    /** Tells the user that the test needs headphones and a quiet place. */
    public static void showNoiseWarning(Context context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.ad_title_warning_bold)
                .setMessage(R.string.ad_message_connect_headphones)
                .setPositiveButton(R.string.ad_button_ok, CancelDialogListener.cancelFirst)
                .create()
                .show();
    }

    /** Plays 1 kHz to both ears at the reference level for one second. */
    public static void playReferenceTone(Context context) {
        ToneGenerator generator = new ToneGenerator();
        // 1000 Hz at REFERENCE_DB, -40 dB. The tone is stopped by the delayed call below.
        generator.playTone(1000.0, 1.0, REFERENCE_DB, 1.0, 0);
        // The stop is posted to the main thread one second later, so this call returns while the
        // tone plays.
        new Handler(Looper.getMainLooper()).postDelayed(generator::stopTone, 1000L);
    }

    /** The icon of a profile level; the notification's variant is the same icon. */
    public static int getLevelIcon(int level, boolean notification) {
        // The notification flag does not change the result.
        return AudiogramConstants.getIconRes(level);
    }
}
