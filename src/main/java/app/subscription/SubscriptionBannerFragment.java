/*
 * Shows one page of a feature banner: an image, a title and a description. The position field
 * picks them from three parallel arrays of six resources each. The layout is inflated in
 * onCreateView and filled in onViewCreated through findCachedView. The view cache is emptied in
 * onDestroyView, so it never outlives the view it came from.
 */
package app.subscription;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalbevex.listeningdevice.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

public final class SubscriptionBannerFragment extends Fragment {
    /**
     * Holds only views found in the current root view, keyed by id; it is cleared together with
     * that view.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    /**
     * Must be set before onViewCreated and lie in 0 to 5, the shared index into the three arrays;
     * any other value throws ArrayIndexOutOfBoundsException.
     */
    public int position;
    /**
     * The three arrays must stay the same length and order, since entry i of each describes the
     * same feature.
     */
    public final int[] bannerImages = {R.drawable.ic_svg_image_banner_super_boost, R.drawable.ic_svg_image_banner_noise_suppression, R.drawable.ic_svg_image_banner_custom_profile, R.drawable.ic_svg_image_banner_tuning, R.drawable.ic_svg_image_banner_recorder, R.drawable.ic_svg_image_banner_amplify};
    public final int[] bannerTitles = {R.string.title_image_banner_super_boost, R.string.title_image_banner_noise_suppression, R.string.title_image_banner_custom_profile, R.string.title_image_banner_tuning, R.string.title_image_banner_recorder, R.string.title_image_banner_amplify};
    public final int[] bannerDescriptions = {R.string.description_image_banner_super_boost, R.string.description_image_banner_noise_suppression, R.string.description_image_banner_custom_profile, R.string.description_image_banner_tuning, R.string.description_image_banner_recorder, R.string.description_image_banner_amplify};

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this, a recreated view would be handed views from the destroyed hierarchy.
        viewCache.clear();

    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");

        ((ImageView) findCachedView(R.id.iv_image_banner)).setImageResource(bannerImages[position]);
        TextView titleView = (TextView) findCachedView(R.id.tv_image_banner_title);
        int titleRes = bannerTitles[position];
        titleView.setText(getResources().getText(titleRes));

        TextView descriptionView = (TextView) findCachedView(R.id.tv_image_banner_description);
        int descriptionRes = bannerDescriptions[position];
        descriptionView.setText(getResources().getText(descriptionRes));

    }

    // Looks a view up once in the fragment's root view and caches it by id
    public View findCachedView(int id) {


        Map<Integer, View> viewCache = this.viewCache;
        View cached = viewCache.get(id);
        // A miss is not cached, so a lookup made before the view exists, or for an absent id,
        // returns null and is tried again on the next call.
        if (cached == null) {
            View view = getView();
            if (view == null) {
                return null;
            }
            cached = view.findViewById(id);
            if (cached == null) {
                return null;
            }
            viewCache.put(id, cached);
        }
        return cached;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return layoutInflater.inflate(R.layout.fragment_subscription_page, viewGroup, false);

    }
}
