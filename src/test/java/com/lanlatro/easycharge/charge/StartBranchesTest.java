/*
 * Drives three branches of starting a charge against TestServer, each from a fresh login made in
 * reset. The first settles an unsettled order and is then refused for a low balance. The second
 * polls the plug state until the car is connected. The third keeps the pile screen when the pile
 * gives no answer. Each test checks both the UI (dialogs, toasts, started screens) and what
 * TestServer recorded or how often an endpoint was called, so the assertions show what the app
 * actually sent.
 */
package com.lanlatro.easycharge.charge;

import static com.lanlatro.easycharge.charge.Charging.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.TextView;

import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.TestServer;
import com.lanlatro.easycharge.charge.view.activity.ChargeInfoActivity;
import com.lanlatro.easycharge.mine.view.activity.WalletActivityPersonal;
import com.lanlatro.easycharge.nearby.view.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Settling an unsettled order, and the checks before a charge starts: balance, plugged car, the pile's answer. */
@RunWith(RobolectricTestRunner.class)
public class StartBranchesTest {

    @Before
    public void reset() throws Exception {
        freshLogin();
    }

    @Test
    public void unsettledOrderIsSettledThenTooLowABalanceLeadsToTheWallet() throws Exception {
        // Logs in again as a different seed user, replacing the login made in reset; the
        // assertions below depend on this user's data, an order left unsettled and a balance that
        // ends at 0.5.
        freshLogin("13800000003");
        MainActivity main = mainOnChargeTab();
        typeNumber(main, "1000003");
        waitFor(() -> dialogWith(R.id.btn_cancel) != null);
        Dialog settle = dialogWith(R.id.btn_cancel);
        settle.findViewById(R.id.btn_sure).performClick();
        waitFor(() -> "异常订单处理成功，请重新开始！".equals(ShadowToast.getTextOfLatestToast()));
        // After settling, the server holds 0.5 for this user, and that is the balance the start
        // attempt below is judged on.
        assertEquals(0.5, TestServer.get().user("13800000003").get("balance").getAsDouble(), 0.001);

        ChargeInfoActivity info = pileScreen(main, "1000003");
        info.findViewById(R.id.btn_charge).performClick();
        waitFor(() -> dialogWith(R.id.btn_cancel) != null);
        Dialog money = dialogWith(R.id.btn_cancel);
        assertEquals("余额不足，请先充值", ((TextView) money.findViewById(R.id.tv_msg)).getText().toString());
        money.findViewById(R.id.btn_sure).performClick();
        started(WalletActivityPersonal.class);
        // beginCharging was never called, so the low-balance refusal happens in the app before any
        // start request is sent.
        assertEquals(0, TestServer.get().calls("irecharge/ChargingPile/beginCharging"));
    }

    @Test
    public void startWaitsForTheCarToBePluggedIn() {
        // With isconnect set to 2 the pile reports the car as unplugged, so the start stops at the
        // plug check.
        TestServer.get().setPile("C1", "isconnect", 2);
        ChargeInfoActivity info = pileScreen(mainOnChargeTab(), "1000001");
        info.findViewById(R.id.btn_charge).performClick();
        waitFor(() -> "请连接您的车辆和充电桩".equals(ShadowToast.getTextOfLatestToast()));
        after(3);
        // After three seconds of looper time ConnStatus has been called twice, so the plug state
        // is polled again on a timer rather than checked once.
        assertEquals(2, TestServer.get().calls("irecharge/ChargingPile/ConnStatus"));
        TestServer.get().setPile("C1", "isconnect", 1);
        after(3);
        // Once the pile reports 1, the next poll lets the start go ahead and the pile screen
        // finishes.
        waitFor(info::isFinishing);
    }

    @Test
    public void startRefusedByThePileKeepsThePileScreen() {
        TestServer.get().setPile("C1", "online", 0);
        ChargeInfoActivity info = pileScreen(mainOnChargeTab(), "1000001");
        info.findViewById(R.id.btn_charge).performClick();
        waitFor(() -> "充电桩无响应，启动失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(info.isFinishing());
        // With online set to 0 the result is asked for exactly once before the failure toast, and
        // the user stays on the pile screen to retry.
        assertEquals(1, TestServer.get().calls("irecharge/ChargingPile/chargingResult"));
    }
}
