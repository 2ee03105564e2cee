package com.jalbevex.listeningdevice.ui.activities;

import android.os.Bundle;

import app.screens.DectoneFragment;

/** The noise level screen for the profile of the extra "profile_uuid". */
public class DectoneActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation; after recreation the restored screen is kept.
        if (savedInstanceState == null) {
            showFragment(new DectoneFragment(), null);
        }
    }
}
