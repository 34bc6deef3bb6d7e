package com.lanlatro.easycharge.mine;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabHost;

import com.lanlatro.easycharge.Screens;
import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.TestServer;
import com.lanlatro.easycharge.nearby.view.activity.MainActivity;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** What the mine-tab tests share: a fresh server, logging in through the login screen, waiting for answers. */
final class Mine {

    static final String TEL = "13800000001";

    private Mine() {
    }

    /** Waits (main looper running, its clock still) until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        Screens.waitForNow(condition);
    }

    /** The main screen on its mine tab. */
    static MainActivity mineTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Clicks the view with that id and starts (created, resumed) the screen the click opened. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Activity from, int viewId) throws Exception {
        from.findViewById(viewId).performClick();
        return started(from);
    }

    /** Starts the screen that the given one opened last. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T started(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
        // laid out before it asks the server anything, as on a device, where the first frame comes
        // long before the first answer
        ActivityController<T> screen = Robolectric.buildActivity(type, next).create().start().postCreate(null).visible();
        shadowOf(Looper.getMainLooper()).idle();
        screen.resume().postResume();
        return screen.get();
    }

    /** A finger down and up at (x, y) of the view. */
    static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Runs the main looper for that many seconds of its clock. */
    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(seconds));
    }

    /** The seed state, then the first seed user logged in through LoginActivity. */
    static void freshLogin() throws Exception {
        TestServer.loggedIn(TEL);
    }
}
