/*
 * Checks offline map downloads through MKOfflineMap. On Wi-Fi the first fix starts the city's
 * download by itself; on mobile data it does not. OfflineMapActivity starts, pauses, resumes and
 * deletes the download. Progress moves with main-looper time, and later() advances that clock, so
 * the tests read progress at set times. 300 ms gives 30%, so 1100 ms is more than enough for a
 * full download.
 */
package com.lanlatro.easycharge.nearby;

import static com.lanlatro.easycharge.nearby.Nearby.text;
import static com.lanlatro.easycharge.nearby.Nearby.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.mine.view.activity.OfflineMapActivity;
import com.lanlatro.easycharge.util.PreferenceUtils;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The offline map: the first fix on Wi-Fi downloads the city; the screen downloads, pauses and deletes it. */
@RunWith(RobolectricTestRunner.class)
public class OfflineMapTest {

    /** Lanzhou in the offline-map stand-in's city list. */
    private static final int LANZHOU = 6;

    @Before
    public void setUp() throws Exception {
        Nearby.fresh();
        // Removes the city first, so no download record from an earlier test can satisfy or break
        // the asserts on getUpdateInfo.
        new MKOfflineMap().remove(LANZHOU);
        // Storage is mounted by default here; one test unmounts it to check the refusal.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void onWifi() {
        // Reports an active, connected Wi-Fi network. noDownloadOnMobileData skips this call and
        // relies on the default network, which is not Wi-Fi.
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static String city() {
        return app().getSharedPreferences("frist_location", Context.MODE_PRIVATE).getString("city", null);
    }

    private static void later(int millis) {
        // Moves the main looper's clock forward and runs whatever falls due, which is what drives
        // the download ticks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void theFirstFixOnWifiDownloadsTheCitysMap() {
        onWifi();
        Nearby.map();
        waitFor(() -> "兰州市".equals(city()));
        later(1100);
        // ratio is the percent done, and the isDownLoad preference records that the download
        // happened.
        assertEquals(100, new MKOfflineMap().getUpdateInfo(LANZHOU).ratio);
        assertEquals(Boolean.TRUE, PreferenceUtils.get(app(), "isDownLoad", false));
    }

    @Test
    public void noDownloadOnMobileData() {
        Nearby.map();
        waitFor(() -> "兰州市".equals(city()));
        later(1100);
        // There is no record at all, so the download never started.
        assertNull(new MKOfflineMap().getUpdateInfo(LANZHOU));
    }

    @Test
    public void theScreenDownloadsPausesAndDeletesTheCity() {
        // Stores the first-fix city directly, so the screen offers that city without the map ever
        // running.
        app().getSharedPreferences("frist_location", Context.MODE_PRIVATE).edit().putString("city", "兰州市").commit();
        OfflineMapActivity screen = Robolectric.buildActivity(OfflineMapActivity.class).setup().get();
        // Nothing is downloaded yet of the 20.0M city, and delete stays disabled until the
        // download is complete.
        assertEquals("( 0K/20.0M )", text(screen, R.id.download_size_tx));
        assertFalse(screen.findViewById(R.id.button_delete).isEnabled());
        // no storage, no download
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // With storage removed, a start shows the SD-card toast and the button keeps its start
        // label.
        screen.findViewById(R.id.start_btn).performClick();
        assertEquals("请检查SD卡是否可用!", ShadowToast.getTextOfLatestToast());
        assertEquals("开始", text(screen, R.id.start_btn));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        screen.findViewById(R.id.start_btn).performClick();
        assertEquals("暂停", text(screen, R.id.start_btn));
        later(300);
        // 300 ms gives 30%, and 30% of 20.0M is the 6.0M shown.
        assertEquals("30%", text(screen, R.id.progress_num_tx));
        assertEquals("( 6.0M/20.0M )", text(screen, R.id.download_size_tx));
        screen.findViewById(R.id.start_btn).performClick();
        assertEquals("继续", text(screen, R.id.start_btn));
        later(500);
        // The 500 ms spent paused add no progress.
        assertEquals("30%", text(screen, R.id.progress_num_tx));
        screen.findViewById(R.id.start_btn).performClick();
        later(800);
        // 300 ms before the pause plus 800 ms after it make 1100 ms of running, past the 1000 ms a
        // full download takes at this pace.
        assertEquals("100%", text(screen, R.id.progress_num_tx));
        assertEquals("已完成", text(screen, R.id.start_btn));
        assertTrue(screen.findViewById(R.id.button_delete).isEnabled());

        screen.findViewById(R.id.button_delete).performClick();
        // prompt_sub confirms the delete dialog; the screen then goes back to 0% and the start
        // label, and the record is gone.
        ShadowDialog.getLatestDialog().findViewById(R.id.prompt_sub).performClick();
        assertEquals("0%", text(screen, R.id.progress_num_tx));
        assertEquals("开始", text(screen, R.id.start_btn));
        assertNull(new MKOfflineMap().getUpdateInfo(LANZHOU));
    }
}
