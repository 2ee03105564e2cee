/*
 * Gates the super boost toggle behind the subscription. Without one, it turns the toggle back off
 * and opens the subscription screen with entry value 1. With one, it stores the formula type and
 * syncs the toggle and its label.
 */
package app.settings;

import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jalbevex.listeningdevice.App;
import com.jalbevex.listeningdevice.R;
import com.jalbevex.listeningdevice.ui.activities.SubscriptionsActivity;

public final class SuperBoostToggleListener implements CompoundButton.OnCheckedChangeListener{
    public final ActiveProfileFragment fragment;
    public final ToggleButton superBoostButton;
    public final TextView label;

    public SuperBoostToggleListener(ActiveProfileFragment fragment, ToggleButton superBoostButton, TextView label){
        this.fragment = fragment;
        this.superBoostButton = superBoostButton;
        this.label = label;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
        if(!App.getBillingRepository().hasActiveSubscription()){
            buttonView.setChecked(false);
            Intent subscriptionIntent = new Intent(fragment.requireActivity(), SubscriptionsActivity.class);
            subscriptionIntent.putExtra("key subscription start from", 1);
            fragment.startActivity(subscriptionIntent);
        }else{
            if(isChecked) {
                // Checked stores formula type 6, and unchecked stores 4.
                fragment.settings.setFormulaType(6);
            }else if(!isChecked){
                fragment.settings.setFormulaType(4);
            }
            // The toggle is re-read from the stored type, so it shows checked only when type 6 was
            // actually kept.
            superBoostButton.setChecked((fragment.settings.getFormulaType() == 6));
            // The label color follows the requested state, not the re-read one.
            label.setTextColor(
                    androidx.core.content.res.ResourcesCompat.getColor(fragment.getResources(), isChecked ? R.color.color_text_active : R.color.color_text_inactive, null)
            );
        }
    }

}
