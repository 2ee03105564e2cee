/*
 * Handles the confirm button of the delete-profile dialog. It takes the profile on the fragment's
 * current pager page and, if the recorder's config is that profile, resets the config. It then
 * removes the profile from the shared store, sets the store count to 0 and deletes its .ag.txt
 * file from the profile directory.
 */
package app.screens;

import android.content.DialogInterface;

import app.profile.AudioProfile;
import app.profile.ProfileStore;
import recording.RecorderController;
import audiogram.AudiogramConstants;

import java.io.File;

public final class DeleteProfileListener implements DialogInterface.OnClickListener {
    public final MyProfilesFragment fragment;
    public final RecorderController recorder;

    public DeleteProfileListener(MyProfilesFragment fragment, RecorderController recorder) {
        this.fragment = fragment;
        this.recorder = recorder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        String name = fragment.profiles.get(fragment.viewPager.getCurrentItem()).name;
        AudioProfile current = recorder.getConfig();
        // Profiles are matched by name only. A null config skips the reset.
        if (current != null && current.name.equals(name)) {
            recorder.resetConfig();
        }
        ProfileStore store = ProfileStore.INSTANCE;
        store.profiles.remove(name);
        store.count.setValue(0);
        File file = new File(AudiogramConstants.getProfileDirectory() + "/" + name + ".ag.txt");
        if (file.exists()) {
            file.delete();
        }
    }
}
