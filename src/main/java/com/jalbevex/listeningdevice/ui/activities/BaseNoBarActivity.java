package com.jalbevex.listeningdevice.ui.activities;

import android.os.Bundle;
import android.view.View;

/**
 * An activity with the navigation bar under its screens.
 */
public class BaseNoBarActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the base hid the bar, so it ends up visible.
        navigation.setVisibility(View.VISIBLE);
    }
}
