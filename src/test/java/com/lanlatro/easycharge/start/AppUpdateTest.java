/*
 * Runs the app-update flow against TestServer. At start, MainActivity is expected to offer version
 * 3.5.14 in a DialogUpdate; accepting it downloads the package, shows progress in a notification
 * and starts the installer. The About screen checks on demand and says when the app is current.
 * setUp resets the static AppUpdateHelper.isUpdatting flag because it outlives any one activity.
 * updateDialog searches every dialog shown so far, so a later dialog cannot hide the update dialog
 * the way getLatestDialog would.
 */
package com.lanlatro.easycharge.start;

import static com.lanlatro.easycharge.start.SplashTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.TestServer;
import com.lanlatro.easycharge.mine.entity.helper.AppUpdateHelper;
import com.lanlatro.easycharge.mine.view.activity.AboutActivity;
import com.lanlatro.easycharge.nearby.view.activity.MainActivity;
import com.lanlatro.easycharge.ui.view.DialogUpdate;
import com.lanlatro.easycharge.util.PreferenceUtils;

import java.io.File;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** App update: the check at start, the dialog, the download with its notification, the installer. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = TestServer.agreedApp();
        AppUpdateHelper.isUpdatting = false;
    }

    private static DialogUpdate updateDialog() {
        // Returns the first DialogUpdate that is still showing, or null when none is.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof DialogUpdate && d.isShowing()) {
                return (DialogUpdate) d;
            }
        }
        return null;
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        // Storage read access is granted in advance so the flow does not stop at a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> updateDialog() != null);
        DialogUpdate dialog = updateDialog();
        assertNotNull(dialog);
        assertTrue(((TextView) dialog.findViewById(R.id.tv_title)).getText().toString().contains("3.5.14"));
        assertEquals("修复已知问题，优化充电体验", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());

        dialog.findViewById(R.id.tv_inupdate).performClick();
        // Runs work posted by the click, such as a follow-up dialog, before the dialogs are
        // inspected.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog mobile = ShadowDialog.getLatestDialog(); // not on wifi: confirm downloading over mobile data
        // Clicked only when a different, showing dialog with a sure button exists, so the test
        // passes whether or not the mobile-data confirmation is asked.
        if (mobile != dialog && mobile.isShowing() && mobile.findViewById(R.id.tv_sure) != null) {
            mobile.findViewById(R.id.tv_sure).performClick();
        }
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.lanlatro.easycharge.provider", install.getData().getAuthority());
        // The installer opens the file through the provider authority, so the read-grant flag must
        // be set on the intent.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), DialogUpdate.DOWNLOAD_APKNAME);
        // Reading version.txt from the downloaded zip shows that the bytes on disk are the package
        // that was served, not just that a file exists.
        try (ZipFile zip = new ZipFile(apk)) { // the package the server offers
            String version = new String(zip.getInputStream(zip.getEntry("version.txt")).readAllBytes(), "UTF-8");
            assertTrue(version.contains("3.5.14"));
        }
        NotificationManager notifications = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        assertNotNull(notifications.getNotificationChannel("updateappversion"));
        // The stored progress value must reach 100, and no notification may remain after the
        // download.
        assertEquals(100, PreferenceUtils.get(app, "progress", 0)); // the progress notification ran to the end
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void aboutScreenChecksByHandAndSaysWhenCurrent() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.rl_update_contaner).performClick();
        // the first time the app asks for storage access; the user allows it
        about.onRequestPermissionsResult(100, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        // The granted result passed in above lets the check go ahead and show the dialog.
        waitFor(() -> updateDialog() != null);
        assertNotNull(updateDialog());
        updateDialog().findViewById(R.id.tv_inthis).performClick(); // not now
        shadowOf(Looper.getMainLooper()).idle();
        // Declining the update must leave the static updating flag false.
        assertTrue(!AppUpdateHelper.isUpdatting);

        // Publishing 3.5.13 as the latest release means the server has no newer version to offer,
        // so the next check reports the app as current.
        TestServer.get().publishApp(25, "3.5.13");
        about.findViewById(R.id.rl_update_contaner).performClick();
        waitFor(() -> "已经是最新版本了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已经是最新版本了", ShadowToast.getTextOfLatestToast());
    }
}
