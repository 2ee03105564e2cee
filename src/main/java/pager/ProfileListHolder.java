/*
 * A carousel page fragment that shows a level's icon and label and reports taps to a listener its
 * creator sets. A tap on an unselected page asks the listener to select this page's index. A tap
 * on the selected page fires the action and profile callbacks, and a long press deletes only when
 * the page is selected. select and deselect, and their page-shown and page-hidden aliases, store
 * the flag and reapply the page's alpha when a view exists.
 */
package pager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalbevex.listeningdevice.R;

import audiogram.AudiogramConstants;

/**
 * One page of a profile carousel: a level's icon. Tapping a page selects it; tapping the selected
 * page acts on it, a long press asks to delete it.
 */
public class ProfileListHolder extends Fragment {
    /**
     * The listener, index and label are set by the creator before the view is made; a null
     * listener turns both tap handlers into no-ops.
     */
    public PageSelectListener pageListener;
    public int pageIndex;
    public int level;
    public String label;
    public boolean selected;

    /** What the screen holding the carousel is told. */
    public interface PageSelectListener {
        /**
         * Every callback has an empty default, so a listener overrides only the ones it needs.
         */
        default void onPageAction() {
        }

        default void selectPage(int page) {
        }

        default void onTestClick() {
        }

        default void onProfileClick() {
        }

        default void onDeleteClick() {
        }
    }

    public void initPage(int level) {
        this.level = level;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Icon and text are set once from level and label as they are now. A null label shows the
        // one-based level, so level 0 shows "1".
        View view = inflater.inflate(R.layout.item_profile_page, container, false);
        ((ImageView) view.findViewById(R.id.iv_profile_page_icon)).setImageResource(AudiogramConstants.getIconRes(level));
        ((TextView) view.findViewById(R.id.tv_profile_page_level)).setText(label != null ? label : String.valueOf(level + 1));
        view.setOnClickListener(v -> {
            if (pageListener == null) {
                return;
            }
            if (selected) {
                pageListener.onPageAction();
                pageListener.onProfileClick();
            } else {
                pageListener.selectPage(pageIndex);
            }
        });
        view.setOnLongClickListener(v -> {
            if (pageListener != null && selected) {
                pageListener.onDeleteClick();
            }
            // Returns true whenever a listener exists, even when the page is not selected and
            // nothing was done, so the press is consumed and no click follows it.
            return pageListener != null;
        });
        show();
        return view;
    }

    public void select() {
        selected = true;
        show();
    }

    public void deselect() {
        selected = false;
        show();
    }

    public void onPageShown() {
        select();
    }

    public void onPageHidden() {
        deselect();
    }

    /**
     * Does nothing while the fragment has no view; the selected flag keeps the state for the next
     * call made while a view exists.
     */
    private void show() {
        View view = getView();
        if (view != null) {
            view.setAlpha(selected ? 1f : 0.5f);
        }
    }
}
