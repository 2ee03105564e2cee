/*
 * Screen for one ear, with one seek bar per audiogram frequency, for setting that ear's threshold
 * levels. onCreate picks the ear's level array and optional lock levels from the activity-scoped
 * SharedViewModel profile. onCreateView then maps each level onto a bar's progress. Dragging a bar
 * plays a tone at that frequency on the chosen ear, and the tone follows the bar's position.
 * Releasing the bar writes the new level back into the array and stops the tone. The write-back
 * happens only when the drag actually started a tone. Each band also gets plus and minus buttons
 * handled by LimitStepListener.
 */
package app.screens;

import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import app.audio.AudioController;
import app.audio.ToneGenerator;
import androidx.lifecycle.ViewModelProvider;

import app.settings.CancelDialogListener;
import app.viewmodel.SharedViewModel;
import com.jalbevex.listeningdevice.R;
import com.jalbevex.listeningdevice.ui.customViews.LinearSeekBar;
import app.settings.AppSettings;
import ui.base.BaseViewFragment;
import audiogram.AudiogramConstants;
import utils.ToneUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public final class LowLimitsPageFragment extends BaseViewFragment {

    public static final int DEFAULT_INDEX = 0;

    /**
     * Span of the level scale. A limit of -maxLevel maps to progress 0 and a limit of 0 maps to
     * full progress.
     */
    public final double maxLevel = 100.0;

    private static final int LEFT_EAR = 1;
    private static final int RIGHT_EAR = 2;

    /**
     * Made in onCreate() with maxLevel as master level. The seek bar listeners use it to play and stop
     * tones while a bar is dragged.
     */
    public ToneGenerator toneGenerator;
    /**
     * Either LEFT_EAR (1) or RIGHT_EAR (2), set by newInstance. It is passed as the last argument
     * to playTone.
     */
    public int ear;
    /**
     * Set true only when a drag has started a tone. onStopTrackingTouch saves the level only while
     * it is true.
     */
    public boolean adjusting;
    /**
     * The same array object as the profile's leftLevels or rightLevels. Saving a limit therefore
     * changes the profile held by the shared view model.
     */
    public double[] limits;
    public LinearSeekBar[] seekBars;
    /**
     * Reference levels shown as a lock marker on each bar. It is null when the profile has no
     * extra data.
     */
    public double[] lockLevels;

    /**
     * The three id arrays share one index per frequency band, in the order the loop over
     * AudiogramConstants.frequencies uses.
     */
    public final int[] linearSeekBarIds = {
            R.id.lsb_125_hz,
            R.id.lsb_250_hz,
            R.id.lsb_500_hz,
            R.id.lsb_1_khz,
            R.id.lsb_2_khz,
            R.id.lsb_3_hz,
            R.id.lsb_4_khz,
            R.id.lsb_8_khz,
    };

    public final int[] ivPlusIds = {
            R.id.iv_plus_125_hz,
            R.id.iv_plus_250_hz,
            R.id.iv_plus_500_hz,
            R.id.iv_plus_1_khz,
            R.id.iv_plus_2_khz,
            R.id.iv_plus_3_khz,
            R.id.iv_plus_4_khz,
            R.id.iv_plus_8_khz,
    };

    public final int[] ivMinusIds = {
            R.id.iv_minus_125_hz,
            R.id.iv_minus_250_hz,
            R.id.iv_minus_500_hz,
            R.id.iv_minus_1_khz,
            R.id.iv_minus_2_khz,
            R.id.iv_minus_3_khz,
            R.id.iv_minus_4_khz,
            R.id.iv_minus_8_khz,
    };

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public SharedViewModel sharedViewModel;

    /** Create fragment and pass parameters. */
    public static final LowLimitsPageFragment newInstance(int earIndex) {
        LowLimitsPageFragment fragment = new LowLimitsPageFragment();
        // Index 0 maps to LEFT_EAR (1) and index 1 maps to RIGHT_EAR (2). Any other index throws.
        switch (earIndex) {
            case 0: fragment.ear = LEFT_EAR; break;
            case 1: fragment.ear = RIGHT_EAR; break;
            default: throw new IllegalStateException("ear should be Left(0) or Right(1)");
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // create sound level control
        requireActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // load view model
        sharedViewModel = new ViewModelProvider(requireActivity()).get(SharedViewModel.class);

        // get master level and create tone generator
        toneGenerator = new ToneGenerator(maxLevel, 0.0);

        // load hearing thresholds
        if (ear == LEFT_EAR) {
            // Needs ear to be set by newInstance already. A fragment built any other way has ear 0
            // and takes the right-ear branch.
            limits = sharedViewModel.profile.leftLevels;
        } else {
            limits = sharedViewModel.profile.rightLevels;
        }

        // load reference levels for lock seek bar
        if ((ear == LEFT_EAR && sharedViewModel.profile.hasExtra)) {
            lockLevels = sharedViewModel.profile.leftExtra;
        } else if (ear == RIGHT_EAR && sharedViewModel.profile.hasExtra) {
            lockLevels = sharedViewModel.profile.rightExtra;
        } else {
            lockLevels = null;
        }
    }

    @Override
    public void initViews() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_low_limits_page, container, false);

        // set up seek bars
        seekBars = new LinearSeekBar[8];
        // Bars are looked up in id order, so seekBars[i] matches frequencies[i].
        for (int i = 0; i < seekBars.length; i++)
            seekBars[i] = view.findViewById(linearSeekBarIds[i]);

        // set for each frequency range
        for (int i = 0; i < AudiogramConstants.frequencies.length; i++) {

            LinearSeekBar seekBar = seekBars[i];
            // This is a final copy of i for the listener to capture. The progress formula works
            // like this: with maxLevel 100 and a bar max of 100, a limit of -40 gives (-40/100 +
            // 1) × 100 = 60.
            final int index = i;

            // set up seek bar with current levels
            seekBar.setProgress((int)((limits[index] / maxLevel + 1) * seekBar.getMax()));
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar sb, int val, boolean fromUser) {
                    // Progress is normalised to 0..1 and applied live to the playing track. The
                    // update is skipped while the generator has no track.
                    double level = val * 1.0 / sb.getMax();
                    ToneGenerator.Track track = toneGenerator.track;
                    if (track != null) {
                        track.setLevel(0.0, level);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar sb) {
                    // Calibration mode 0 plays only the reference tone and leaves adjusting false,
                    // so releasing the bar saves nothing.
                    if (AppSettings.calibration.getMode() == 0) {
                        ToneUtils.playReferenceTone(requireContext());
                    } else {
                        // Plays this band's frequency at the bar's current normalised level on
                        // this ear. The early return keeps adjusting true so the release saves the
                        // level.
                        if (AudioController.instance.isAvailable()) {
                            adjusting = true;
                            double freq = AudiogramConstants.frequencies[index];
                            double level = sb.getProgress() * 1.0 / sb.getMax();
                            toneGenerator.playTone(freq, -1, 0.0, level, ear);
                            return;
                        } else {
                            // When audio is unavailable, a warning that cannot be cancelled is
                            // shown. Its OK button uses releaseAudioAndCancel, and adjusting stays
                            // false.
                            AlertDialog.Builder builder = new AlertDialog.Builder(LowLimitsPageFragment.this.requireActivity());
                            builder.setTitle(R.string.ad_title_warning_bold);
                            builder.setCancelable(false);
                            builder.setMessage(R.string.ad_message_volume_set_max);
                            builder.setPositiveButton(R.string.ad_button_ok, CancelDialogListener.releaseAudioAndCancel);
                            builder.create().show();
                        }
                    }
                    adjusting = false;
                }

                @Override
                public void onStopTrackingTouch(SeekBar sb) {
                    if (!adjusting) {
                        return;
                    }

                    // This is the inverse of the setProgress mapping. Progress 60 of 100 with
                    // maxLevel 100 gives (1 - 0.6) × -100 = -40.
                    limits[index] = (1 - sb.getProgress() * 1.0 / sb.getMax()) * -maxLevel;
                    toneGenerator.stopTone();
                }
            });
            // set up lock position
            if (lockLevels != null) {
                // Uses the same mapping as setProgress. A lock level of -25 with a bar max of 100
                // puts the marker at progress 75.
                int progress = (int)((lockLevels[index] / maxLevel + 1) * seekBar.getMax());
                seekBar.setLockPosition(progress);
            }

            // set up plus minus button

            ImageView plus = view.findViewById(ivPlusIds[i]);
            // The last argument selects the step direction: 0 for plus, 1 for minus.
            plus.setOnClickListener(new LimitStepListener(this, i, 0));

            ImageView minus = view.findViewById(ivMinusIds[i]);
            minus.setOnClickListener(new LimitStepListener(this, i, 1));
        }
        return view;
    }

    @Override
    public void clearViewCache() {
        viewCache.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the cache when the view is torn down, as clearViewCache does.
        viewCache.clear();
    }
}
