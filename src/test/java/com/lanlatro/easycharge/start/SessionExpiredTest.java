/*
 * Logs TEL in, then logs the same account in again directly through the server's HTTP login so the
 * app's session goes out of date. It then opens the third tab and waits for the session-expired
 * prompt, which the two tests answer with OK or cancel. prompt matches any showing dialog that has
 * both btn_sure and btn_cancel, so it does not depend on the dialog class.
 */
package com.lanlatro.easycharge.start;

import static com.lanlatro.easycharge.start.SplashTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.TestServer;
import com.lanlatro.easycharge.global.base.AppApplication;
import com.lanlatro.easycharge.mine.view.activity.LoginActivity;
import com.lanlatro.easycharge.nearby.view.activity.MainActivity;
import com.lanlatro.easycharge.storage.AppPreferences;
import com.lanlatro.easycharge.util.Md5Utils;

import java.io.InputStream;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Session expired: the login prompt; OK opens the login screen, cancel leaves the app logged out. */
@RunWith(RobolectricTestRunner.class)
public class SessionExpiredTest {

    private static final String TEL = "13800000001";

    private Application app;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The static flag is cleared first, because the cancel test expects it to be false at the
        // end.
        AppApplication.paused = false;
        TestServer.loggedIn(TEL);
        app = RuntimeEnvironment.getApplication();
        assertTrue(AppApplication.loggedIn);
        // the same account logs in on another phone: this phone's session is now outdated
        try (InputStream in = new URL(TestServer.get().baseUrl() + "/system/data?module=imeb&service=BaseInfo&method=login&tel="
                + TEL + "&pwd=" + Md5Utils.md5("abc123")).openStream()) {
            // A state of 1 in the JSON reply means the second login succeeded; the password is
            // sent as its MD5 hash.
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("\"state\":1"));
        }
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((android.widget.TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        // Opening the tab at index 2 is expected to call the server with the old session and bring
        // up the prompt.
        waitFor(() -> prompt() != null);
    }

    private static Dialog prompt() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.btn_sure) != null && d.findViewById(R.id.btn_cancel) != null) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void okOpensTheLoginScreen() {
        Dialog dialog = prompt();
        assertNotNull(dialog);
        dialog.findViewById(R.id.btn_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // The login screen is started for a result, so it is read from
        // getNextStartedActivityForResult.
        Intent next = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void cancelLeavesTheAppLoggedOut() {
        Dialog dialog = prompt();
        assertNotNull(dialog);
        dialog.findViewById(R.id.btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(AppApplication.loggedIn);
        // After cancel, the stored password is expected to be empty.
        assertEquals("", new AppPreferences(app).getPassword());
        assertFalse(AppApplication.paused);
        // the mine tab offers login and register again
        assertEquals(android.view.View.VISIBLE, main.findViewById(R.id.ll_mine_unlogin).getVisibility());
    }
}
