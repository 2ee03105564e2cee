package com.jalbevex.listeningdevice.ui.activities;

import android.os.Bundle;
import android.view.View;

import app.subscription.SubscriptionFragment;

/** The subscription offer; the extra "key subscription start from" tells which control opened it. */
public class SubscriptionsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hidden after the base set it up; configureToolbar from a screen would show it again.
        toolbar.setVisibility(View.GONE);
        // Only on first creation; after recreation the restored screen is kept.
        if (savedInstanceState == null) {
            showFragment(new SubscriptionFragment(), null);
        }
    }
}
