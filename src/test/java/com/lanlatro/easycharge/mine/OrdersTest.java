/*
 * Makes a booking through ChargeApi the way the station screen does, then follows it through the
 * order screen. It checks the station name, the pile code and the countdown, cancels through the
 * confirm dialog, and confirms the booking was cleared in TestServer's user record. Afterwards the
 * order screen shows its empty state, and the history lists the cancelled booking first with its
 * reason.
 */
package com.lanlatro.easycharge.mine;

import static com.lanlatro.easycharge.mine.Mine.TEL;
import static com.lanlatro.easycharge.mine.Mine.open;
import static com.lanlatro.easycharge.mine.Mine.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.TestServer;
import com.lanlatro.easycharge.api.ChargeApi;
import com.lanlatro.easycharge.mine.entity.OrderListEntity;
import com.lanlatro.easycharge.mine.view.activity.HistoryOrderActivity;
import com.lanlatro.easycharge.mine.view.activity.OrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Orders: the current booking with its countdown, cancelling it, the history of bookings. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    @Before
    public void logIn() throws Exception {
        Mine.freshLogin();
    }

    @Test
    public void currentBookingCancelledThenInTheHistory() throws Exception {
        // a booking made the way the station screen makes it
        ChargeApi.getInstance().appointCharger("S2").toBlocking().first();

        OrderActivity order = open(Mine.mineTab(), R.id.mine_order_lay);
        TextView name = order.findViewById(R.id.tv_order_name);
        // The station name arrives from the server, so the test waits for it before checking the
        // pile code.
        waitFor(() -> "西关充电站".equals(name.getText().toString()));
        assertEquals("1000003", ((TextView) order.findViewById(R.id.tv_order_chacode)).getText().toString());
        // One second of looper time lets the countdown tick before it is read.
        Mine.idle(1);
        String rest = ((TextView) order.findViewById(R.id.tv_order_resttime)).getText().toString();
        // The pattern accepts 30:ss or 29:ss, since the tick may or may not have crossed a minute.
        assertTrue(rest, rest.matches("(29|30):\\d\\d"));

        order.findViewById(R.id.lalay_cancel).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_ordersure_cancel).performClick();
        waitFor(order::isFinishing);
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        // After cancelling, the user's current booking on the server is JSON null.
        assertTrue(TestServer.get().user(TEL).get("current").isJsonNull());

        // no booking now; the history lists the cancelled one first
        OrderActivity again = open(Mine.mineTab(), R.id.mine_order_lay);
        waitFor(() -> again.findViewById(R.id.include_none_data).getVisibility() == View.VISIBLE);
        HistoryOrderActivity history = open(again, R.id.iv_actionbar_right1);
        ListView rows = history.findViewById(R.id.lv_history_order);
        // Uses getCount on the adapter rather than laid-out children; two entries, less headers
        // and footers.
        waitFor(() -> rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 2);
        // Adapter positions include header views, so the first data item sits at
        // getHeaderViewsCount().
        OrderListEntity.DataBean first = (OrderListEntity.DataBean) rows.getItemAtPosition(rows.getHeaderViewsCount());
        assertEquals("西关充电站 用户取消", first.getStaname() + " " + first.getReason());
    }
}
