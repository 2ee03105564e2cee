/*
 * Handles taps on the settings rows. The fixed index given by SettingsFragment selects the action:
 * open profiles, purchases, contact support, or the review screen.
 */
package settings;

import android.content.Intent;
import android.view.View;

import com.jalbevex.listeningdevice.ui.activities.MyProfilesActivity;
import com.jalbevex.listeningdevice.ui.activities.PurchaseActivity;
import com.jalbevex.listeningdevice.ui.activities.ReviewActivity;

import support.FeedbackHelper;

public final class SettingsRowClickListener implements View.OnClickListener {

        public final int index;
        public final SettingsFragment fragment;


        public SettingsRowClickListener(SettingsFragment fragment, int index) {
            this.index = index;
            this.fragment = fragment;
        }


        @Override
        public void onClick(View v) {
            // Index 0 uses startActivityForResult with request code 18281, which
            // SettingsFragment.onActivityResult matches to report a profile change. Index 3, and
            // any index above 2, falls to the review screen.
            switch(index) {
                case 0:
                    fragment.startActivityForResult(new Intent(fragment.getActivity(), MyProfilesActivity.class), 18281);
                    break;
                case 1:
                    fragment.startActivity(new Intent(fragment.requireActivity(), PurchaseActivity.class));
                    break;
                case 2:
                    FeedbackHelper.contactSupport(fragment.requireContext(), -1, 0);
                    break;
                default:
                    fragment.startActivity(new Intent(fragment.requireActivity(), ReviewActivity.class));
            }
        }
    }
