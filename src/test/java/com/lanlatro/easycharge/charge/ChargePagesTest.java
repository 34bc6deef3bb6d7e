/*
 * Opens three secondary charge pages and checks what they show: the price rules reached from a
 * pile screen's rule icon, the charge history loaded one page at a time, and the fee explanation
 * web page. Charging supplies the login, the pile screen and the waits. Screens the app starts are
 * built by hand from the intents it recorded.
 */
package com.lanlatro.easycharge.charge;

import static com.lanlatro.easycharge.charge.Charging.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.TestServer;
import com.lanlatro.easycharge.api.ServerConfig;
import com.lanlatro.easycharge.charge.view.activity.ChargeInfoActivity;
import com.lanlatro.easycharge.charge.view.activity.ChargeRuleActivity;
import com.lanlatro.easycharge.mine.view.activity.MyChargeInfoActivity;
import com.lanlatro.easycharge.mine.view.activity.RechargeHistoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The charge rules, the charge history, the fee explanation. */
@RunWith(RobolectricTestRunner.class)
public class ChargePagesTest {

    @Test
    public void ruleIconOpensTheStationsTimeOfDayPrices() throws Exception {
        freshLogin();
        ChargeInfoActivity info = pileScreen(mainOnChargeTab(), "1000003");
        info.findViewById(R.id.ic_activity_charge_rule).performClick();
        // Robolectric only records the start, so the rules screen is built from the intent the app
        // sent.
        ChargeRuleActivity rules = Robolectric.buildActivity(ChargeRuleActivity.class, started(ChargeRuleActivity.class)).setup().get();
        // The rule block turns visible once the station's prices have come back.
        waitFor(() -> rules.findViewById(R.id.ll_rule).getVisibility() == View.VISIBLE);
        assertEquals("0.50", ((TextView) rules.findViewById(R.id.tv_servicePrice)).getText().toString());
        LinearLayout table = rules.findViewById(R.id.ll_table);
        assertEquals(5, table.getChildCount()); // peak, flat, valley rows and two dividers
        assertEquals("谷", ((TextView) table.getChildAt(4).findViewById(R.id.tv_table_mode)).getText().toString());
    }

    @Test
    public void historyShowsTheChargesPageByPage() throws Exception {
        // This user's server data holds more charges than fit on one page.
        freshLogin("13800000003");
        RechargeHistoryActivity history = Robolectric.buildActivity(RechargeHistoryActivity.class).setup().get();
        ListView list = history.findViewById(R.id.lv_charge);
        // The first page brings 20 rows; footer rows are left out of the count.
        waitFor(() -> list.getCount() - list.getFooterViewsCount() == 20);
        history.onLoad();
        // onLoad asks for the next page, which adds one row: two requests in all, 21 rows.
        waitFor(() -> list.getCount() - list.getFooterViewsCount() == 21);
        assertEquals(2, TestServer.get().calls("irecharge/ChargingPile/chargeRecord"));
    }

    @Test
    public void feeExplanationIsTheServersPage() {
        MyChargeInfoActivity page = Robolectric.buildActivity(MyChargeInfoActivity.class).setup().get();
        // No server answer is awaited: the URL is recorded as soon as the page loads it.
        String url = shadowOf((WebView) page.findViewById(R.id.wv_chargeinfo)).getLastLoadedUrl();
        assertEquals(ServerConfig.baseUrl + "/h5/charge_spec.html", url);
    }
}
