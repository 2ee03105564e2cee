/*
 * Shows the purchases screen: the weekly and monthly rows are marked activated from stored billing
 * flags, and the purchase-state text is visible only when the billing store reports an active
 * subscription. The restore button gets an action listener, and purchase updates are observed for
 * the view's lifetime. Views are looked up through a per-fragment cache that clearViewCache
 * empties.
 */
package purchase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;

import com.jalbevex.listeningdevice.App;
import com.jalbevex.listeningdevice.R;
import com.jalbevex.listeningdevice.ui.activities.BaseActivity;

import app.billing.BillingStore;
import app.input.ProfileObserver;
import app.settings.ViewActionListener;
import app.viewmodel.PurchaseViewModel;
import ui.base.BaseViewFragment;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The two subscriptions with their prices from billing and whether each is active; the button
 * opens the store's subscription page.
 */
public final class PurchaseFragment extends BaseViewFragment {
    /**
     * Keyed by view id. A lookup that found nothing stores null, and the next call searches again.
     */
    public final Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public void initViews() {
        BaseActivity activity = (BaseActivity) requireActivity();
        activity.configureToolbar(true, false, false);
        activity.setToolbarTitle(R.string.toolbar_title_purchases);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_purchase, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Obtains the activity-scoped PurchaseViewModel, creating it if needed, without keeping a
        // reference to it.
        new ViewModelProvider(requireActivity()).get(PurchaseViewModel.class);
        BillingStore store = App.getBillingRepository();
        // Read once per view creation; a flag that was never written defaults to false and leaves
        // its row inactive.
        findCachedViewById(R.id.layout_weekly).setActivated(BillingStore.prefs.getBoolean("listening_device_access_weekly", false));
        findCachedViewById(R.id.layout_monthly).setActivated(BillingStore.prefs.getBoolean("listening_device_access_monthly", false));
        findCachedViewById(R.id.tv_purchase_state).setVisibility(store.hasActiveSubscription() ? View.VISIBLE : View.GONE);
        findCachedViewById(R.id.btn_restore_purchases).setOnClickListener(new ViewActionListener(this));
        // Bound to the view lifecycle owner, so the observer stops with this view, and the next
        // onViewCreated adds a new one.
        BillingStore.purchasesLiveData.observe(getViewLifecycleOwner(), new ProfileObserver(this));
    }

    public View findCachedViewById(int id) {
        View view = viewCache.get(id);
        // Searches only while a view exists; before the view is made or after it is gone, a miss
        // returns null and caches nothing.
        if (view == null && getView() != null) {
            view = getView().findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    /**
     * Emptying drops views of an old hierarchy, so later lookups search the current view.
     */
    @Override
    public void clearViewCache() {
        viewCache.clear();
    }
}
