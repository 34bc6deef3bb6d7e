/*
 * Checks the map tab of MainActivity. It covers which stations the first fix shows and how a pan
 * searches again. It also covers how the filter dialog and the car and bike buttons change the set
 * of markers, and what a marker's popup offers. Markers are the visible ImageView children of the
 * MapView. Popups are read from the latest popup window, so each check waits for the markers
 * first.
 */
package com.lanlatro.easycharge.nearby;

import static com.lanlatro.easycharge.nearby.Nearby.markers;
import static com.lanlatro.easycharge.nearby.Nearby.popup;
import static com.lanlatro.easycharge.nearby.Nearby.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.charge.view.activity.ParkBenthDetailActivity;
import com.lanlatro.easycharge.mine.view.activity.PathMapActivity;
import com.lanlatro.easycharge.nearby.entity.SearchResultEntity;
import com.lanlatro.easycharge.nearby.presenter.StationMapPresenter;
import com.lanlatro.easycharge.nearby.view.activity.MainActivity;
import com.lanlatro.easycharge.ui.fragment.ParkFragment;
import com.lanlatro.easycharge.ui.view.PileSelectDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The nearby map, the station-type filter, the marker popup. */
@RunWith(RobolectricTestRunner.class)
public class NearbyMapTest {

    @Before
    public void setUp() throws Exception {
        Nearby.fresh();
        // mPopAddr is static and outlives a test, so it is cleared here; the waits on it then see
        // only this test's address lookup.
        ParkFragment.mPopAddr = null;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void theFixShowsStationsWithin5kmAndPanningSearchesAgain() throws Exception {
        MainActivity main = Nearby.map();
        // three seed stations lie within 5 km of the fix (Lanzhou), the fourth 15 km away
        waitFor(() -> markers(main).size() == 3 && text(main, R.id.tv_charge).trim().equals("3"));
        // the nearest is 1.47 km away: 2 minutes at 30 km/h
        assertEquals("2分钟", text(main, R.id.tv_map_time).trim());
        // the first fix is kept with its city and its address asked
        waitFor(() -> "兰州市".equals(RuntimeEnvironment.getApplication()
                .getSharedPreferences("frist_location", Context.MODE_PRIVATE).getString("city", null)));
        // The lookup of the fix's address fills mPopAddr, and this same text becomes the origin
        // name in the navigation URI checked in the popup test.
        waitFor(() -> "甘肃省兰州市城关区".equals(ParkFragment.mPopAddr));
        // a pan (after the 100 ms that keep a burst of moves to one search)
        Thread.sleep(150);
        // The 150 ms sleep lets the 100 ms window pass, so this move is searched on its own. Only
        // one seed station lies close enough to the new centre to be shown.
        Nearby.mapView(main).getMap().animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(36.1000, 103.7200)));
        waitFor(() -> markers(main).size() == 1);
    }

    @Test
    public void theTypeFilterSearchesAgainWithTheChosenType() {
        MainActivity main = Nearby.map();
        waitFor(() -> markers(main).size() == 3);
        // the filter dialog's bike list: its first row is type 3
        main.findViewById(R.id.iv_filter).performClick();
        // Both conditions are needed because the filter's lists are in a popup window shown along
        // with the dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PileSelectDialog
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView bikes = pop.findViewById(R.id.gv_pile_selector_new);
        assertEquals("电动自行车", bikes.getAdapter().getItem(0));
        bikes.performItemClick(bikes.getAdapter().getView(0, null, bikes), 0, 0);
        // popupOf opens marker 0's popup, reads the name and dismisses it, so no popup is left
        // open for the next step.
        waitFor(() -> markers(main).size() == 1 && Nearby.popupOf(main, 0, R.id.tv_park_name).equals("雁滩电动车充电点"));
        // Picking a row also closes the filter dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // the car list's second row (code 103): the slow chargers
        main.findViewById(R.id.iv_filter).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.gv_pile_selector) != null);
        ListView cars = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.gv_pile_selector);
        // Position and id are both 1, the car list's second row; afterwards only the slow-charger
        // station stays.
        cars.performItemClick(cars.getAdapter().getView(1, null, cars), 1, 1);
        waitFor(() -> markers(main).size() == 1 && Nearby.popupOf(main, 0, R.id.tv_park_name).equals("西关充电站"));
        // the car and bike buttons: all car stations, then all bike stations
        main.findViewById(R.id.iv_filter_car).performClick();
        // The car button shows the two car stations and the bike button the one bike station;
        // together they are the three the fix showed.
        waitFor(() -> markers(main).size() == 2);
        main.findViewById(R.id.iv_filter_bike).performClick();
        waitFor(() -> markers(main).size() == 1);
    }

    @Test
    public void aMarkerShowsItsStationWithRouteNavigationAndDetails() throws Exception {
        MainActivity main = Nearby.map();
        // Waits for the address as well, because the navigation intent below uses it as the origin
        // name.
        waitFor(() -> markers(main).size() == 3 && ParkFragment.mPopAddr != null);
        View pop = popup(main, 0);
        assertEquals("城关区政府充电站", ((TextView) pop.findViewById(R.id.tv_park_name)).getText().toString());
        assertEquals("兰州市城关区中山路1号", ((TextView) pop.findViewById(R.id.tv_address)).getText().toString());
        assertEquals("1.5公里", ((TextView) pop.findViewById(R.id.tv_distance)).getText().toString());
        assertEquals("2分钟", ((TextView) pop.findViewById(R.id.tv_distance_time)).getText().toString());

        pop.findViewById(R.id.ll_benth_delookmap).performClick();
        Intent route = shadowOf(main).getNextStartedActivity();
        assertEquals(PathMapActivity.class.getName(), route.getComponent().getClassName());
        // The route screen gets the station as its end and the fix as its start; these latitudes
        // are the same ones the navigation URI carries.
        assertEquals(36.0612, route.getDoubleExtra("endLat", 0), 1e-9);
        assertEquals(36.059843, route.getDoubleExtra("startLat", 0), 1e-9);

        // a fast charger: the reminder first, then the navigation app with both ends
        ComponentName navigator = new ComponentName("com.baidu.BaiduMap", "com.baidu.BaiduMap.Navi");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("baidumap");
        // Registers an activity for VIEW intents with the baidumap scheme, so the package manager
        // can resolve the navigation intent.
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(navigator);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(navigator, filter);
        popup(main, 0).findViewById(R.id.ll_benth_destartnavegation).performClick();
        // For a fast charger the reminder dialog shows first, and its dialog_move button goes on
        // to navigation.
        Dialog remind = ShadowDialog.getLatestDialog();
        assertTrue(remind.isShowing());
        remind.findViewById(R.id.dialog_move).performClick();
        Intent navigate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navigate.getAction());
        String uri = navigate.getDataString();
        // The origin is the fix named by the looked-up address, and the destination is the station
        // named by its street address; both names are URI-encoded.
        assertTrue(uri, uri.startsWith("baidumap://map/direction?origin=latlng:36.059843,103.850753|name:" + Uri.encode("甘肃省兰州市城关区")));
        assertTrue(uri, uri.contains("destination=latlng:36.0612,103.8345|name:" + Uri.encode("兰州市城关区中山路1号")));

        pop = popup(main, 1);
        // For marker 1 the detail extra must carry the same station name that the popup shows.
        pop.findViewById(R.id.rl_charge_all_info).performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(ParkBenthDetailActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(((TextView) pop.findViewById(R.id.tv_park_name)).getText().toString(),
                ((SearchResultEntity) details.getSerializableExtra("benth")).staname);

        // without a fix the details still open, for the station of this popup
        StationMapPresenter.currentLocation = null;
        // With the fix cleared the detail button still works and passes marker 0's station.
        popup(main, 0).findViewById(R.id.rl_charge_all_info).performClick();
        details = shadowOf(main).getNextStartedActivity();
        assertEquals("城关区政府充电站", ((SearchResultEntity) details.getSerializableExtra("benth")).staname);
    }
}
