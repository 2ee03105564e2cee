package pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/** Pages of a profile carousel. */
public class ProfilePagerAdapter<T extends Fragment> extends FragmentPagerAdapter {
    public final List<T> pages;

    public ProfilePagerAdapter(FragmentManager manager, List<T> pages) {
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    public ProfileListHolder getPage(int position) {
        return (ProfileListHolder) pages.get(position);
    }
}
