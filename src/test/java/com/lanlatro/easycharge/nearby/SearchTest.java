/*
 * Checks SearchAcitivity, opened from the map's search field. A keyword lists matching stations 20
 * a page. A station row opens its details, and a place row recentres the map and closes the
 * search. The rows picked are kept as history, newest first. The history count of two at the end
 * covers the two picks made in this test.
 */
package com.lanlatro.easycharge.nearby;

import static com.lanlatro.easycharge.nearby.Nearby.markers;
import static com.lanlatro.easycharge.nearby.Nearby.waitFor;
import static com.lanlatro.easycharge.nearby.NearbyListTest.rows;
import static com.lanlatro.easycharge.nearby.NearbyListTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.model.LatLng;
import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.charge.view.activity.ParkBenthDetailActivity;
import com.lanlatro.easycharge.nearby.entity.SearchResultEntity;
import com.lanlatro.easycharge.nearby.view.activity.MainActivity;
import com.lanlatro.easycharge.nearby.view.activity.SearchAcitivity;
import com.lanlatro.easycharge.storage.ParkDatabaseManager;
import com.lanlatro.easycharge.ui.view.SwipeToRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Station search: results for a keyword, paged; a station opens, a place moves the map; the history is kept. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void setUp() throws Exception {
        Nearby.fresh();
        ParkDatabaseManager.getInstance(RuntimeEnvironment.getApplication()).getDatabase().b(SearchResultEntity.class);
    }

    private static void type(SearchAcitivity search, String text) {
        ((EditText) search.findViewById(R.id.et_search)).setText(text);
    }

    @Test
    public void aKeywordFindsStationsAndPlacesAndTheHistoryIsKept() throws Exception {
        MainActivity main = Nearby.map();
        waitFor(() -> markers(main).size() == 3);
        main.findViewById(R.id.et_search).performClick();
        SearchAcitivity search = Nearby.started(main);
        ListView list = search.findViewById(R.id.lv_search);

        // 21 stations have 充电 in their name: 20 a page
        type(search, "充电");
        // The first page holds 20 of the 21 matches.
        waitFor(() -> list.getAdapter() != null && rows(list) == 20);
        ((SwipeToRefreshLayout.OnLoadListener) search).onLoad();
        // The load-more callback was called directly, as an end-of-list load would be, to fetch
        // the 21st match.
        waitFor(() -> rows(list) == 21);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(ParkBenthDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The station row passes its entity as the "benth" extra, the same extra the map and list
        // screens use.
        assertEquals("西关充电站", ((SearchResultEntity) detail.getSerializableExtra("benth")).staname);

        // a place (not a station) moves the map there and closes the search
        type(search, "");
        // The field is emptied before the new keyword is typed, so the second search starts from
        // an empty text.
        type(search, "中山");
        waitFor(() -> rows(list) == 2 && "中山桥".equals(text(list, 1, R.id.tv_parkname)));
        // Row 1 is the place, not a station, so the click moves the map instead of opening
        // details.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertTrue(search.isFinishing());
        waitFor(() -> {
            LatLng center = Nearby.mapView(main).getMap().getMapStatus().target;
            // The map's centre must reach the place's coordinates within 1e-6 degrees.
            return Math.abs(center.latitude - 36.0665) < 1e-6 && Math.abs(center.longitude - 103.8240) < 1e-6;
        });

        // the history, newest first
        SearchAcitivity again = Robolectric.buildActivity(SearchAcitivity.class).setup().get();
        ListView history = again.findViewById(R.id.lv_search);
        // A new search screen with an empty field lists the history: the place picked last comes
        // first, then the station.
        assertEquals(2, rows(history));
        assertEquals("中山桥", text(history, 0, R.id.tv_parkname));
        assertEquals("西关充电站", text(history, 1, R.id.tv_parkname));
    }
}
