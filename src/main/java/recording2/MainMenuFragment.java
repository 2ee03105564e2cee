/*
 * Recorder screen that binds its views and click handlers when the view is created, and subscribes
 * three observers to a fragment-scoped view model in onCreate. On each resume it restores the
 * timer, waveform and controls from the recorder and decides whether a review banner blocks the
 * start toggle. One integer recording state from the view model drives the toggle, marker, save
 * button and mode switch. State 0 resets the timer, state 1 forces auto mode on, and states 2 and
 * 3 force it off. A granted permission runs the buffer or recording toggle chosen by the mode
 * field, then feeds the returned state through the same update methods.
 */
package recording2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.jalbevex.listeningdevice.App;
import com.jalbevex.listeningdevice.R;
import com.jalbevex.listeningdevice.media.recorder.MicRecord;
import com.jalbevex.listeningdevice.ui.customViews.RecorderVisualizer;

import com.jalbevex.listeningdevice.ui.activities.BaseActivity;
import com.jalbevex.listeningdevice.ui.activities.BaseNoBarActivity;
import adapter.RecordAdapter;
import ui.base.BaseViewFragment;
import config.RemoteConfig;
import android.preference.PreferenceManager;
import androidx.core.content.res.ResourcesCompat;
import settings.SettingsSwitchListener;
import app.viewmodel.RecorderViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Fragment contains microphone recorder with visualization.
 * Allows to start and stop record and save records.
 * Also contains settings toggle with auto-recording records to buffer.
 * If application has {@link RemoteConfig} event about application review - layers it.
 */
public class MainMenuFragment extends BaseViewFragment {

    public static final int DEFAULT_MODE = 0;
    /**
     * Backing list handed to recordsAdapter in onCreateView, so the adapter reads this same list.
     */
    public final List<MicRecord> records;
    /**
     * Picks the action onPermissionGranted runs; only 0 and 1 do anything.
     */
    public int mode;
    public SharedPreferences prefs;
    public RemoteConfig remoteConfig;
    /**
     * Defaults to true and is re-read from preferences in both onCreateView and onResume.
     */
    public boolean reviewNeed;
    public Listener listener;
    public RecorderViewModel viewModel;
    public RecordAdapter recordsAdapter;
    public TextView timerText;
    public ToggleButton startToggle;
    public Button saveButton;
    public ConstraintLayout switchLayout;
    public View markerView;
    public ListView recordsList;
    public TextView tv15Min;
    public TextView tv90Min;
    public TextView modeDescription;
    public RecorderVisualizer visualizer;
    public FrameLayout reviewLayout;
    public BaseNoBarActivity hostCallback;

    /**
     * Preferences are opened through the application context, so this works before the fragment is
     * attached.
     */
    public MainMenuFragment() {
        records = new ArrayList<>();
        prefs = PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
        remoteConfig = RemoteConfig.getInstance();
        reviewNeed = true;
    }

    @Override
    public void initViews() {
        // Cast assumes the host activity is a BaseActivity.
        BaseActivity parent = (BaseActivity) getActivity();
        parent.configureToolbar(true, false, false);
        parent.setToolbarTitle(R.string.menu_recorder);
        parent.setToolbarEnabled(true);
        requireActivity().getWindow()
                .setStatusBarColor(
                        ResourcesCompat.getColor(getResources(), R.color.colorToolbar, null));
    }

    /**
     * Shown when a mode 1 toggle returns status -1.
     */
    public final void showLackOfSpaceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String message = App.getAppContext().getString(R.string.lack_of_space);
        String title = getString(R.string.ad_title_warning_bold);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.create().show();
    }

    /**
     * Exactly one of the two labels gets the thumb background: tv15Min when autoStart is true,
     * tv90Min otherwise.
     */
    public final void updateSwitchHighlight(boolean autoStart) {
        //if auto-mode is "on"
        if (autoStart) {
            tv15Min.setBackground(
                    ResourcesCompat.getDrawable(
                            getResources(), R.drawable.background_thumb_recorder_switcher, null));
            tv90Min.setBackground(null);
        } else {
            tv90Min.setBackground(
                    ResourcesCompat.getDrawable(
                            getResources(), R.drawable.background_thumb_recorder_switcher, null));
            tv15Min.setBackground(null);
        }
    }

    /**
     * The three observers share one class and differ only by index: 0 for ticks, 1 for recordings
     * and 2 for state changes.
     */
    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // The provider is scoped to this fragment, and the observers use the fragment as lifecycle
        // owner. They therefore stay registered across view recreation until the fragment is
        // destroyed.
        viewModel = new ViewModelProvider(this).get(RecorderViewModel.class);
        viewModel.ticks.observe(this,
                new RecorderObserver(this, 0));
        viewModel.recordings.observe(this,
                new RecorderObserver(this, 1));
        viewModel.stateChanges.observe(this,
                new RecorderObserver(this, 2));
    }

    @Override
    public void onResume() {
        super.onResume();
        //get values from prefs and remote config about need to show review notification
        reviewNeed = prefs.getBoolean("SP_RA_NEED", true);
        // Remote config is only queried when a review is still needed; a value of 0 means no
        // review.
        long appReviewId = reviewNeed ? remoteConfig.getLong("AppAndroidReview") : 0;
        if (reviewNeed && appReviewId != 0) {
            // While the banner is visible the start toggle stays disabled.
            reviewLayout.setVisibility(View.VISIBLE);
            startToggle.setEnabled(false);
        } else {
            reviewLayout.setVisibility(View.GONE);
            startToggle.setEnabled(true);
        }
        timerText.setText(
                formatTime(viewModel.recorder.getElapsedMillis()));
        byte[] amplitudes = viewModel.recorder.getRecentAmplitudes();
        // every amplitude takes four bytes, only the first one carries the value
        byte[] visualizerData = new byte[amplitudes.length * 4];
        // For example, amplitudes {5, 9} become {5,0,0,0,9,0,0,0}.
        for (int i = 0; i < amplitudes.length; i++) {
            int offset = i * 4;
            visualizerData[offset] = amplitudes[i];
            for (int j = 1; j < 4; j++) {
                visualizerData[offset + j] = 0;
            }
        }
        visualizer.setInitialData(visualizerData);
        // All four controls are updated from the same state read, so they cannot disagree.
        int state = viewModel.getRecordingState();
        updateSwitchState(state);
        updateStartToggle(state);
        updateMarkerButton(state);
        updateSaveButton(state);
    }

    /**
     * Mode 0 toggles buffering. Mode 1 toggles buffering when autoStart is set and otherwise
     * toggles recording. Any other mode does nothing.
     */
    @Override
    public void onPermissionGranted(String permission) {
        // Mode 0 sets the highlight directly instead of calling updateSwitchState. The switch's
        // enabled flag and the timer are therefore left as they are.
        if (mode == 0) {
            RecorderViewModel.RecordResult result = viewModel.toggleBuffer();
            if (result.status == -1)
                Toast.makeText(getActivity(), getString(R.string.text_recording_to_buffer_failed), Toast.LENGTH_SHORT).show();
            updateSwitchHighlight(result.state == 1);
            updateStartToggle(result.state);
            updateMarkerButton(result.state);
            updateSaveButton(result.state);
        }
        // Nothing in the mode 0 branch changes mode, so at most one of the two branches runs.
        if (mode == 1) {
            // Status -1 brings up the lack-of-space dialog and -2 a toast; any other status is
            // silent.
            RecorderViewModel.RecordResult result = viewModel.autoStart ? viewModel.toggleBuffer() : viewModel.toggleRecording();
            if (result.status == -1)
                showLackOfSpaceDialog();
            if (result.status == -2)
                Toast.makeText(getActivity(), getString(R.string.text_recording_to_file_failed), Toast.LENGTH_SHORT).show();
            updateSwitchState(result.state);
            updateStartToggle(result.state);
            updateMarkerButton(result.state);
            updateSaveButton(result.state);
        }
    }

    @Override
    public void onPermissionDenied(String permission) {
    }

    /**
     * Besides returning the description, this recolours the labels. With autoStart set, tv90Min
     * turns blue and tv15Min white; otherwise the colours swap.
     */
    public final String updateModeDescription() {
        String modeDescriptionString;
        if (viewModel.autoStart) {
            modeDescriptionString = getString(R.string.switch_15_minutes_description);
            tv90Min.setTextColor(getResources().getColor(R.color.color_text_blue));
            tv15Min.setTextColor(getResources().getColor(R.color.text_white));
        } else {
            tv15Min.setTextColor(getResources().getColor(R.color.color_text_blue));
            tv90Min.setTextColor(getResources().getColor(R.color.text_white));
            modeDescriptionString = getString(R.string.switch_90_minutes_description);
        }
        return modeDescriptionString;
    }

    /**
     * For example, 125340 ms gives 125 seconds, minute 2, second 5 and tenth 3, which prints
     * "02:05:3". Minutes are not wrapped at 60.
     */
    public final String formatTime(long milliseconds) {
        long seconds = milliseconds / 1000;
        long minute = seconds / 60;
        // This is the tenths digit, always in the range 0 to 9.
        long hundredMilliseconds = (milliseconds - seconds * 1000) / 100;
        long second = seconds - 60 * minute;
        return String.format(Locale.getDefault(), "%02d:%02d:%d", minute, second, hundredMilliseconds);
    }

    public final void resetTimer() {
        // The waveform is emptied and then seeded with one zero sample, and the timer shows
        // "00:00:0".
        visualizer.setInitialData(new byte[0]);
        visualizer.addSample((byte) 0);
        timerText.setText(formatTime(0));
    }

    public final void updateMarkerButton(int state) {
        // Enabled only in state 2, even though onCreateView enables it at first.
        markerView.setEnabled(state == 2);
    }

    public final void updateStartToggle(int state) {
        boolean isChecked = startToggle.isChecked();
        // States 1 and 2 mean checked; every other state means unchecked. setChecked is only
        // called when the checked state actually differs, so an unchanged state triggers no change
        // callback.
        if (state == 2 || state == 1) {
            if (!isChecked) {
                startToggle.setTag(new Object());
                startToggle.setChecked(true);
            }
        } else if (isChecked) {
            startToggle.setTag(new Object());
            startToggle.setChecked(false);
        }
        // the toggle reports no change made while its own listener runs: the tag is cleared here
        // too, so the next tap is the user's
        startToggle.setTag(null);
    }

    public final void updateSaveButton(int state) {
        // Save is disabled only in the idle state 0.
        saveButton.setEnabled(state != 0);
    }

    public final void updateSwitchState(int state) {
        // State 0 keeps the current autoStart choice and reopens the switch. States 1 to 3 write
        // autoStart back into the view model, which later mode 1 toggles read. Any other state
        // changes nothing.
        if (state == 0) {
            updateSwitchHighlight(viewModel.autoStart);
            switchLayout.setEnabled(true);
            resetTimer();
        } else if (state == 1) {
            viewModel.autoStart = true;
            switchLayout.setEnabled(false);
            updateSwitchHighlight(true);
        } else if (state == 2 || state == 3) {
            switchLayout.setEnabled(false);
            viewModel.autoStart = false;
            updateSwitchHighlight(false);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts throw ClassCastException if the host does not implement Listener or extend
        // BaseNoBarActivity.
        listener = (Listener) context;
        hostCallback = (BaseNoBarActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        View root = inflater.inflate(R.layout.fragment_recording, container, false);

        reviewLayout = root.findViewById(R.id.layout_review);
        reviewNeed = prefs.getBoolean("SP_RA_NEED", true);
        //check if we need to show review notification
        long appReviewId = reviewNeed ? remoteConfig.getLong("AppAndroidReview") : 0;
        // The click handler is only attached when the banner may show; onResume decides the actual
        // visibility.
        if (reviewNeed && appReviewId != 0) {
            // RecorderClickListener indices used here: 0 for review, 1 for the switch, 2 for save
            // and 3 for the marker.
            reviewLayout.setOnClickListener(new RecorderClickListener(this, 0));
        }

        visualizer = root.findViewById(R.id.recorder_visualizer);
        timerText = root.findViewById(R.id.recorder_timer);

        ViewGroup bottomSheetContainer = root.findViewById(R.id.recorder_bottom_sheet);
        BottomSheetBehavior<ViewGroup> bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetContainer);
        bottomSheetBehavior.setPeekHeight((int) getResources().getDimension(R.dimen.bottom_sheet_height));

        recordsAdapter = new RecordAdapter(getContext(), records);
        recordsList = root.findViewById(R.id.list_v_records);
        recordsList.setAdapter(recordsAdapter);
        recordsList.setOnItemClickListener(new RecordItemClickListener(this));

        tv15Min = root.findViewById(R.id.tv_15_min);
        tv90Min = root.findViewById(R.id.tv_90_min);

        switchLayout = root.findViewById(R.id.layout_switch);
        switchLayout.setOnClickListener(new RecorderClickListener(this, 1));

        modeDescription = root.findViewById(R.id.tv_mode_description);
        String modeDescriptionText = updateModeDescription();
        // The description reflects autoStart as it is when the view is created.
        modeDescription.setText(modeDescriptionText);

        saveButton = root.findViewById(R.id.btn_recorder_save);
        saveButton.setOnClickListener(new RecorderClickListener(this, 2));

        startToggle = root.findViewById(R.id.btn_recorder_start_90);
        // Reset before the listener is attached, so the initial value fires no callback.
        startToggle.setChecked(false);
        startToggle.setOnCheckedChangeListener(new SettingsSwitchListener(this));

        markerView = root.findViewById(R.id.btn_recorder_marker);
        // Enabled here, but onResume then applies the state rule from updateMarkerButton.
        markerView.setEnabled(true);
        markerView.setOnClickListener(new RecorderClickListener(this, 3));

        return root;
    }

    @Override
    public void handleBack() {
        //for save
        listener.onSaveRequested();
    }

    /**
     * Callbacks the host activity must implement; onAttach casts the context to this type.
     */
    public interface Listener {
        void onSaveRequested();

        void onRecordSelected(MicRecord record);
    }
}
