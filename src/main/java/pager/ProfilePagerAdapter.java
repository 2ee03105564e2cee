package pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/** Pages of a profile carousel. */
public class ProfilePagerAdapter<T extends Fragment> extends FragmentPagerAdapter {
    /** The item id of the next adapter's first page. */
    private static long nextId;
    public final List<T> pages;
    public final long firstId;

    public ProfilePagerAdapter(FragmentManager manager, List<T> pages) {
        // Only the current page is resumed; the others stay started.
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.pages = pages;
        firstId = nextId;
        // Example: a first adapter of 3 pages takes ids 0 to 2, and the next one starts at 3.
        nextId += pages.size();
    }

    /**
     * Ids no earlier adapter gave: the manager keeps an adapter's fragments under tags of their
     * ids, so a new adapter of the same pager would otherwise be handed the old pages.
     */
    @Override
    public long getItemId(int position) {
        return firstId + position;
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
        // Assumes T is a ProfileListHolder; other page types throw ClassCastException.
        return (ProfileListHolder) pages.get(position);
    }
}
