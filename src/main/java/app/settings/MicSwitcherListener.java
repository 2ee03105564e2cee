/*
 * Reacts on behalf of the active-profile screen to two events: a completed task, which clears a
 * stored boolean flag, and a change in an observed boolean value.
 */
package app.settings;

import androidx.lifecycle.Observer;

import com.jalbevex.listeningdevice.ui.customViews.MicSwitcher;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class MicSwitcherListener implements MicSwitcher.OnChangeStateListener, Observer, OnCompleteListener {
    public final ActiveProfileFragment fragment;

    public MicSwitcherListener(ActiveProfileFragment fragment, int kind){
        this.fragment = fragment;
    }

    /**
     * A Task completion callback runs whether the task succeeded or failed, so the flag is cleared
     * either way.
     */
    @Override
    public final void onComplete(Task task) {
        fragment.prefs.edit().putBoolean("SP_RA_NEED", false).apply();
    }

    @Override
    public void onChanged(Object obj) {
        Boolean isActiveProfile = (Boolean) obj;
        // A null value is ignored; only an explicit false leads to a reaction.
        if(isActiveProfile != null && !isActiveProfile){
            // A hearing test started from this screen consumes the flag once instead of notifying
            if(fragment.newTestStarted){
                fragment.newTestStarted = false;
            }else {
                fragment.listenerOfFragment.onNoProfile();
            }
        }
    }
}
