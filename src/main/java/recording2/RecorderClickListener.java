package recording2;

import android.content.Intent;
import android.view.View;

import com.jalbevex.listeningdevice.ui.activities.ReviewActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The recorder screen's buttons: kind 0 the review banner, 1 the 15/90-minute switch, 2 save,
 * 3 the marker.
 */
public final class RecorderClickListener implements View.OnClickListener {
    public final MainMenuFragment fragment;
    public final int kind;

    public RecorderClickListener(MainMenuFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        MainMenuFragment f = fragment;
        switch (kind) {
            case 0:
                f.startActivity(new Intent(f.requireContext(), ReviewActivity.class));
                return;
            case 1:
                // the mode can change only while nothing is recorded
                if (f.viewModel.getRecordingState() == 0) {
                    f.viewModel.autoStart = !f.viewModel.autoStart;
                    f.updateSwitchHighlight(f.viewModel.autoStart);
                    f.modeDescription.setText(f.updateModeDescription());
                }
                return;
            case 2:
                // finishing under a title saves the record
                f.viewModel.recorder.saveRecordAs(new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault()).format(new Date()));
                return;
            // Kind 3 and any other kind add a marker.
            default:
                f.viewModel.recorder.addMark();
        }
    }
}
