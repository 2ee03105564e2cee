/*
 * Shows the active hearing profile with its live controls: super boost, denoiser, output gain and
 * the headset microphone switch. The profile comes from the shared RecorderController. When it has
 * none, onCreateView tells the host through OnNoProfileListener and returns the layout unfilled.
 * The host must implement that interface, because onAttach casts the context before any view is
 * made. After the view exists, onViewCreated may show a rate-us dialog on a schedule kept in
 * default shared preferences, but only when the remote config value ShowRate is 3.
 */
package app.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.ViewModelProvider;

import com.jalbevex.listeningdevice.App;
import com.jalbevex.listeningdevice.R;
import com.jalbevex.listeningdevice.ui.activities.MainActivity;
import com.jalbevex.listeningdevice.ui.customViews.CircularSeekBar;
import com.jalbevex.listeningdevice.ui.customViews.CustomProfileItem;
import com.jalbevex.listeningdevice.ui.customViews.MicSwitcher;

import audiogram.AudiogramConstants;
import config.RemoteConfig;
import ui.base.BaseViewFragment;
import kotlin.jvm.internal.Intrinsics;
import android.preference.PreferenceManager;
import app.profile.AudioProfile;
import app.profile.HearingSettings;
import recording.RecorderController;
import app.recording.AppServices;
import app.viewmodel.SharedViewModel;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ActiveProfileFragment extends BaseViewFragment {

    /**
     * Shared singletons read once per fragment instance. The toggles, seek bar and switcher below
     * read and write them directly.
     */
    public final RecorderController recorderController = AppServices.instance.getRecorderController();
    public final HearingSettings settings = HearingSettings.INSTANCE;
    public final AppSettings micState = AppSettings.instance;
    public final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    /**
     * Set in onAttach from the host context. Used when there is no profile config or when a 38180
     * result returns.
     */
    public OnNoProfileListener listenerOfFragment;
    public boolean newTestStarted;

    public final RemoteConfig remoteConfig = RemoteConfig.getInstance();
    /**
     * Only a click with fromProfile false does anything, and it deactivates the recorder. The item
     * is put in the PROFILE_AND_DEACTIVATE state below.
     */
    public final CustomProfileItem.OnProfileClickListener itemListener = new CustomProfileItem.OnProfileClickListener() {
        @Override
        public void onProfileClick(boolean fromProfile, int position) {
            if (!fromProfile) {
                recorderController.deactivate();
            }
        }
    };

    @Override
    public void initViews() {
        MainActivity activity = (MainActivity) requireActivity();
        activity.configureToolbar(false, false, false);
        activity.setNavigationVisible(false);

        // This screen sets the status bar to item_red; NoProfileFragment sets colorStatusBar
        // instead.
        requireActivity().getWindow().setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.item_red, null));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");

        View view = inflater.inflate(R.layout.fragment_main_profile_activated, container, false);

        // With no active config the host is told to leave this screen, and the layout is returned
        // without values or listeners.
        if (recorderController.getConfig() == null) {
            listenerOfFragment.onNoProfile();
            return view;
        }

        AudioProfile profile = recorderController.getConfig();
        Intrinsics.checkNotNull(profile);
        int level = profile.level;

        Drawable drawable = ContextCompat.getDrawable(requireContext(), AudiogramConstants.getIconRes(level));
        String label = profile.label;

        TextView textActivatedName = view.findViewById(R.id.tv_activated_profile_name);
        String textActivated = getString(R.string.tv_activated_profile_name);
        Intrinsics.checkNotNullExpressionValue(textActivated, "getString(R.string.tv_activated_profile_name)");
        // The profile label fills the placeholder in the activated-name string resource.
        String format = String.format(textActivated, Arrays.copyOf(new Object[]{label}, 1));
        Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
        textActivatedName.setText(format);

        ((TextView) view.findViewById(R.id.tv_profile_name)).setText(label);
        CustomProfileItem customProfileItem = view.findViewById(R.id.custom_profile_image);
        Intrinsics.checkNotNull(drawable);
        customProfileItem.setIcon(drawable);
        customProfileItem.setState(CustomProfileItem.ProfileState.PROFILE_AND_DEACTIVATE);
        customProfileItem.setListener(this.itemListener);
        // INVISIBLE, not GONE, keeps each indicator's space in the layout. The Bluetooth icon
        // shows only when the category is exactly the string Bluetooth Name.
        view.findViewById(R.id.iv_dectone).setVisibility(profile.hasExtra ? View.VISIBLE : View.INVISIBLE);
        view.findViewById(R.id.iv_bluetooth).setVisibility(
                Intrinsics.areEqual(profile.category, "Bluetooth Name")
                        ? View.VISIBLE : View.INVISIBLE);

        // The create-profile block shows only when this count is exactly 2; 0, 1, 3 or any other
        // value hides it.
        int oneMessageLessons = PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).getInt("SP One Message Lessons", 0);
        View newTestButton = view.findViewById(R.id.iv_new_test);
        View createProfileLayout = view.findViewById(R.id.layout_crate_profile);
        createProfileLayout.setVisibility(oneMessageLessons == 2 ? View.VISIBLE :
                View.INVISIBLE);

        newTestButton.setOnClickListener(new ViewActionListener(this));

        ToggleButton toggleSuperBoost = view.findViewById(R.id.tbtn_boost);
        TextView textBoost = view.findViewById(R.id.tv_super_boost);
        // Formula type 6 counts as super boost on, and the label colour uses the same test. The
        // listener gets both views so it can update them when toggled.
        toggleSuperBoost.setChecked(settings.getFormulaType() == 6);
        textBoost.setTextColor(ResourcesCompat.getColor(getResources(),
                settings.getFormulaType() == 6 ? R.color.color_text_active : R.color.color_text_inactive,
                null));
        toggleSuperBoost.setOnCheckedChangeListener(new SuperBoostToggleListener(this, toggleSuperBoost, textBoost));

        ToggleButton toggleButtonDenoiser = view.findViewById(R.id.tbtn_denoiser);
        TextView textDenoiser = view.findViewById(R.id.tv_denoiser);
        toggleButtonDenoiser.setChecked(this.settings.denoiserEnabled);
        textDenoiser.setTextColor(
                ResourcesCompat.getColor(getResources(),
                        !this.settings.denoiserEnabled ? R.color.color_text_inactive : R.color.color_text_active,
                        null));
        // The denoiser listener gets the label so it can recolour it when toggled.
        toggleButtonDenoiser.setOnCheckedChangeListener(new CheckedChangeListener(this, textDenoiser));

        CircularSeekBar circularSeekBar = view.findViewById(R.id.csb_mic_gain);
        // Gain is stored as a fraction from 0 to 1 and scaled to the bar's max. For example, 0.45
        // with a max of 100 sets progress 45, and the int cast drops any remainder.
        circularSeekBar.setProgress((int) (this.settings.getOutputGain() * circularSeekBar.getMax()));
        circularSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Intrinsics.checkNotNullParameter(seekBar, "seekBar");
                // Changes made in code, such as these setProgress calls, arrive with fromUser
                // false and are ignored, so they never write the gain back.
                if (!fromUser) {
                    return;
                }
                HearingSettings hearingSettings = ActiveProfileFragment.this.settings;
                // Progress 30 on a max of 100 gives a gain of 0.3, the same fraction read back when
                // the view is created.
                double progressValue = ((double) progress * 1.0d) / ((double) seekBar.getMax());
                hearingSettings.outputGain.setValue(progressValue);
                // Both the live value and the stored float are updated, so the gain is read back
                // the next time the view is created.
                hearingSettings.prefs.edit().putFloat("SP Output Gain", (float) progressValue).apply();
                seekBar.setProgress((int) (((double) seekBar.getMax()) * progressValue));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Intrinsics.checkNotNullParameter(seekBar, "seekBar");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Intrinsics.checkNotNullParameter(seekBar, "seekBar");
            }
        });

        MicSwitcher micSwitcher = view.findViewById(R.id.mic_switcher);
        // The switch shows on only in states 2 or 8 and only once headsetMic is set; outside
        // those two states it is also disabled.
        micSwitcher.setState((this.micState.getState() == 2
                || this.micState.getState() == 8) && this.settings.headsetMic);
        micSwitcher.setEnable(!(this.micState.getState() != 2
                && this.micState.getState() != 8));
        // Kind 0 of MicSwitcherListener handles user changes of the switch. Kind 1 is registered
        // in onCreate for recording updates.
        micSwitcher.setOnChangeStateListener(new MicSwitcherListener(this, 0));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);

        final SharedViewModel viewModel =
                new ViewModelProvider(requireActivity()).get(SharedViewModel.class);

        if (remoteConfig.getLong("ShowRate") == 3L) {
            // Decides whether the rate dialog is due now and records this showing
            boolean timeForVerify = true;
            // SP_RA_NEED defaults to true and goes false at the fifth showing, which ends the
            // schedule. SP_RA_COUNT_SHOWN counts the showings, and SP_RA_LAST_SHOWN holds the time
            // of the last one in milliseconds.
            if (prefs.getBoolean("SP_RA_NEED", true)) {
                long currentTimeMillis = System.currentTimeMillis();
                long lastShown = prefs.getLong("SP_RA_LAST_SHOWN", 0L);
                long shownThreeDays = 3 * 86400000L;
                int numberOfAlerts = prefs.getInt("SP_RA_COUNT_SHOWN", 0);
                // Count 0 shows at once, count 1 waits one day, and counts 2 to 4 wait three days
                // each. Traced: the dialog shows on day 0, then from day 1, day 4, day 7, and a
                // last time from day 10.
                if (numberOfAlerts != 0) {
                    if (numberOfAlerts != 1) {
                        // Because && binds tighter than ||, this reads: a count outside 2 to 4, or
                        // less than three days since the last showing, means no dialog.
                        if (numberOfAlerts != 2 && numberOfAlerts != 3 && numberOfAlerts != 4
                                || currentTimeMillis < lastShown + shownThreeDays) {
                            timeForVerify = false;
                        } else if (numberOfAlerts == 4) {
                            prefs.edit().putBoolean("SP_RA_NEED", false).apply();
                        } else {
                            prefs.edit().putInt("SP_RA_COUNT_SHOWN", numberOfAlerts + 1).apply();
                            prefs.edit().putLong("SP_RA_LAST_SHOWN", currentTimeMillis).apply();
                        }
                    } else if (currentTimeMillis < lastShown + 86400000L) {
                        timeForVerify = false;
                    } else {
                        prefs.edit().putInt("SP_RA_COUNT_SHOWN", numberOfAlerts + 1).apply();
                        prefs.edit().putLong("SP_RA_LAST_SHOWN", currentTimeMillis).apply();
                    }
                } else {
                    prefs.edit().putInt("SP_RA_COUNT_SHOWN", 1).apply();
                    prefs.edit().putLong("SP_RA_LAST_SHOWN", currentTimeMillis).apply();
                }
            } else {
                timeForVerify = false;
            }
            // The preference writes above happen before the dialog appears, so a showing counts
            // even if the user picks neither button.
            if (timeForVerify) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                builder.setTitle(R.string.rate_us_title);
                builder.setMessage(R.string.rate_us_description);
                builder.setPositiveButton(R.string.rate_us_i_love_it, new DialogActionListener(this));
                builder.setNegativeButton(R.string.rate_us_next_time, DialogButtonListener.cancelListener);
                final AlertDialog rateAlertDialog = builder.create();
                rateAlertDialog.show();
                // Colours are set after show(), because AlertDialog creates its buttons only when
                // shown and getButton returns null before that.
                rateAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setTextColor(ResourcesCompat.getColor(
                                getResources(),
                                R.color.color_rate_app_text_default,
                                null));
                rateAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                        .setTextColor(ResourcesCompat.getColor(getResources(),
                                R.color.color_rate_app_text_default,
                                null));
            }
        }
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        // Request 38180 moves the host to the no-profile state whatever the result code. Other
        // codes get the default handling.
        if (reqCode == 38180) {
            this.listenerOfFragment.onNoProfile();
        } else {
            super.onActivityResult(reqCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement OnNoProfileListener.
        this.listenerOfFragment = (OnNoProfileListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recording updates are observed from onCreate, before any view exists, with this fragment
        // as the owner.
        this.recorderController.observeRecording(this, new MicSwitcherListener(this, 1));
    }

    @Override
    public void clearViewCache() {
        this.viewCache.clear();
    }

    /**
     * Implemented by the host activity. It is called when no profile config exists or when a 38180
     * request returns.
     */
    public interface OnNoProfileListener {
        void onNoProfile();
    }
}
