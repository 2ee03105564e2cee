/*
 * Shows the review prompt and connects its btn_review and btn_next_time buttons to
 * ReviewClickListener modes 0 and 1.
 */
package review;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import com.jalbevex.listeningdevice.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Hosts the review prompt; views are looked up once and kept in viewCache until onDestroyView
 * clears it.
 */
public final class ReviewFragment extends Fragment {
    public Map<Integer, View> viewCache = new LinkedHashMap();

    // Clears the cached views
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super so a view hierarchy created later starts with an empty cache rather
        // than views from the destroyed one.
        this.viewCache.clear();
    }

    /**
     * Returns null without caching it when the view is not yet created or holds no such id, so a
     * later call tries again.
     */
    public View getViewById(int id) {
        View cached = this.viewCache.get(id);
        if (cached == null) {
            View view = getView();
            if (view == null || (cached = view.findViewById(id)) == null) {
                return null;
            }

            viewCache.put(id, cached);
        }

        return cached;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");

        return inflater.inflate(R.layout.fragment_review, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // getView already returns the inflated layout here; both ids must exist in it, or the
        // lookup gives null and setting the listener throws.
        Intrinsics.checkNotNullParameter(view, "view");
        ((AppCompatButton) this.getViewById(R.id.btn_review)).setOnClickListener(new ReviewClickListener(this,0));
        ((LinearLayout) this.getViewById(R.id.btn_next_time)).setOnClickListener(new ReviewClickListener(this,1));
    }
}
