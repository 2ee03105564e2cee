/*
 * Runs the three screens in order by swapping fragments as the listener callbacks arrive: the
 * test, then the result, then the audiogram. Each swap is added without a back-stack name, so back
 * never returns to an earlier step. The activity's result is set on cancel and on save.
 */
package com.jalbevex.listeningdevice.ui.activities;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.jalbevex.listeningdevice.ui.activities.extended.ExtActivityToolbar;

import app.dallalin.AudiogramResultFragment;
import app.dallalin.DallaLinFragment;
import app.dallalin.DallaLinListener;
import app.dallalin.DallaLinResultFragment;
import app.recording.AppServices;
import app.viewmodel.SharedViewModel;
import recording.RecorderController;

/**
 * The hearing test, then saving its result as a profile, then the profile's audiogram. The
 * result is OK once a profile was saved. Amplification is off while the test plays its tones.
 */
public class DallaLinActivity extends ExtActivityToolbar implements DallaLinListener,
        DallaLinResultFragment.DallaLinResultListener {
    public SharedViewModel sharedViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The model is scoped to this activity, so it lives as long as the test flow does.
        sharedViewModel = new ViewModelProvider(this).get(SharedViewModel.class);
        RecorderController controller = AppServices.INSTANCE.getRecorderController();
        // A non-null config means amplification is running. It is switched off before the test
        // tones play.
        if (controller.getConfig() != null) {
            controller.deactivate();
        }
        // On recreation the fragment manager restores the current screen, so adding the test again
        // would replace the restored step.
        if (savedInstanceState == null) {
            showFragment(new DallaLinFragment(), null);
        }
    }

    @Override
    public void onTestCancelled() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onTestFinished() {
        showFragment(new DallaLinResultFragment(), null);
    }

    @Override
    public void onCancelSave() {
        // There is no setResult here. The default RESULT_CANCELED stands unless onSaveProfile has
        // already set RESULT_OK.
        finish();
    }

    @Override
    public void onSaveProfile() {
        setResult(RESULT_OK);
        showFragment(new AudiogramResultFragment(), null);
    }
}
