/*
 * Screen for when no profile is active, with one button, handled by ViewActionListener, that
 * starts a new test. The host activity must implement NoProfileListener, because onAttach casts
 * its context to it. A result with request code 9999 then calls onNewTest. Changes to the profile
 * list in the activity-scoped SharedViewModel are watched from onCreate through a ProfileObserver.
 */
package app.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.ViewModelProvider;

import com.jalbevex.listeningdevice.R;

import com.jalbevex.listeningdevice.ui.activities.BaseActivity;
import ui.base.BaseViewFragment;
import kotlin.jvm.internal.Intrinsics;
import app.input.ProfileObserver;
import app.viewmodel.SharedViewModel;

import java.util.LinkedHashMap;
import java.util.Map;

public final class NoProfileFragment extends BaseViewFragment {

    /**
     * Null until onAttach runs.
     */
    public NoProfileListener listenerOfFragment;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public void initViews() {
        ((BaseActivity) requireActivity()).setNavigationVisible(false);

        // Uses colorStatusBar, where ActiveProfileFragment sets item_red.
        requireActivity().getWindow().setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.colorStatusBar, null));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so every fragment of the same activity gets this same
        // SharedViewModel instance.
        SharedViewModel sharedViewModel =
                new ViewModelProvider(requireActivity()).get(SharedViewModel.class);

        // The fragment itself, not its view, is the lifecycle owner. The observer therefore stays
        // registered across view recreation until the fragment is destroyed.
        sharedViewModel.profiles.observe(this, new ProfileObserver(this));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        // Request 9999 calls onNewTest whatever the result code or data.
        if (reqCode == 9999) {
            this.listenerOfFragment.onNewTest();
        } else {
            super.onActivityResult(reqCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        this.listenerOfFragment = (NoProfileListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");

        View view = inflater.inflate(R.layout.fragment_main_profile_no, container, false);

        view.findViewById(R.id.btn_new_test).setOnClickListener(new ViewActionListener(this));
        return view;
    }

    @Override
    public void clearViewCache() {
        this.viewCache.clear();
    }

    public interface NoProfileListener {
        void onDismiss();

        void onNewTest();
    }
}
