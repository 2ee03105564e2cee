/*
 * Maps a choice in the amplification-formula radio group onto the shared hearing settings, and
 * keeps the separate dectone button in step with it. SettingsFragment creates it, and it reads and
 * writes that fragment's fields directly.
 */
package settings;

import android.widget.RadioGroup;

import com.jalbevex.listeningdevice.R;

public final class FormulaRadioListener implements RadioGroup.OnCheckedChangeListener {


    public final SettingsFragment fragment;


    public FormulaRadioListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // a formula was picked: uncheck dectone unless this change should be ignored
        if (i != -1) {
            // ignoreCheckChange is a one-shot flag. It suppresses a single uncheck of dectone and
            // is reset at once, so the next formula pick clears dectone again. When i is -1 (a
            // cleared group), nothing is unchecked.
            if(fragment.ignoreCheckChange)
                fragment.ignoreCheckChange = false;
            else
                fragment.dectoneButton.setChecked(false);
        }

        // The ids map to types as follows: petralex 4, nal 1, pogo 3, berger 2. This matches the
        // switch in SettingsFragment.onCreateView that re-checks a button from the stored type. A
        // cleared group (-1) matches no branch, so it leaves the type unchanged.
        if (i == R.id.rbtn_formula_petralex) {
            fragment.soundSettings.setFormulaType(4);
        }
        if (i == R.id.rbtn_formula_nal) {
            fragment.soundSettings.setFormulaType(1);
        }
        if (i == R.id.rbtn_formula_pogo) {
            fragment.soundSettings.setFormulaType(3);
        }
        if (i == R.id.rbtn_formula_berger) {
            fragment.soundSettings.setFormulaType(2);
        }
    }
}
