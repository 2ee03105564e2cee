/*
 * Hosts the purchase screen in the base layout. The fragment is added only on first creation,
 * since a recreated activity gets it back from the fragment manager.
 */
package com.jalbevex.listeningdevice.ui.activities;

import android.os.Bundle;

import purchase.PurchaseFragment;

/** The subscriptions and their state. */
public class PurchaseActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            showFragment(new PurchaseFragment(), null);
        }
    }
}
