package com.lanlatro.easycharge.nearby;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.lanlatro.easycharge.Screens;
import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.TestServer;
import com.lanlatro.easycharge.charge.view.activity.ParkBenthDetailActivity;
import com.lanlatro.easycharge.global.base.AppApplication;
import com.lanlatro.easycharge.nearby.view.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the nearby tests share: the seed state, the map tab with location granted, logging in, waiting for answers. */
final class Nearby {

    private Nearby() {
    }

    /** Waits (main looper running, its clock still) until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        Screens.waitForNow(condition);
    }

    /** The seed state, nobody logged in, consent given, location granted, no saved first fix. */
    static void fresh() throws Exception {
        AppApplication.loggedIn = false;
        Application app = TestServer.agreedApp();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** The seed user logged in through LoginActivity. */
    static void login() {
        TestServer.logIn("13800000001");
    }

    /** MainActivity on its map tab, once the stations around the fix are on the map. */
    static MainActivity map() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> markers(main).size() > 0);
        return main;
    }

    static MapView mapView(Activity main) {
        return (MapView) ((ViewGroup) main.findViewById(R.id.fl_localtion_map)).getChildAt(0);
    }

    /** The station markers shown on the map. */
    static List<ImageView> markers(Activity main) {
        List<ImageView> out = new ArrayList<>();
        MapView map = mapView(main);
        for (int i = 0; map != null && i < map.getChildCount(); i++) {
            View child = map.getChildAt(i);
            if (child instanceof ImageView && child.getVisibility() == View.VISIBLE) {
                out.add((ImageView) child);
            }
        }
        return out;
    }

    /** The popup of the marker at that result index. */
    static View popup(Activity main, int index) {
        for (ImageView marker : markers(main)) {
            if (Integer.valueOf(index).equals(marker.getTag())) {
                marker.performClick();
            }
        }
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** A text of the popup of the marker at that result index, the popup closed again. */
    static String popupOf(Activity main, int index, int id) {
        View popup = popup(main, index);
        String text = ((TextView) popup.findViewById(id)).getText().toString();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        return text;
    }

    /** The detail screen of the station at that result index, opened from its marker's popup. */
    static ParkBenthDetailActivity station(Activity main, int index) throws Exception {
        popup(main, index).findViewById(R.id.rl_charge_all_info).performClick();
        return started(main);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Starts the screen that the given one opened last. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T started(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }
}
