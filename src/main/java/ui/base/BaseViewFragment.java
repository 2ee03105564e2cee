/*
 * Base for fragments that build their screen in initViews, which onViewCreated calls once the view
 * exists. findViewCached keeps looked-up views in viewCache2, and onDestroyView drops them, so a
 * recreated view never gets stale entries. The lifecycle hooks are empty defaults for subclasses.
 */
package ui.base;

import android.os.Bundle;
import android.view.View;

import f5.ViewLifecycleListener;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BaseViewFragment extends PermissionFragment implements ViewLifecycleListener {
    public Map<Integer, View> viewCache2 = new LinkedHashMap<>();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
        clearViewCache();
    }

    public abstract void initViews();

    @Override
    public void onScreenPause() {
    }

    @Override
    public void onScreenResume() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        initViews();
    }

    @Override
    public void onScreenStop() {
    }

    /**
     * This overrides the parent's method, so PermissionFragment.onDestroyView also empties
     * viewCache2 and not its own map.
     */
    @Override
    public void clearViewCache() {
        this.viewCache2.clear();
    }

    @Override
    public void onBackPressed() {
    }

    /** The view of an id in this screen, looked up once. */
    public View findViewCached(int id) {
        View view = viewCache2.get(id);
        // A null entry triggers a new lookup each time. When getView() is null, nothing is cached
        // and null is returned.
        if (view == null && getView() != null) {
            view = getView().findViewById(id);
            viewCache2.put(id, view);
        }
        return view;
    }

    /** Gives the back press to the screen: true when the screen handled it. */
    @Override
    public boolean handleBackPressed() {
        // handleBack always runs first. The press counts as handled, and onBackPressed runs, only
        // when isPermissionAware is true.
        handleBack();
        if (!isPermissionAware()) {
            return false;
        }
        onBackPressed();
        return true;
    }

    @Override
    public void handleBack() {
    }

    @Override
    public void onHide() {
    }
}
