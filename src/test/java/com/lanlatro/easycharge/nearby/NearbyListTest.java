/*
 * Checks NearChangeActivity, the station list, opened in two ways. From the map's station count it
 * lists the three stations already on the map. From the action-bar button it pages stations around
 * the fix, 20 at a time, and narrows them with the type filter. Rows are counted on the adapter
 * wrapped inside HeaderViewListAdapter, so footers are not counted. Row texts are read by having
 * the adapter build a fresh row view.
 */
package com.lanlatro.easycharge.nearby;

import static com.lanlatro.easycharge.nearby.Nearby.markers;
import static com.lanlatro.easycharge.nearby.Nearby.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.charge.view.activity.ParkBenthDetailActivity;
import com.lanlatro.easycharge.nearby.entity.SearchResultEntity;
import com.lanlatro.easycharge.nearby.presenter.StationMapPresenter;
import com.lanlatro.easycharge.nearby.view.activity.MainActivity;
import com.lanlatro.easycharge.nearby.view.activity.NearChangeActivity;
import com.lanlatro.easycharge.ui.view.PileSelectDialog;
import com.lanlatro.easycharge.ui.view.SwipeToRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The nearby list: the map's stations, or pages of stations around the fix, with distance and time. */
@RunWith(RobolectricTestRunner.class)
public class NearbyListTest {

    @Before
    public void setUp() throws Exception {
        Nearby.fresh();
    }

    /** The rows the list holds (its footers left out). */
    static int rows(ListView list) {
        // ListView wraps its adapter in a HeaderViewListAdapter once headers or footers are added;
        // the wrapped adapter's count is then the number of data rows alone.
        return list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() : list.getAdapter().getCount();
    }

    static String text(ListView list, int row, int id) {
        // Builds the row with no recycled view, so its text can be read even for rows never laid
        // out on screen, such as row 20.
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void theMapsStationsAsAList() throws Exception {
        MainActivity main = Nearby.map();
        // Waiting for all three markers means the list opened next gets the map's full set.
        waitFor(() -> markers(main).size() == 3);
        main.findViewById(R.id.rl_have_data).performClick();
        NearChangeActivity list = Nearby.started(main);
        ListView rows = list.findViewById(R.id.main_sample_lv);
        waitFor(() -> rows.getAdapter() != null && rows(rows) == 3);
        assertEquals("城关区政府充电站", text(rows, 0, R.id.tv_park_name));
        // The distance is shown with one decimal; the time matches the nearest station's time on
        // its map popup.
        assertEquals("1.5公里", text(rows, 0, R.id.tv_changepile_distance));
        assertEquals("2分钟", text(rows, 0, R.id.tv_distance_time));

        // A row click passes that row's SearchResultEntity as the "benth" extra, and S1 is the
        // station id of row 0.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(ParkBenthDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("S1", ((SearchResultEntity) detail.getSerializableExtra("benth")).staid);
    }

    @Test
    public void pagesOfStationsAroundTheFixAndTheTypeFilter() throws Exception {
        // before a fix the loading animation shows
        StationMapPresenter.currentLocation = null;
        // With currentLocation null there is no fix to search around, so the screen shows the
        // loading animation instead of rows.
        NearChangeActivity waiting = Robolectric.buildActivity(NearChangeActivity.class).setup().get();
        assertEquals(View.VISIBLE, waiting.findViewById(R.id.animload).getVisibility());

        MainActivity main = Nearby.map();
        main.findViewById(R.id.iv_actionbar_right1).performClick();
        NearChangeActivity list = Nearby.started(main);
        ListView rows = list.findViewById(R.id.main_sample_lv);
        // 21 stations, nearest first, 20 a page
        waitFor(() -> rows.getAdapter() != null && rows(rows) == 20);
        // Rows are sorted by distance, so the fourth nearest station is row 3.
        assertEquals("安宁区高铁站充电站", text(rows, 3, R.id.tv_park_name));
        assertEquals("12.6公里", text(rows, 3, R.id.tv_changepile_distance));
        assertEquals("25分钟", text(rows, 3, R.id.tv_distance_time));
        assertEquals("兰州新区充电站01", text(rows, 4, R.id.tv_park_name));
        // Times of an hour or more are shown as hours plus minutes.
        assertEquals("1小时47分钟", text(rows, 4, R.id.tv_distance_time));
        ((SwipeToRefreshLayout.OnLoadListener) list).onLoad();
        // The load-more callback, called directly as an end-of-list load would call it, fetches
        // page two, which holds the single remaining station.
        waitFor(() -> rows(rows) == 21);
        assertEquals("兰州新区充电站17", text(rows, 20, R.id.tv_park_name));

        // the filter: the bike stations only
        list.findViewById(R.id.iv_actionbar_right2).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PileSelectDialog
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        // The bike list lives in the popup window shown with PileSelectDialog; its first row
        // filters the list down to the one bike station.
        ListView bikes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.gv_pile_selector_new);
        bikes.performItemClick(bikes.getAdapter().getView(0, null, bikes), 0, 0);
        waitFor(() -> rows(rows) == 1);
        assertEquals("雁滩电动车充电点", text(rows, 0, R.id.tv_park_name));
    }
}
