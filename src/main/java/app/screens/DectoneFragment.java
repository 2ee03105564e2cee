/*
 * Shows the surrounding noise level while on screen. The recorder belongs to the fragment and
 * sends its blocks to a ProfileObserver made on this fragment. Each resume asks for the record
 * permission: a grant starts the recorder, a refusal closes the activity, and each pause stops it.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalbevex.listeningdevice.R;
import com.jalbevex.listeningdevice.ui.activities.BaseActivity;
import com.jalbevex.listeningdevice.ui.customViews.NoiseLevelView;

import app.audio.NoiseRecorder;
import app.input.ProfileObserver;
import ui.base.BaseViewFragment;

/**
 * The noise level around the user, from the microphone, for the chosen profile.
 */
public final class DectoneFragment extends BaseViewFragment {
    public NoiseLevelView noiseLevelView;
    public final NoiseRecorder noiseRecorder = new NoiseRecorder();

    @Override
    public void initViews() {
        BaseActivity activity = (BaseActivity) requireActivity();
        activity.configureToolbar(true, false, false);
        activity.setToolbarTitle(R.string.toolbar_title_dectone);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dectone, container, false);
        noiseLevelView = view.findViewById(R.id.noise_level_view);
        // Set before any start, so the first block already has a listener.
        noiseRecorder.listener = new ProfileObserver(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asked on every resume, so recording starts again after each pause.
        requestRecordAudioPermission();
    }

    @Override
    public void onPermissionGranted(String permission) {
        // A grant while recording already runs changes nothing, since start ignores it.
        noiseRecorder.start();
    }

    @Override
    public void onPermissionDenied(String permission) {
        // A refusal closes the whole activity, not only this screen.
        requireActivity().finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Blocks the main thread until the reader ends or one second passes.
        noiseRecorder.stop();
    }
}
