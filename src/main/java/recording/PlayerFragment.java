/*
 * Plays one MicRecord passed in the arguments. The record goes to the view model's recorder on
 * first creation, and each view shows its title and waveform. The toggle starts or pauses the
 * recorder, progress from the view model moves the waveform, and playback states 7 and 8 uncheck
 * the toggle. The recorder is stopped only when the fragment itself is destroyed.
 */
package recording;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.lifecycle.ViewModelProvider;

import com.jalbevex.listeningdevice.R;
import com.jalbevex.listeningdevice.media.recorder.MicRecord;
import com.jalbevex.listeningdevice.ui.activities.BaseActivity;
import com.jalbevex.listeningdevice.ui.customViews.PlayerVisualizer;

import app.viewmodel.MicRecordViewModel;
import ui.base.BaseViewFragment;

/**
 * Plays a saved record through the hearing processing: its waveform follows the playback and
 * seeks when dragged; the button plays and pauses.
 */
public class PlayerFragment extends BaseViewFragment {
    public static final String KEY_RECORD = "record";
    public MicRecordViewModel viewModel;
    public PlayerVisualizer visualizer;
    public ToggleButton playButton;

    /**
     * Puts the record into the arguments as a Serializable, which the fragment keeps when it is
     * recreated.
     */
    public static PlayerFragment newInstance(MicRecord record) {
        PlayerFragment fragment = new PlayerFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable(KEY_RECORD, record);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void initViews() {
        BaseActivity activity = (BaseActivity) requireActivity();
        activity.configureToolbar(true, false, false);
        activity.setToolbarTitle(R.string.menu_recorder);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, so the view model and its recorder outlive view recreation but
        // not the fragment.
        viewModel = new ViewModelProvider(this).get(MicRecordViewModel.class);
        MicRecord record = (MicRecord) requireArguments().getSerializable(KEY_RECORD);
        // A non-null state means the fragment is being recreated, so the record is submitted only
        // on the first creation.
        if (savedInstanceState == null) {
            viewModel.recorder.submitRecord(record);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_player, container, false);
        // Read again from the arguments because onCreateView runs for every new view.
        MicRecord record = (MicRecord) requireArguments().getSerializable(KEY_RECORD);
        ((TextView) view.findViewById(R.id.tv_player_title)).setText(record.getTitle());
        visualizer = view.findViewById(R.id.player_visualizer);
        visualizer.setData(record);
        visualizer.setProgressListener(new RecorderProgressListener(this));
        playButton = view.findViewById(R.id.btn_player_play);
        // States 7 and 8 uncheck the button from code, which calls this listener too; the isPaused
        // check keeps that from pausing an already paused recorder.
        playButton.setOnCheckedChangeListener((button, play) -> {
            if (play) {
                viewModel.recorder.start();
            } else if (!viewModel.recorder.isPaused()) {
                viewModel.recorder.pause();
            }
        });
        // Uses the view lifecycle owner, so the observers end with this view and a new view adds
        // fresh ones.
        viewModel.progressMillis.observe(getViewLifecycleOwner(), ms -> visualizer.setProgress(ms));
        // 7: paused (also by a seek), 8: the record played to its end
        viewModel.playbackState.observe(getViewLifecycleOwner(), state -> {
            if (state != null && (state == 7 || state == 8)) {
                playButton.setChecked(false);
            }
        });
        return view;
    }

    /**
     * Stopping here rather than in onDestroyView lets playback continue while only the view is
     * gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        viewModel.recorder.stop();
    }
}
