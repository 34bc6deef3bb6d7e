package com.lanlatro.easycharge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * Not a test: starts the stand-in server, then the manifest's launcher activity under Robolectric,
 * and prints what the screen shows. Its name matches none of Surefire's default test patterns, so
 * plain "mvn test" skips it.
 *
 * <p>-Dsteps="click dialogAgree; wait 3; ..." walks through the app, printing the screen after each
 * step (the README lists the steps): the screens a step starts are opened, a finished one hands its
 * result back to the one that asked and that one runs again. -Dalbum=PICTURE,... names the pictures of
 * the phone's album, which its camera and gallery give.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp") // a phone's screen
public class LaunchApp {

    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    /** The screen that asked for each open screen's result. */
    private final Map<Activity, Activity> askedBy = new HashMap<>();
    /** The screens covered by another one (paused and stopped, as on a device). */
    private final java.util.Set<Activity> stopped = new java.util.HashSet<>();
    private final java.util.List<String> album = new java.util.ArrayList<>();
    /** The permission request each screen made last that the person answered. */
    private final Map<Activity, ShadowActivity.PermissionsRequest> answered = new HashMap<>();
    private android.widget.Toast shownToast;

    @Test
    public void launch() throws Exception {
        // answers take a tenth of a second, as over a phone's network: a screen shows before its data
        System.setProperty("easycharge.server.latency", System.getProperty("easycharge.server.latency", "100"));
        System.out.println("server:      " + TestServer.get().baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
        }
        System.out.println("application: " + app.getClass().getName());
        // sounds (the scanner's beep) play as silence of a second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // a phone with its storage mounted, on Wi-Fi, with a navigation app installed
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        shadowOf(app.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(
                org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                        android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        android.content.ComponentName navigator = new android.content.ComponentName("com.baidu.BaiduMap", "com.baidu.BaiduMap.Navi");
        android.content.IntentFilter navigation = new android.content.IntentFilter(Intent.ACTION_VIEW);
        navigation.addCategory(Intent.CATEGORY_DEFAULT);
        navigation.addDataScheme("baidumap");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(navigator);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(navigator, navigation);
        for (String picture : System.getProperty("album", "").split(",")) {
            if (!picture.isEmpty()) {
                album.add(new java.io.File(picture).getAbsolutePath());
            }
        }
        album(album);
        open(intent, -1);
        show();
        for (String step : System.getProperty("steps", "").split(";")) {
            String[] words = step.trim().split("\\s+", 3);
            if (words[0].isEmpty()) {
                continue;
            }
            System.out.println("> " + step.trim());
            switch (words[0]) {
                case "click":
                    View target = find(words[1], words.length > 2 ? Integer.parseInt(words[2]) : 1);
                    if (target.isEnabled()) {
                        target.performClick();
                    } else {
                        System.out.println("(not enabled)");
                    }
                    break;
                case "marker":
                    // the map's station markers are pictures placed on it, tagged with their place in the results
                    ViewGroup map = ofType(screens.peek().get().getWindow().getDecorView(), com.baidu.mapapi.map.MapView.class);
                    for (int i = 0; i < map.getChildCount(); i++) {
                        if (Integer.valueOf(words[1]).equals(map.getChildAt(i).getTag())) {
                            map.getChildAt(i).performClick();
                        }
                    }
                    break;
                case "drag":
                    // a finger across the view by (dx, dy) pixels, from a quarter of the way down its middle
                    View dragged = "map".equals(words[1])
                            ? ofType(screens.peek().get().getWindow().getDecorView(), com.baidu.mapapi.map.MapView.class) : find(words[1], 1);
                    String[] by = words[2].split("\\s+");
                    int[] from = new int[2];
                    dragged.getLocationInWindow(from);
                    float x = from[0] + dragged.getWidth() / 2f;
                    float y = from[1] + dragged.getHeight() / 4f;
                    long now = android.os.SystemClock.uptimeMillis();
                    View root = dragged.getRootView();
                    root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
                    for (int i = 1; i <= 10; i++) {
                        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 20 * i, android.view.MotionEvent.ACTION_MOVE,
                                x + Float.parseFloat(by[0]) * i / 10, y + Float.parseFloat(by[1]) * i / 10, 0));
                    }
                    root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 220, android.view.MotionEvent.ACTION_UP,
                            x + Float.parseFloat(by[0]), y + Float.parseFloat(by[1]), 0));
                    break;
                case "tap":
                    tap(withText(step.trim().substring(4).trim()));
                    break;
                case "touch":
                    String what = step.trim().substring(6).trim();
                    Activity on = screens.peek().get();
                    View shown = on.getResources().getIdentifier(what, "id", on.getPackageName()) != 0 ? find(what, 1) : withText(what);
                    int[] at = new int[2];
                    shown.getLocationInWindow(at);
                    touch(shown.getRootView(), at[0] + shown.getWidth() / 2f, at[1] + shown.getHeight() / 2f);
                    break;
                case "key":
                    pressKey(step.trim().substring(4).trim());
                    break;
                case "page":
                    ViewPager pager = (ViewPager) find(words[1], 1);
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                    break;
                case "type":
                    View field = find(words[1], 1);
                    String text = words.length > 2 ? words[2] : "";
                    if (field instanceof TextView) {
                        ((TextView) field).setText(text);
                    } else if (((ViewGroup) field).getChildCount() == 1) {
                        // a field wrapped in a layout of its own
                        ((TextView) ((ViewGroup) field).getChildAt(0)).setText(text);
                    } else {
                        // a row of one-letter boxes takes a letter each
                        for (int i = 0; i < text.length(); i++) {
                            ((TextView) ((ViewGroup) field).getChildAt(i)).setText(text.substring(i, i + 1));
                        }
                    }
                    break;
                case "wait":
                    for (long end = System.currentTimeMillis() + (long) (Double.parseDouble(words[1]) * 1000);
                            System.currentTimeMillis() < end; ) {
                        Thread.sleep(50);
                        run(50);
                        // screens open and close as time passes
                        follow();
                    }
                    break;
                case "back":
                    // the topmost window takes it: a dialog or popup closes, else the screen goes back
                    View topmost = windows(screens.peek().get()).get(0);
                    if (topmost == screens.peek().get().getWindow().getDecorView()) {
                        screens.peek().get().onBackPressed();
                    } else {
                        topmost.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
                        topmost.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
                    }
                    break;
                case "elsewhere":
                    // the account logs in on another phone (this phone's session is then outdated)
                    try (java.io.InputStream in = new java.net.URL(TestServer.get().baseUrl()
                            + "/system/data?module=imeb&service=BaseInfo&method=login&tel=" + words[1]
                            + "&pwd=" + com.lanlatro.easycharge.util.Md5Utils.md5(words[2])).openStream()) {
                        System.out.println(new String(in.readAllBytes(), "UTF-8"));
                    }
                    break;
                case "restart":
                    // the person closes every screen and opens the app again (the process stays)
                    while (!screens.isEmpty()) {
                        close(screens.pop());
                    }
                    askedBy.clear();
                    // a new process: the app holds no login in memory (what it stored stays)
                    com.lanlatro.easycharge.global.base.AppApplication.loggedIn = false;
                    open(intent, -1);
                    break;
                default:
                    throw new IllegalArgumentException("unknown step: " + step);
            }
            // what a finished screen would still start once the looper runs never happens on a device
            follow();
            run(20);
            show();
        }
    }

    private void open(Intent intent, int requestCode) throws Exception {
        String name = intent.getComponent().getClassName();
        System.out.println("activity:    " + name);
        Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
        ActivityController<? extends Activity> below = screens.peek();
        if (below != null && !below.get().isFinishing() && stopped.add(below.get())) {
            below.pause().stop();
        }
        // like a device, a screen that finished while resuming is never shown
        ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume();
        if (!c.get().isFinishing()) {
            c.postResume().visible().topActivityResumed(true);
            // its first frame
            View decor = c.get().getWindow().getDecorView();
            android.util.DisplayMetrics display = decor.getResources().getDisplayMetrics();
            decor.measure(View.MeasureSpec.makeMeasureSpec(display.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(display.heightPixels, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, display.widthPixels, display.heightPixels);
        }
        if (requestCode >= 0 && below != null) {
            askedBy.put(c.get(), below.get());
        }
        screens.push(c);
        run(20);
    }

    /**
     * Answers the permission requests, opens what the screens started (Robolectric keeps one list for
     * the whole app), oldest first, and drops the finished screens, handing their results back; the
     * screen on top again resumes. A finishing screen hands on to its first successor only. The camera
     * and the gallery answer from the album.
     */
    private void follow() throws Exception {
        if (screens.isEmpty()) {
            return;
        }
        allowPermissions();
        Deque<IntentForResult> started = new ArrayDeque<>();
        for (IntentForResult next; (next = shadowOf(screens.peek().get()).getNextStartedActivityForResult()) != null; ) {
            started.push(next);
        }
        boolean handingOn = false;
        for (ActivityController<? extends Activity> c : screens.toArray(new ActivityController[0])) {
            if (c.get().isFinishing()) {
                handingOn = true;
                screens.remove(c);
                close(c);
                Activity asker = askedBy.remove(c.get());
                if (asker != null && !asker.isFinishing()) {
                    shadowOf(asker).receiveResult(c.get().getIntent(),
                            shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
                }
            }
        }
        for (IntentForResult next : started) {
            if (next.intent.getComponent() != null) {
                open(next.intent, next.requestCode);
                if (handingOn) {
                    break;
                }
            } else if (next.requestCode >= 0 && !screens.isEmpty()) {
                answer(screens.peek().get(), next);
            } else {
                System.out.println("other app:   " + next.intent + " " + next.intent.getDataString());
            }
        }
        ActivityController<? extends Activity> top = screens.peek();
        if (top != null && stopped.remove(top.get())) {
            top.restart().resume().postResume().topActivityResumed(true);
        }
    }

    /** The person taps Allow on each permission request a screen made: granted, and the answer handed to it. */
    private void allowPermissions() {
        for (ActivityController<? extends Activity> c : screens.toArray(new ActivityController[0])) {
            ShadowActivity.PermissionsRequest asked = shadowOf(c.get()).getLastRequestedPermission();
            if (asked != null && answered.put(c.get(), asked) != asked) {
                shadowOf(c.get().getApplication()).grantPermissions(asked.requestedPermissions);
                int[] granted = new int[asked.requestedPermissions.length];
                java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                System.out.println("permission:  " + String.join(", ", asked.requestedPermissions).replace("android.permission.", "") + " allowed");
                c.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
                run(20);
            }
        }
    }

    /**
     * Runs what the main thread has to do in the next milliseconds, its clock moving with it. Each frame
     * of an animation moves the clock too, so an endless one (the chosen marker's) stops the run.
     */
    private static void run(long millis) {
        org.robolectric.shadows.ShadowPausedLooper looper = org.robolectric.shadow.api.Shadow.extract(Looper.getMainLooper());
        long end = android.os.SystemClock.uptimeMillis() + millis;
        for (java.time.Duration next; !(next = looper.getNextScheduledTaskTime()).isZero() && next.toMillis() <= end; ) {
            looper.runOneTask();
        }
        if (android.os.SystemClock.uptimeMillis() < end) {
            org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(end - android.os.SystemClock.uptimeMillis()));
        }
    }

    private void close(ActivityController<? extends Activity> c) {
        if (!stopped.remove(c.get())) {
            c.pause().stop();
        }
        c.destroy();
        stopAnimations(c.get().getWindow().getDecorView());
    }

    /** The phone's camera and gallery: both give the album's first picture. */
    private void answer(Activity asker, IntentForResult request) throws java.io.IOException {
        String action = request.intent.getAction();
        String picture = album.isEmpty() ? null : album.get(0);
        Intent data = null;
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(action) && picture != null) {
            Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (java.io.OutputStream out = asker.getContentResolver().openOutputStream(output)) {
                java.nio.file.Files.copy(java.nio.file.Paths.get(picture), out);
            }
        } else if (Intent.ACTION_PICK.equals(action) && picture != null) {
            data = new Intent().setData(Uri.fromFile(new java.io.File(picture)));
        } else if (!MediaStore.ACTION_IMAGE_CAPTURE.equals(action) && !Intent.ACTION_PICK.equals(action)) {
            return;
        }
        System.out.println("answered:    " + action + (picture == null ? " cancelled" : " with " + picture));
        shadowOf(asker).receiveResult(request.intent, picture == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
    }

    /** Follows the screens, then prints the top one and a showing dialog. */
    private void show() throws Exception {
        follow();
        if (ShadowToast.getLatestToast() != shownToast) {
            shownToast = ShadowToast.getLatestToast();
            System.out.println("toast:       " + ShadowToast.getTextOfLatestToast());
        }
        Activity top = screens.isEmpty() ? null : screens.peek().get();
        if (top == null) {
            System.out.println("(no screen left)");
            return;
        }
        System.out.println("screen:      " + top.getClass().getSimpleName());
        java.util.List<View> windows = windows(top);
        for (int i = windows.size() - 1; i >= 0; i--) {
            if (i < windows.size() - 1) {
                System.out.println(windows.get(i).getClass().getSimpleName().startsWith("Popup") ? "popup:" : "dialog:");
            }
            print(windows.get(i));
        }
    }

    /** What shows on the screen, the topmost first: its dialogs and popup windows, then the screen itself. */
    private static java.util.List<View> windows(Activity screen) {
        java.util.List<View> windows = new java.util.ArrayList<>();
        org.robolectric.shadows.ShadowWindowManagerImpl manager = org.robolectric.shadow.api.Shadow.extract(screen.getWindowManager());
        for (View window : manager.getViews()) {
            if (window != screen.getWindow().getDecorView() && window.isShown() && ownedBy(window.getContext(), screen)) {
                windows.add(0, window);
            }
        }
        windows.add(screen.getWindow().getDecorView());
        return windows;
    }

    private static boolean ownedBy(android.content.Context context, Activity screen) {
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context == screen;
    }

    /** The device's album (MediaStore's pictures) holds the given files. */
    private static void album(java.util.List<String> pictures) {
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
                MatrixCursor album = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID});
                for (String picture : pictures) {
                    album.addRow(new Object[] {picture, album.getCount() + 1});
                }
                return album;
            }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues v) { return null; }
            public int delete(Uri uri, String s, String[] a) { return 0; }
            public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        });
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

    /** The n-th shown view with the given id (a row's button, in a list), in the topmost window holding one. */
    private View find(String idName, int n) {
        Activity top = screens.peek().get();
        int id = top.getResources().getIdentifier(idName, "id", top.getPackageName());
        if (id == 0) {
            id = top.getResources().getIdentifier(idName, "id", "android");
        }
        int wanted = id;
        java.util.List<View> views = new java.util.ArrayList<>();
        for (View window : windows(top)) {
            if (views.isEmpty()) {
                views = shownViews(window, view -> view.getId() == wanted);
            }
        }
        if (views.size() < n) {
            throw new IllegalArgumentException("no view " + idName + " on " + top.getClass().getSimpleName());
        }
        return views.get(n - 1);
    }

    /** The shown views of the window that match, in drawing order. */
    private static java.util.List<View> shownViews(View view, java.util.function.Predicate<View> matches) {
        java.util.List<View> found = new java.util.ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            if (matches.test(view)) {
                found.add(view);
            }
            for (View child : shownChildren(view)) {
                found.addAll(shownViews(child, matches));
            }
        }
        return found;
    }

    /** The view showing that text in the topmost window that shows it. */
    private View withText(String text) {
        for (View window : windows(screens.peek().get())) {
            java.util.List<View> views = shownViews(window,
                    view -> view instanceof TextView && text.contentEquals(((TextView) view).getText()));
            if (!views.isEmpty()) {
                return views.get(0);
            }
        }
        throw new IllegalArgumentException("no view shows " + text);
    }

    /** Clicks the view (its row, in a list). */
    private static void tap(View view) {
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

    /** A finger down and up at (x, y) of the view. */
    private static void touch(View view, float x, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Presses the key with that label on the keyboard that shows. */
    private void pressKey(String label) {
        for (View window : windows(screens.peek().get())) {
            android.inputmethodservice.KeyboardView keyboard = ofType(window, android.inputmethodservice.KeyboardView.class);
            for (android.inputmethodservice.Keyboard.Key key : keyboard == null
                    ? java.util.List.<android.inputmethodservice.Keyboard.Key>of() : keyboard.getKeyboard().getKeys()) {
                if (key.label != null ? label.contentEquals(key.label) : label.equals(String.valueOf(key.codes[0]))) {
                    touch(keyboard, key.x + key.width / 2f, key.y + key.height / 2f);
                    return;
                }
            }
        }
        throw new IllegalArgumentException("no key " + label);
    }

    /** The first shown view of that type in the window. */
    private static <T extends View> T ofType(View view, Class<T> type) {
        java.util.List<View> views = shownViews(view, type::isInstance);
        return views.isEmpty() ? null : type.cast(views.get(0));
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
        if (view instanceof android.webkit.WebView) {
            System.out.println("  [WebView] " + ((android.webkit.WebView) view).getUrl());
        }
        for (View child : shownChildren(view)) {
            print(child);
        }
    }

    /** Whether the pager's child is its current page (or one of its decorations). */
    private static boolean isCurrentPage(ViewPager pager, View child) {
        ViewPager.LayoutParams params = (ViewPager.LayoutParams) child.getLayoutParams();
        try {
            java.lang.reflect.Field position = ViewPager.LayoutParams.class.getDeclaredField("position");
            position.setAccessible(true);
            return params.isDecor || position.getInt(params) == pager.getCurrentItem();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The children that show: visible ones, and of a pager only the page in view. */
    private static java.util.List<View> shownChildren(View view) {
        java.util.List<View> shown = new java.util.ArrayList<>();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && (!(view instanceof ViewPager) || isCurrentPage((ViewPager) view, child))) {
                shown.add(child);
            }
        }
        return shown;
    }
}
