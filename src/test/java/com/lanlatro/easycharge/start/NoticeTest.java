/*
 * Checks two server notices shown as CommonDialog: a system notice that MainActivity shows only
 * once, and a members' notice that appears after a stored account logs in at the welcome screen.
 * Both are the same dialog class, so the notice helper tells them apart by a view id in their
 * layouts. setUp takes an app with consent agreed and clears the static loggedIn flag, which would
 * otherwise carry over between tests.
 */
package com.lanlatro.easycharge.start;

import static com.lanlatro.easycharge.start.SplashTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.TestServer;
import com.lanlatro.easycharge.global.base.AppApplication;
import com.lanlatro.easycharge.nearby.view.activity.MainActivity;
import com.lanlatro.easycharge.nearby.view.activity.WelcomeActivity;
import com.lanlatro.easycharge.storage.AppPreferences;
import com.lanlatro.easycharge.ui.view.CommonDialog;
import com.lanlatro.easycharge.util.CryptoUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Server notices: the system notice on the map and the members' notice pushed after the auto-login. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = TestServer.agreedApp();
        AppApplication.loggedIn = false;
    }

    /** The showing notice dialog whose layout holds that view, or null. */
    private static Dialog notice(int viewId) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // The first match wins, and dialogs closed earlier are skipped through isShowing.
            if (d instanceof CommonDialog && d.isShowing() && d.findViewById(viewId) != null) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void systemNoticeShowsOnTheMapOnce() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> notice(R.id.tv_push_content) != null);
        Dialog dialog = notice(R.id.tv_push_content);
        assertNotNull(dialog);
        assertEquals("系统公告", ((TextView) dialog.findViewById(R.id.tv_push_title)).getText().toString());
        assertEquals("春节期间部分充电站维护，请提前规划行程。", ((TextView) dialog.findViewById(R.id.tv_push_content)).getText().toString());
        dialog.findViewById(R.id.iv_close_image).performClick();
        // Lets work posted by the close click run before the second screen is built.
        shadowOf(Looper.getMainLooper()).idle();

        // An absent dialog has no condition to wait for, so the test waits a fixed 1.5 seconds of
        // wall time and then checks that the notice is not there.
        long answered = System.currentTimeMillis() + 1500; // the second check's answer has come by then
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> System.currentTimeMillis() > answered);
        // Null means a new MainActivity does not show the notice that was already closed.
        assertNull(notice(R.id.tv_push_content));
    }

    @Test
    public void membersNoticeIsPushedToTheMainScreenAfterTheAutoLogin() throws Exception {
        AppPreferences prefs = new AppPreferences(app);
        prefs.markFirstInstalledDone(false);
        prefs.setUserNumberPhone("13800000001");
        // The password is stored encrypted, in the form the auto-login reads.
        prefs.setPassword(CryptoUtils.encrypt("abc123"));
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // The welcome screen runs the auto-login; MainActivity is built separately because the
        // test does not follow the intent welcome starts.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> notice(R.id.iv_image_message_dialog) != null);
        assertNotNull(notice(R.id.iv_image_message_dialog));
    }
}
