package ui.base;

import android.os.Bundle;
import android.view.View;

import f5.ViewLifecycleListener;

import f6.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base for screens that build their views in initViews once the view exists. The pause, resume and
 * stop hooks do nothing unless overridden.
 */
public abstract class BaseViewFragment extends PermissionFragment implements ViewLifecycleListener {
    public Map<Integer, View> viewCache2 = new LinkedHashMap<>();

    @Override
    public void onDestroyView() {
        this.mCalled = true;
        // The override clears only viewCache2, so the parent's viewCache is not cleared here.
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

    @Override
    public void clearViewCache() {
        this.viewCache2.clear();
    }
}
