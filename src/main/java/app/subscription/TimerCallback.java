/*
 * Updates the countdown on the subscription screen from Handler messages whose what field holds
 * the seconds left. Each message writes that number into the timer text. When it reaches 0, the
 * timer is made invisible and the close button is shown. The type given at construction selects a
 * branch, and both branches update the same views in the same way.
 */
package app.subscription;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbevex.listeningdevice.R;

import kotlin.jvm.internal.Intrinsics;

public final class TimerCallback implements Handler.Callback {

    /**
     * 0 selects the first branch; any other value selects the default branch.
     */
    public final int type;
    public final SubscriptionFragment fragment;

    public TimerCallback(SubscriptionFragment subscriptionFragment, int type) {
        this.type = type;
        this.fragment = subscriptionFragment;
    }

    // message.what carries the remaining seconds; at 0 the timer is hidden and the close button shown
    @Override
    public final boolean handleMessage(Message message) {
        switch (this.type) {
            case 0: {
                SubscriptionFragment fragment = this.fragment;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(message, "it");
                if (message.what == 0) {
                    TextView timerView = (TextView) fragment.findCachedView(R.id.tv_timer);
                    // Each view lookup is checked for null, so the handler leaves alone any view
                    // it cannot find.
                    if (timerView != null) {
                        // INVISIBLE keeps the timer's layout space, so the close
                        // button does not shift.
                        timerView.setVisibility(View.INVISIBLE);
                    }
                    ImageView closeView = (ImageView) fragment.findCachedView(R.id.iv_close);
                    if (closeView != null) {
                        closeView.setVisibility(View.VISIBLE);
                    }
                }
                // Also runs when what is 0, so the hidden timer text still ends at "0".
                TextView timerView = (TextView) fragment.findCachedView(R.id.tv_timer);
                if (timerView != null) {
                    timerView.setText(String.valueOf(message.what));
                }
                // Returning true marks the message as handled, so the Handler's own handleMessage
                // is not called for it.
                return true;
            }
            default: {
                SubscriptionFragment fragment = this.fragment;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(message, "it");
                if (message.what == 0) {
                    TextView timerView = (TextView) fragment.findCachedView(R.id.tv_timer);
                    if (timerView != null) {
                        timerView.setVisibility(View.INVISIBLE);
                    }
                    ImageView closeView = (ImageView) fragment.findCachedView(R.id.iv_close);
                    if (closeView != null) {
                        closeView.setVisibility(View.VISIBLE);
                    }
                }
                TextView timerView = (TextView) fragment.findCachedView(R.id.tv_timer);
                if (timerView != null) {
                    timerView.setText(String.valueOf(message.what));
                }
                return true;
            }
        }
    }
}
