package app.dallalin;

import androidx.lifecycle.u_2;

import com.jalbevex.listeningdevice.R;

import runtime.Intrinsics;

import app.settings.DialogButtonListener;

/**
 * Kind 0 aborts a running test on any notification. Any other kind aborts only when the observed
 * volume differs from the recorder's stored volume.
 */
public final class AbortWarningObserver implements u_2 {
    public final int kind;
    public final DallaLinFragment owner;

    public AbortWarningObserver(DallaLinFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void e(Object obj) {
        switch (this.kind) {
            case 0:
                DallaLinFragment dallaLinFragment = this.owner;
                Integer num = (Integer) obj;
                int i = DallaLinFragment.INDEX;
                Intrinsics.checkNotNullParameter(dallaLinFragment, "this$0");
                // Notifications that arrive while no test is running are ignored. The observed
                // value is never read in this branch.
                if (dallaLinFragment.testRunning) {
                    // The test is reset before the dialog is built, so it stays stopped even if
                    // the dialog is never acknowledged.
                    dallaLinFragment.resetTest();
                    androidx.appcompat.app.b_2.a_2 builder = new androidx.appcompat.app.b_2.a_2(dallaLinFragment.i0());
                    builder.e(R.string.ad_title_warning_bold);
                    builder.a.l = false;
                    builder.b(R.string.ad_message_abort_hearing_test_device);
                    builder.d(R.string.ad_button_ok, DialogButtonListener.checkListener);
                    builder.a().show();
                    return;
                }
                return;
            default:
                DallaLinFragment dallaLinFragment2 = this.owner;
                Integer num2 = (Integer) obj;
                int i2 = DallaLinFragment.INDEX;
                Intrinsics.checkNotNullParameter(dallaLinFragment2, "this$0");
                SystemVolumeRecorder recorderHolder = dallaLinFragment2.recorderHolder;
                int i3 = recorderHolder.volume;
                // Abort when the observed volume no longer matches the level the test started with
                if ((num2 == null || num2.intValue() != i3) && dallaLinFragment2.testRunning) {
                    // A null value counts as a mismatch, so it also aborts a running test.
                    dallaLinFragment2.resetTest();
                    androidx.appcompat.app.b_2.a_2 builder2 = new androidx.appcompat.app.b_2.a_2(dallaLinFragment2.i0());
                    builder2.e(R.string.ad_title_warning_bold);
                    builder2.a.l = false;
                    builder2.b(R.string.ad_message_abort_hearing_test_volume);
                    builder2.d(R.string.ad_button_ok, new DialogClickListener(dallaLinFragment2, 1));
                    builder2.a().show();
                    return;
                }
                return;
        }
    }
}
