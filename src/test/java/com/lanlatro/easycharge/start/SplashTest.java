/*
 * Tests the welcome screen's start-up paths. A stored phone and encrypted password log in silently
 * before MainActivity starts; a wrong stored password leaves no session; a first install goes to
 * the four-page GuideActivity, whose last page opens the map. setUp resets the server, marks
 * privacy as agreed so no consent dialog blocks the flow, and clears the static loggedIn flag.
 * waitFor passes its condition to Screens.waitFor, and other tests in this package use it too.
 */
package com.lanlatro.easycharge.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lanlatro.easycharge.Screens;
import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.TestServer;
import com.lanlatro.easycharge.global.base.AppApplication;
import com.lanlatro.easycharge.nearby.view.activity.GuideActivity;
import com.lanlatro.easycharge.nearby.view.activity.MainActivity;
import com.lanlatro.easycharge.nearby.view.activity.WelcomeActivity;
import com.lanlatro.easycharge.storage.AppPreferences;
import com.lanlatro.easycharge.util.CryptoUtils;
import com.lanlatro.easycharge.util.PrivacyPrefs;

import java.util.function.BooleanSupplier;

import lib.core.common.user.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Silent auto-login at the splash and the first-run guide. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private Application app;
    private AppPreferences prefs;

    @Before
    public void setUp() throws Exception {
        TestServer.get().reset();
        app = RuntimeEnvironment.getApplication();
        prefs = new AppPreferences(app);
        PrivacyPrefs.setAgreed(true);
        AppApplication.loggedIn = false;
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        Screens.waitFor(condition);
    }

    /**
     * A depth-first search for the first TextView whose text matches; contentEquals compares the
     * characters of a CharSequence, so styled text still matches.
     */
    private static View findByText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void storedAccountLogsInSilentlyAndKeepsTheSession() throws Exception {
        prefs.markFirstInstalledDone(false);
        prefs.setUserNumberPhone("13800000001");
        prefs.setPassword(CryptoUtils.encrypt("abc123"));
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Polled because the login answer arrives asynchronously.
        waitFor(() -> AppApplication.loggedIn);
        assertTrue(AppApplication.loggedIn);
        UserSession session = UserSession.from(app);
        assertEquals("U1", session.getUserId());
        assertFalse(session.getToken().isEmpty());
        // The application's user key is expected to be the same user id as the session's.
        assertEquals("U1", ((AppApplication) app).getUserKey());
        waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongStoredPasswordStaysLoggedOut() throws Exception {
        prefs.markFirstInstalledDone(false);
        prefs.setUserNumberPhone("13800000001");
        prefs.setPassword(CryptoUtils.encrypt("wrong1"));
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The next screen being started marks the end of the login attempt; only after that can
        // the test assert that no login happened.
        waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        assertFalse(AppApplication.loggedIn);
        // An empty user id means nothing was saved to the session.
        assertEquals("", UserSession.from(app).getUserId());
    }

    /** The screens an activity started, by class name. */
    private static java.util.List<String> started(android.app.Activity activity) {
        java.util.List<String> names = new java.util.ArrayList<>();
        // Empties the queue of started activities; each call returns only intents not taken
        // before.
        for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null; i = shadowOf(activity).getNextStartedActivity()) {
            names.add(i.getComponent().getClassName());
        }
        return names;
    }

    @Test
    public void firstInstallShowsTheGuideOnceAndItsLastPageOpensTheMap() throws Exception {
        // resumed only: a screen that finishes in onResume is never shown (Robolectric's visible() would draw
        // it and run its splash animation to the end)
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).create().start().postCreate(null).resume().get();
        // markFirstInstalledDone is not called, so this is a first run: welcome finishes and
        // starts only the guide.
        assertTrue(welcome.isFinishing());
        assertEquals(java.util.List.of(GuideActivity.class.getName()), started(welcome));
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.mViewPager;
        // Four pages, so index 3 is the last, and it holds the start button found by its text.
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3);
        // Runs the work the pager posted before the text search.
        shadowOf(Looper.getMainLooper()).idle();
        findByText(pager, guide.getString(R.string.lay_guide_start)).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // On a second launch MainActivity is started and the guide is not, so the first run must
        // have recorded that the guide was seen.
        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        java.util.List<String> next = started(again);
        assertTrue(next.contains(MainActivity.class.getName()));
        assertFalse(next.contains(GuideActivity.class.getName()));
    }
}
