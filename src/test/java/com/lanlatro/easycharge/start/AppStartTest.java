/*
 * Starts the app from the package's launch intent and checks privacy consent, the step from
 * WelcomeActivity to MainActivity, the three-tab shell and the double-back exit. Each test begins
 * with a TestServer reset. Timed steps are moved forward by idling the main looper for a set time
 * instead of sleeping. The exit test installs a SecurityManager that records the status passed to
 * System.exit and throws so the JVM keeps running, and it restores the previous manager in
 * finally.
 */
package com.lanlatro.easycharge.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TabHost;

import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.TestServer;
import com.lanlatro.easycharge.mine.view.activity.LoginActivity;
import com.lanlatro.easycharge.nearby.view.activity.MainActivity;
import com.lanlatro.easycharge.nearby.view.activity.WelcomeActivity;
import com.lanlatro.easycharge.storage.AppPreferences;
import com.lanlatro.easycharge.util.PrivacyPrefs;

import java.security.Permission;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Privacy consent and the main shell, from the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void freshServer() throws Exception {
        TestServer.get().reset();
    }

    private static void idle(int seconds) {
        // Moves the paused main looper's clock forward by that many seconds and runs any delayed
        // posts that fall due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static Intent launchIntent() {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher intent from the manifest, so WelcomeActivity starts the way the launcher
        // would start it.
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    @Test
    public void consentOpensTheMainScreenWithThreeTabs() {
        new AppPreferences(RuntimeEnvironment.getApplication()).markFirstInstalledDone(false); // not the first run (SplashTest covers the first run)
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launchIntent()).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialogAgree).performClick();
        assertTrue(PrivacyPrefs.isAgreed());
        assertFalse(dialog.isShowing());
        // Three seconds is enough for the welcome screen to start MainActivity after consent.
        idle(3);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle(1);
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        assertEquals(3, tabs.getTabWidget().getTabCount());
        // logged out, the charging tab asks for a login and the map tab stays
        tabs.setCurrentTab(1);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Tab 1 is refused while logged out, so the current tab stays at 0.
        assertEquals(0, tabs.getCurrentTab());
    }

    @Test
    public void noDialogOnceAgreed() {
        PrivacyPrefs.setAgreed(true);
        // Captured before the build, so an equal result afterwards means no new dialog was
        // created; if no dialog was ever shown, both values are null.
        Dialog before = ShadowDialog.getLatestDialog();
        Robolectric.buildActivity(WelcomeActivity.class, launchIntent()).setup();
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void backTwiceOnTheMapTabExits() {
        PrivacyPrefs.setAgreed(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1);
        // A one-element array lets the anonymous SecurityManager write the status; -1 means exit
        // was never called.
        int[] exitStatus = {-1};
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Every permission is allowed so the test can run on; only exit is intercepted.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                // Throwing stops the real exit once the status has been recorded.
                throw new SecurityException("exit");
            }
        });
        try {
            main.onBackPressed();
            assertEquals(main.getString(R.string.exit_app_toast), ShadowToast.getTextOfLatestToast());
            // The first back press only shows the toast and must not call exit.
            assertEquals(-1, exitStatus[0]);
            main.onBackPressed();
        } finally {
            // Restored in finally so a failed assertion does not leave exits blocked for later
            // tests.
            System.setSecurityManager(previous);
        }
        // The second back press must exit with status 0 and finish the activity.
        assertEquals(0, exitStatus[0]);
        assertTrue(main.isFinishing());
    }
}
