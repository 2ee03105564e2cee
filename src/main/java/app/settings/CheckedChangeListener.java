/*
 * Handles two premium switches: the denoiser switch on the active-profile screen, and a switch on
 * the settings screen that overrides the compression choice. The constructor used sets a type tag,
 * and the callback switches on that tag to cast target and view back to their real classes. Both
 * paths revert the switch and open the subscription screen when no subscription is active.
 */
package app.settings;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalbevex.listeningdevice.App;
import com.jalbevex.listeningdevice.R;
import com.jalbevex.listeningdevice.ui.activities.SubscriptionsActivity;

import settings.SettingsFragment;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener{
    /**
     * 0 for the active-profile pair and 1 for the settings pair; the casts in onCheckedChanged
     * depend on it.
     */
    public final int type;
    public final Object target;
    public final Object view;


    public CheckedChangeListener(ActiveProfileFragment target, TextView view){
        type = 0;
        this.target = target;
        this.view = view;
    }

    public CheckedChangeListener(SettingsFragment target, RadioGroup view){
        type = 1;
        this.target = target;
        this.view = view;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
        switch (type){
            case 0:
                ActiveProfileFragment activeProfile = (ActiveProfileFragment) target;
                TextView tvDenoiser = (TextView) view;
                if(!App.getBillingRepository().hasActiveSubscription()){
                    // Reverts the switch the user just turned on. The extra value 0 tells the
                    // subscription screen which entry point opened it.
                    buttonView.setChecked(false);
                    Intent subscriptionIntent = new Intent(activeProfile.requireActivity(), SubscriptionsActivity.class);
                    subscriptionIntent.putExtra("key subscription start from", 0);
                    activeProfile.startActivity(subscriptionIntent);
                }else{
                    activeProfile.settings.setDenoiserEnabled(isChecked);
                    // The label color tracks the new switch state.
                    tvDenoiser.setTextColor(
                            androidx.core.content.res.ResourcesCompat.getColor(activeProfile.getResources(), isChecked ? R.color.color_text_active : R.color.color_text_inactive, null)
                    );
                }
                break;
            case 1:
                SettingsFragment settingsFragment = (SettingsFragment) target;
                RadioGroup compressionRadioGroup = (RadioGroup) view;
                if(!App.getBillingRepository().hasActiveSubscription()){
                    buttonView.setChecked(false);
                    Intent subscriptionIntent = new Intent(settingsFragment.requireActivity(), SubscriptionsActivity.class);
                    subscriptionIntent.putExtra("key subscription start from", 4);
                    settingsFragment.startActivity(subscriptionIntent);
                }else{
                    // Turning the switch off changes nothing here; only turning it on clears the
                    // compression choice.
                    if(isChecked) {
                        // Raised before clearCheck(), which notifies any check listener on the
                        // group that the selection was cleared.
                        settingsFragment.ignoreCheckChange = true;
                        compressionRadioGroup.clearCheck();
                        // Formula type 6 is stored, and the compression controls are hidden in the
                        // same step.
                        settingsFragment.soundSettings.setFormulaType(6);
                        settingsFragment.compressionView.setVisibility(View.GONE);
                        settingsFragment.compressionHeader.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }
}
