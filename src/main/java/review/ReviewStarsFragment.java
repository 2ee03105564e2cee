/*
 * Shows a five-star rating prompt: all five star images share one ActionClickListener that
 * receives the whole array and this fragment, and btn_next_time gets a ViewActionListener. Views
 * are found through a cache that returns null for absent views and is cleared when the view is
 * destroyed.
 */
package review;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.jalbevex.listeningdevice.App;
import com.jalbevex.listeningdevice.R;

import android.preference.PreferenceManager;

import app.settings.ActionClickListener;
import app.settings.ViewActionListener;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ReviewStarsFragment extends Fragment {
    /**
     * Filled by the instance initializer when the fragment is constructed, so App.onCreate must
     * already have run or App.getAppContext throws.
     */
    public final SharedPreferences preferences;
    public Map<Integer, View> viewCache = new LinkedHashMap();

    // Clears the cached views
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.viewCache.clear();
    }

    /**
     * A cache hit returns directly; a missing view or id returns null and is looked up again next
     * time.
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

        return inflater.inflate(R.layout.fragment_review_stars, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        // The shared listener receives the stars in the order iv_start_1 to iv_start_5.
        ImageView[] stars = new ImageView[]{(ImageView) this.getViewById(R.id.iv_start_1),
                (ImageView) this.getViewById(R.id.iv_start_2), (ImageView) this.getViewById(R.id.iv_start_3),
                (ImageView) this.getViewById(R.id.iv_start_4), (ImageView) this.getViewById(R.id.iv_start_5)};
        ActionClickListener starListener = new ActionClickListener(stars, this);
        int count = stars.length;

        // Each star must be a non-null ImageView; a layout missing one of these ids makes
        // setOnClickListener throw.
        for (int i = 0; i < count; ++i) {
            ImageView star = stars[i];
            star.setOnClickListener(starListener);
        }

        ((LinearLayout) this.getViewById(R.id.btn_next_time)).setOnClickListener(new ViewActionListener(this));
    }

    {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
    }
}
