package review;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.n_2;

import com.jalbevex.listeningdevice.R;

import f6.y_2;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Hosts the review prompt; views are looked up once and kept in viewCache until S() clears it.
 */
public final class ReviewFragment extends n_2 {
    public static final int DEFAULT_INDEX = 0;
    public Map<Integer, View> viewCache = new LinkedHashMap();

    // Clears the cached views
    @Override
    public void S() {
        G = true;
        this.viewCache.clear();
    }

    /**
     * Returns null when the root view is gone or the id is absent; a hit is cached so later calls
     * skip findViewById.
     */
    public View getViewById(int id) {
        View cached = this.viewCache.get(id);
        if (cached == null) {
            View view = I;
            // Nulls are never cached, so a missing view is searched again on each call.
            if (view == null || (cached = view.findViewById(id)) == null) {
                return null;
            }

            viewCache.put(id, cached);
        }

        return cached;
    }

    @Override
    public View Q(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        y_2.e(inflater, "inflater");

        return inflater.inflate(R.layout.fragment_review, container, false);
    }

    @Override
    public void b0(View view, Bundle savedInstanceState) {
        // Both buttons must exist in fragment_review, or the cast result is null and
        // setOnClickListener throws.
        y_2.e(view, "view");
        ((AppCompatButton) this.getViewById(R.id.btn_review)).setOnClickListener(new ReviewClickListener(this,0));
        ((LinearLayout) this.getViewById(R.id.btn_next_time)).setOnClickListener(new ReviewClickListener(this,1));
    }
}
