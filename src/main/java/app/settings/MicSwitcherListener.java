package app.settings;

import androidx.lifecycle.Observer;

import com.jalbevex.listeningdevice.ui.customViews.MicSwitcher;

import f2.d_2;

/**
 * One object serves as the mic switch callback, the LiveData observer and the completion listener
 * of the review task.
 */
public final class MicSwitcherListener implements MicSwitcher.OnSwitchListener, Observer, d_2 {
    public final ActiveProfileFragment fragment;

    public MicSwitcherListener(ActiveProfileFragment fragment, int id){
        this.fragment = fragment;
    }

    @Override
    public final void b(f2.i_2 task) {
        // After the review task finishes, the flag is cleared so the request is not made again.
        fragment.prefs.edit().putBoolean("SP_RA_NEED", false).apply();
    }

    @Override
    public void e(Object obj) {
        Boolean isActiveProfile = (((Boolean) obj));
        // Only a non-null false value acts; true and null are ignored.
        if(isActiveProfile != null && !isActiveProfile){
            // A hearing test started from this screen consumes the flag once instead of notifying
            if(fragment.isReady){
                fragment.isReady = false;
            }else {
                fragment.listener.onNoProfile();
            }
        }
    }
}
