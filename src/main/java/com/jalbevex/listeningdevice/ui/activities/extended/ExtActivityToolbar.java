package com.jalbevex.listeningdevice.ui.activities.extended;

import com.jalbevex.listeningdevice.ui.activities.BaseActivity;

/**
 * An activity whose screens set up its toolbar (the hearing test and the profile editor).
 */
public class ExtActivityToolbar extends BaseActivity {
}
