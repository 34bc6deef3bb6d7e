/*
 * Drives the station detail screen under Robolectric. Each test opens the map and waits for three
 * markers, then opens one station's detail by marker index and checks its views, toasts and
 * started activities. Server answers arrive asynchronously, so every check that depends on one
 * sits inside waitFor with a condition instead of being asserted at once. Station 0 has prices,
 * piles and one comment; station 1 has no comments and starts without a favourite. Tests that need
 * an account call Nearby.login, either first or partway through, after the logged-out path has
 * been exercised.
 */
package com.lanlatro.easycharge.nearby;

import static com.lanlatro.easycharge.nearby.Nearby.markers;
import static com.lanlatro.easycharge.nearby.Nearby.text;
import static com.lanlatro.easycharge.nearby.Nearby.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.charge.view.activity.ParkBenthDetailActivity;
import com.lanlatro.easycharge.mine.view.activity.LoginActivity;
import com.lanlatro.easycharge.mine.view.activity.MyFavoritesActivity;
import com.lanlatro.easycharge.nearby.view.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The station detail (piles, prices, park fee, booking a pile), favourites, comments. */
@RunWith(RobolectricTestRunner.class)
public class StationTest {

    @Before
    public void setUp() throws Exception {
        // Called before every test; the exact counts below (one booking allowed, two favourites,
        // one then two comments) rely on each test starting from the same state.
        Nearby.fresh();
    }

    @Test
    public void pilesPricesParkFeeAndBookingAPile() throws Exception {
        Nearby.login();
        MainActivity main = Nearby.map();
        // Markers fill in asynchronously, and an index passed to Nearby.station only means
        // something once all three exist.
        waitFor(() -> markers(main).size() == 3);
        ParkBenthDetailActivity detail = Nearby.station(main, 0);
        // Waiting on the average price shows the detail answer has been applied, so the plain
        // assertEquals calls after it read fields from that answer.
        waitFor(() -> "1.20".equals(text(detail, R.id.tv_average_price)));
        assertEquals("城关区政府充电站", text(detail, R.id.tv_benth_name));
        assertEquals("1.5公里", text(detail, R.id.tv_distance_tx));
        assertEquals("统一电价", text(detail, R.id.tv_price_type));
        assertEquals("0.60", text(detail, R.id.tv_average_service_price));
        // one pile idle, one charging, none booked
        assertEquals("1", text(detail, R.id.tv_total_size));
        assertEquals("1", text(detail, R.id.tv_usable_size));
        assertEquals("0", text(detail, R.id.tv_oppoint_size));
        // The park fee reads 5 before the correction below changes it to 8.
        assertEquals("5", text(detail, R.id.tv_park_fees));

        // the park fee, corrected
        detail.findViewById(R.id.tv_correction).performClick();
        // The correction click opens a dialog, and it is picked up here as the most recently
        // created one.
        Dialog fees = ShadowDialog.getLatestDialog();
        EditText fee = fees.findViewById(R.id.et_park_fees);
        fee.setText("8");
        // Enter on the fee field submits it, and the wait needs both the label at 8 and the dialog
        // gone, so a submit that does only one of these times out.
        fee.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> "8".equals(text(detail, R.id.tv_park_fees)) && !fees.isShowing());

        // booking the idle pile: it is booked once the result polls say so
        detail.findViewById(R.id.btn_order_charge).performClick();
        waitFor(() -> "预约成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the booking, the idle count drops from 1 to 0 and the booked count rises from 0 to
        // 1; the toast is awaited first because the counts change later.
        waitFor(() -> "0".equals(text(detail, R.id.tv_total_size)) && "1".equals(text(detail, R.id.tv_oppoint_size)));
        // a second booking is refused with the server's reason
        detail.findViewById(R.id.btn_order_charge).performClick();
        // The refusal toast carries the server's text, so the second click must reach the server
        // and not be blocked on the device.
        waitFor(() -> "您已有预约订单".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void bookingLoggedOutAsksForALogin() throws Exception {
        // Nearby.login is not called here, so the app stays logged out.
        MainActivity main = Nearby.map();
        waitFor(() -> markers(main).size() == 3);
        ParkBenthDetailActivity detail = Nearby.station(main, 0);
        waitFor(() -> "1.20".equals(text(detail, R.id.tv_average_price)));
        detail.findViewById(R.id.btn_order_charge).performClick();
        // A logged-out booking must start LoginActivity directly; the toast check then allows no
        // toast at all, or one without the booking word.
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ShadowToast.getTextOfLatestToast() == null || !ShadowToast.getTextOfLatestToast().contains("预约"));
    }

    private static int icon(ImageView view) {
        // Returns the drawable resource id the image was built from, through the Robolectric
        // drawable shadow, so icons can be compared with R.drawable ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aFavouriteTogglesOnTheDetailAndIsListed() throws Exception {
        MainActivity main = Nearby.map();
        waitFor(() -> markers(main).size() == 3);
        // logged out: the login first, then the favourite is added
        ParkBenthDetailActivity detail = Nearby.station(main, 1);
        ImageView favourite = detail.findViewById(R.id.iv_actionbar_right1);
        // The unfavourited icon shows that the favourite state has loaded before the click.
        waitFor(() -> icon(favourite) == R.drawable.svg_favorites_icon);
        // The name is captured now so the new favourites row can be matched later without
        // hard-coding station 1's name.
        String name = text(detail, R.id.tv_benth_name);
        favourite.performClick();
        Intent login = shadowOf(detail).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        Nearby.login();
        // Delivering RESULT_OK for the login intent resumes the pending favourite action;
        // Nearby.login runs first so a session exists when the result arrives.
        shadowOf(detail).receiveResult(login, Activity.RESULT_OK, null);
        waitFor(() -> "已收藏".equals(ShadowToast.getTextOfLatestToast()) && icon(favourite) == R.drawable.svg_favorites_hover_icon);
        // The button must be enabled again after the answer, or the second click below would not
        // reach the handler.
        assertTrue(favourite.isEnabled());

        // the seed favourite S1 and the new one, with their distance
        MyFavoritesActivity favourites = Robolectric.buildActivity(MyFavoritesActivity.class).setup().get();
        ListView rows = favourites.findViewById(R.id.main_sample_lv);
        // The adapter stays null until the list answer comes back, so it is checked before rows
        // are counted.
        waitFor(() -> rows.getAdapter() != null && NearbyListTest.rows(rows) == 2);
        assertEquals("城关区政府充电站", NearbyListTest.text(rows, 0, R.id.tv_park_name));
        assertEquals("1.5公里", NearbyListTest.text(rows, 0, R.id.tv_changepile_distance));
        assertEquals(name, NearbyListTest.text(rows, 1, R.id.tv_park_name));

        // taken back on the detail screen (the button works again after each answer)
        favourite.performClick();
        waitFor(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()) && icon(favourite) == R.drawable.svg_favorites_icon);
        assertTrue(favourite.isEnabled());
        // Clicking row 0 must open the detail screen with the isnet extra set to true.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Intent opened = shadowOf(favourites).getNextStartedActivity();
        assertEquals(ParkBenthDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("isnet", false));
        // A new favourites screen loads the list again, so one remaining row shows the removal
        // reached the server and not only the detail icon.
        MyFavoritesActivity again = Robolectric.buildActivity(MyFavoritesActivity.class).setup().get();
        ListView left = again.findViewById(R.id.main_sample_lv);
        waitFor(() -> left.getAdapter() != null && NearbyListTest.rows(left) == 1);
    }

    @Test
    public void commentsAreListedAndPosted() throws Exception {
        MainActivity main = Nearby.map();
        waitFor(() -> markers(main).size() == 3);
        ParkBenthDetailActivity detail = Nearby.station(main, 0);
        ListView comments = detail.findViewById(R.id.main_sample_lv);
        // The header count and the row count are awaited in one condition, so the assertions that
        // follow see a loaded list.
        waitFor(() -> "评论(1)".equals(text(detail, R.id.tv_station_comment)) && comments.getAdapter() != null
                && NearbyListTest.rows(comments) == 1);
        assertEquals("充电很快，车位好找", NearbyListTest.text(comments, 0, R.id.tv_comment_content));
        EditText box = detail.findViewById(R.id.et_comment);
        // logged out: the login screen
        box.setText("这个站点非常好用");
        // Submitting while logged out must start LoginActivity.
        detail.findViewById(R.id.bt_submit_comment).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        Nearby.login();
        // Three characters is below the six-character minimum; the toast is asserted immediately
        // without waitFor, so the length check must run before any request.
        box.setText("太短了");
        detail.findViewById(R.id.bt_submit_comment).performClick();
        assertEquals("评论内容不能少于6个字", ShadowToast.getTextOfLatestToast());
        box.setText("这个站点非常好用");
        detail.findViewById(R.id.bt_submit_comment).performClick();
        // The count goes from 1 to 2 and the new comment is row 0, so the newest comment is listed
        // first; the input box is expected to be empty after a successful post.
        waitFor(() -> "评论(2)".equals(text(detail, R.id.tv_station_comment)) && NearbyListTest.rows(comments) == 2);
        assertEquals("这个站点非常好用", NearbyListTest.text(comments, 0, R.id.tv_comment_content));
        assertEquals("", box.getText().toString());
    }

    @Test
    public void aStationWithoutCommentsSaysSo() throws Exception {
        MainActivity main = Nearby.map();
        waitFor(() -> markers(main).size() == 3);
        ParkBenthDetailActivity detail = Nearby.station(main, 1);
        // Station 1 reports zero comments.
        waitFor(() -> "评论(0)".equals(text(detail, R.id.tv_station_comment)));
        View none = detail.findViewById(R.id.include_none_data);
        // With no comments, the shared empty-data view is shown with its message.
        waitFor(() -> none.getVisibility() == View.VISIBLE);
        assertEquals("暂无评论呢!", ((TextView) none.findViewById(R.id.tv_none_data)).getText().toString());
    }
}
