/*
 * Resolves the package's launcher intent from the manifest and builds that activity while the Node
 * server runs on port 8765. It then checks that the login screen's fields are bound and that the
 * server-change controls and local defaults show.
 */
package com.teltetia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;


import com.teltetia.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The host's part of a start: the stand-in backend runs, and the manifest's launcher opens. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void launcherOpensWithItsViewsBound() throws Exception {
        // The lookup goes by package, so the test follows whichever activity the manifest marks as
        // the launcher; the cast throws if that activity is not a LoginActivity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.teltetia");
        LoginActivity login = (LoginActivity) Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(LoginActivity.class), launch).setup().get();
        assertNotNull(login.scrollView);
        assertNotNull(login.sendFeed);
        assertEquals(View.VISIBLE, login.localServeurChange.getVisibility());
        // The prefilled address matches Backend's default port, 8765.
        assertEquals("http://127.0.0.1:8765/", login.urlField.getText().toString());
        assertEquals("guardian.0001@staging.mail.example", login.emailField.getText().toString());
        System.out.println("Started " + login.getClass().getSimpleName() + ": " + login.emailField.getText() + " against " + login.urlField.getText());
    }
}
