package com.jalbevex.listeningdevice.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.jalbevex.listeningdevice.R;

import ui.base.BaseViewFragment;

/**
 * Base of the app's activities: one layout with a toolbar (back arrow, title, icon), the screen's
 * fragment and a navigation bar; back presses go to the screen first.
 */
public class BaseActivity extends AppCompatActivity {
    public View toolbar;
    public ImageView toolbarBack;
    public TextView toolbarTitle;
    public ImageView toolbarIcon;
    public View navigation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must have every view looked up below; a missing one gives null, and setting
        // the click listener then throws.
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        toolbarBack = findViewById(R.id.toolbar_back);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarIcon = findViewById(R.id.toolbar_icon);
        navigation = findViewById(R.id.navigation);
        // The arrow goes through onBackPressed so the current screen can take the press first.
        toolbarBack.setOnClickListener(v -> onBackPressed());
        // Hidden by default; BaseNoBarActivity shows it after this.
        navigation.setVisibility(View.GONE);
    }

    /** Toolbar buttons: the back arrow, the icon, and whether the icon takes clicks. */
    public void configureToolbar(boolean back, boolean icon, boolean iconEnabled) {
        toolbar.setVisibility(View.VISIBLE);
        toolbarBack.setVisibility(back ? View.VISIBLE : View.GONE);
        toolbarIcon.setVisibility(icon ? View.VISIBLE : View.GONE);
        toolbarIcon.setEnabled(iconEnabled);
        // Each call clears the title, so setToolbarTitle has to follow configureToolbar.
        toolbarTitle.setText(null);
    }

    public void setToolbarTitle(int title) {
        toolbarTitle.setText(title);
    }

    public void setToolbarVisible(boolean visible) {
        toolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setToolbarEnabled(boolean enabled) {
        toolbar.setEnabled(enabled);
        // Disabling also hides the toolbar, and enabling shows it again.
        setToolbarVisible(enabled);
    }

    /** The back arrow of the toolbar. */
    public void setNavigationVisible(boolean visible) {
        // Only the back arrow changes; the navigation view is left as it is.
        toolbarBack.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public Fragment currentFragment() {
        // Null while no screen is in the container.
        return getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Shows a screen; with a back-stack name, back returns to the screen before it. */
    public void showFragment(Fragment fragment, String backStackName) {
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment);
        // Without a name the replaced screen is dropped, so back leaves this screen instead of
        // returning to it.
        if (backStackName != null) {
            transaction.addToBackStack(backStackName);
        }
        // commit runs later on the main thread, so currentFragment can still return the old screen
        // right after. It throws once the state has been saved.
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = currentFragment();
        // A screen returning true consumes the press; anything else gets the default back
        // handling.
        if (fragment instanceof BaseViewFragment && ((BaseViewFragment) fragment).handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
