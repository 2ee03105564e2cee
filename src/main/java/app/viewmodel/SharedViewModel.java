package app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import app.profile.AudioProfile;
import app.profile.ProfileStore;

import java.util.List;

/**
 * State shared by the screens of one activity: the hearing test result being saved, the profile
 * shown or edited, the profile chosen on Home and the list of saved profiles.
 */
public class SharedViewModel extends ViewModel {
    /** The thresholds of the running test, then its name and level when saved. */
    public final AudioProfile.ProfileBase profileBase = new AudioProfile.ProfileBase();
    /** The profile shown in details or edited. */
    public AudioProfile profile;
    /** The profile chosen in Home's list. */
    public AudioProfile selectedProfile;
    /** The saved profiles, newest first; refreshed whenever the store changes. */
    public final MutableLiveData<List<AudioProfile>> profiles = new MutableLiveData<>();
    /** True while the output goes to a Bluetooth device, whose delay Home warns of. */
    public final MutableLiveData<Boolean> bluetoothDelay = new MutableLiveData<>();
    public final MutableLiveData<Integer> recordingState = new MutableLiveData<>();
    public final MutableLiveData<Boolean> stopSignal = new MutableLiveData<>();
    /**
     * Any change of the count reloads category 0 from the store; the count value itself is not
     * used.
     */
    private final Observer<Integer> storeObserver = count -> profiles.setValue(ProfileStore.INSTANCE.listByCategory(0));

    public SharedViewModel() {
        // observeForever has no lifecycle, so onCleared must remove the observer or the store
        // keeps this model alive. It also runs at once if the count already has a value.
        ProfileStore.INSTANCE.count.observeForever(storeObserver);
    }

    public void setProfile(AudioProfile profile) {
        this.profile = profile;
    }

    public void updateState(Integer state) {
        // setValue must be called on the main thread.
        recordingState.setValue(state);
    }

    @Override
    protected void onCleared() {
        ProfileStore.INSTANCE.count.removeObserver(storeObserver);
    }
}
