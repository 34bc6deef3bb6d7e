package com.lanlatro.easycharge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Not a test: starts the stand-in server, then the manifest's launcher activity under Robolectric,
 * and prints what the screen shows. Its name matches none of Surefire's default test patterns, so
 * plain "mvn test" skips it.
 *
 * <p>-Dsteps="click dialogAgree; wait 3; ..." walks through the app, printing the screen after each
 * step: {@code click ID}, {@code type ID TEXT}, {@code wait SECONDS}, {@code back}. IDs are resource
 * names; a showing dialog is searched first. Activities that a step starts are opened in turn.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    private final Deque<Activity> screens = new ArrayDeque<>();

    @Test
    public void launch() throws Exception {
        System.out.println("server:      " + TestServer.get().baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
        }
        System.out.println("application: " + app.getClass().getName());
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
                    screens.peek().onBackPressed();
                    break;
                default:
                    throw new IllegalArgumentException("unknown step: " + step);
            }
            shadowOf(Looper.getMainLooper()).idle();
            show();
        }
    }

    private void open(Intent intent) throws ClassNotFoundException {
        String name = intent.getComponent().getClassName();
        System.out.println("activity:    " + name);
        Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
        screens.push(Robolectric.buildActivity(type, intent).setup().get());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens what the screens started, drops the finished ones, and prints the top screen. */
    private void show() throws ClassNotFoundException {
        for (Activity a : screens.toArray(new Activity[0])) {
            Intent next = shadowOf(a).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                open(next);
            }
        }
        screens.removeIf(Activity::isFinishing);
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast:       " + ShadowToast.getTextOfLatestToast());
        }
        Activity top = screens.peek();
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

    private View find(String idName) {
        Activity top = screens.peek();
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
