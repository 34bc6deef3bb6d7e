package com.lanlatro.easycharge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * Not a test: starts the stand-in server, then the manifest's launcher activity under Robolectric,
 * and prints what the screen shows. Its name matches none of Surefire's default test patterns, so
 * plain "mvn test" skips it.
 *
 * <p>-Dsteps="click dialogAgree; wait 3; ..." walks through the app, printing the screen after each
 * step: {@code click ID}, {@code tap TEXT} (the view showing it), {@code type ID TEXT},
 * {@code page ID} (a ViewPager to its next page), {@code wait SECONDS}, {@code back}. IDs are
 * resource names; a showing dialog is searched first. Activities that a step starts are opened in turn.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

    @Test
    public void launch() throws Exception {
        System.out.println("server:      " + TestServer.get().baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
        }
        System.out.println("application: " + app.getClass().getName());
        // sounds (the scanner's beep) play as silence of a second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // the person at the screen allows what the app asks for
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        open(intent);
        show();
        for (String step : System.getProperty("steps", "").split(";")) {
            String[] words = step.trim().split("\\s+", 3);
            if (words[0].isEmpty()) {
                continue;
            }
            System.out.println("> " + step.trim());
            switch (words[0]) {
                case "click":
                    find(words[1]).performClick();
                    break;
                case "tap":
                    tap(screens.peek().get().getWindow().getDecorView(), step.trim().substring(4).trim());
                    break;
                case "page":
                    ViewPager pager = (ViewPager) find(words[1]);
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                    break;
                case "type":
                    ((TextView) find(words[1])).setText(words.length > 2 ? words[2] : "");
                    break;
                case "wait":
                    for (long end = System.currentTimeMillis() + (long) (Double.parseDouble(words[1]) * 1000);
                            System.currentTimeMillis() < end; ) {
                        Thread.sleep(50);
                        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                    }
                    break;
                case "back":
                    screens.peek().get().onBackPressed();
                    break;
                default:
                    throw new IllegalArgumentException("unknown step: " + step);
            }
            // what a finished screen would still start once the looper runs never happens on a device
            follow();
            shadowOf(Looper.getMainLooper()).idle();
            show();
        }
    }

    private void open(Intent intent) throws ClassNotFoundException {
        String name = intent.getComponent().getClassName();
        System.out.println("activity:    " + name);
        Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
        // like a device, a screen that finished while resuming is never shown
        ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume();
        if (!c.get().isFinishing()) {
            c.visible().topActivityResumed(true);
        }
        screens.push(c);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens what the screens started (Robolectric keeps one list for the whole app), oldest first,
     * and drops the finished screens. A finishing screen hands on to its first successor only.
     */
    private void follow() throws ClassNotFoundException {
        Deque<Intent> started = new ArrayDeque<>();
        for (Intent next; (next = shadowOf(screens.peek().get()).getNextStartedActivity()) != null; ) {
            started.push(next);
        }
        boolean handingOn = false;
        for (ActivityController<? extends Activity> c : screens.toArray(new ActivityController[0])) {
            if (c.get().isFinishing()) {
                handingOn = true;
                screens.remove(c);
                c.pause().stop().destroy();
                stopAnimations(c.get().getWindow().getDecorView());
            }
        }
        for (Intent next : started) {
            if (next.getComponent() != null) {
                open(next);
                if (handingOn) {
                    break;
                }
            }
        }
    }

    /** Follows the screens, then prints the top one and a showing dialog. */
    private void show() throws ClassNotFoundException {
        follow();
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast:       " + ShadowToast.getTextOfLatestToast());
        }
        Activity top = screens.isEmpty() ? null : screens.peek().get();
        if (top == null) {
            System.out.println("(no screen left)");
            return;
        }
        System.out.println("screen:      " + top.getClass().getSimpleName());
        print(top.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            print(dialog.getWindow().getDecorView());
        }
    }

    /** A destroyed screen's window is gone on a device, and its animations with it. */
    private static void stopAnimations(View view) {
        view.clearAnimation();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                stopAnimations(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private View find(String idName) {
        Activity top = screens.peek().get();
        int id = top.getResources().getIdentifier(idName, "id", top.getPackageName());
        if (id == 0) {
            id = top.getResources().getIdentifier(idName, "id", "android");
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        view = view != null ? view : top.findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " on " + top.getClass().getSimpleName());
        }
        return view;
    }

    /** Clicks the shown view whose text is the given one (its row, in a list). */
    private static void tap(View root, String text) {
        View view = withText(root, text);
        if (view == null) {
            throw new IllegalArgumentException("no view shows " + text);
        }
        // a list row is clicked as its list does it
        for (View row = view; row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        // else the view, or the nearest one around it that takes clicks (a tab, a row of a form)
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) + " " : "";
                System.out.println("  [" + view.getClass().getSimpleName() + " " + id + "] " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
