package com.jalbevex.listeningdevice.ui.activities;

import android.os.Bundle;
import android.view.View;

import review.ReviewStarsFragment;

/** Asks for a rating, then for a store review or a word to support. */
public class ReviewActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hidden after the base set it up; a screen calling configureToolbar would show it again.
        toolbar.setVisibility(View.GONE);
        if (savedInstanceState == null) {
            showFragment(new ReviewStarsFragment(), null);
        }
    }
}
