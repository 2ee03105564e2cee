/*
 * A single test starts MainActivity with the manifest's launcher intent and checks the startup
 * state. The first screen must be NoProfileFragment with a visible new-test button.
 * App.getAppContext() must be the very application Robolectric created, and RemoteConfig must
 * report 3 for "ShowRate".
 */
package com.jalbevex.listeningdevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.jalbevex.listeningdevice.ui.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.settings.NoProfileFragment;
import config.RemoteConfig;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsNoProfileScreenWithNewTestButton() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull(launcher);
        // The try block closes the controller when it ends, so the activity does not outlive the
        // test.
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup()) {
            MainActivity activity = controller.get();
            assertTrue(activity.currentFragment() instanceof NoProfileFragment);
            View newTest = activity.findViewById(R.id.btn_new_test);
            assertNotNull(newTest);
            assertEquals(View.VISIBLE, newTest.getVisibility());
            // assertSame checks identity, not equality: the static context must be the same
            // Application object.
            assertSame(activity.getApplication(), App.getAppContext());
            assertEquals(3L, RemoteConfig.getInstance().getLong("ShowRate"));
        }
    }
}
