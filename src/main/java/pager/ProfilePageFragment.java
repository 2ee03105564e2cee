package pager;

import app.profile.AudioProfile;

/**
 * A carousel page; made for a saved profile it shows the profile's level and name.
 */
public class ProfilePageFragment extends ProfileListHolder {
    public AudioProfile profile;

    public static ProfilePageFragment newInstance(int index, AudioProfile profile, PageSelectListener listener) {
        ProfilePageFragment page = new ProfilePageFragment();
        page.pageIndex = index;
        page.profile = profile;
        // The profile's name replaces the default level number on the page.
        page.label = profile.label;
        page.pageListener = listener;
        // The level goes through initPage, like on the other pages.
        page.initPage(profile.level);
        return page;
    }
}
