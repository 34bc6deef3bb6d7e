/*
 * Starts every test from a charge running on pile C1 through Charging.charging. Each test then
 * changes that pile's fields on the test server and lets the clock run, so the panel's 30 s poll
 * picks up the change. It checks the panel's status text and button, the dialogs it opens, the
 * toasts, and which server endpoints were called.
 */
package com.lanlatro.easycharge.charge;

import static com.lanlatro.easycharge.charge.Charging.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The live panel: stop and finish, continue after a pause, the pile's error and "still charging?" dialogs. */
@RunWith(RobolectricTestRunner.class)
public class LiveChargingTest {

    /**
     * The tab's root view and its live panel, looked up once after the charge is running.
     */
    private View tab;
    private View panel;

    @Before
    public void startACharge() throws Exception {
        freshLogin();
        tab = chargeTab(charging()).getView();
        panel = tab.findViewById(R.id.charge_on);
    }

    private String text(int id) {
        return ((TextView) panel.findViewById(id)).getText().toString();
    }

    @Test
    public void stopEndsTheChargeAndTheTabGoesBackToScanning() {
        assertEquals("正在充电", text(R.id.tv_charge_on));
        assertEquals("暂停充电", text(R.id.btn_sure));
        panel.findViewById(R.id.btn_sure).performClick();
        // The stop button first asks for confirmation; the dialog is found by its cancel button
        // and confirmed with its sure button.
        shownDialog(R.id.btn_cancel).findViewById(R.id.btn_sure).performClick();
        after(5);
        waitFor(() -> "充电完成".equals(text(R.id.tv_charge_on)));
        assertEquals(1, TestServer.get().calls("irecharge/ChargingPile/endRecharge"));
        // Stopping also marks the user's first charge record as paid on the server.
        assertEquals("1", TestServer.get().user("13800000001").getAsJsonArray("chargerecords").get(0).getAsJsonObject().get("paystatus").getAsString());
        // Two 30 s steps let later polls see the finished charge and swap the panel for the scan
        // pages.
        after(30);
        after(30);
        waitFor(() -> tab.findViewById(R.id.charge_off).getVisibility() == View.VISIBLE);
    }

    @Test
    public void unpluggedCarPausesAndContinueCharges() {
        // A change to isconnect on the server is seen only at the next poll, hence the 30 s step.
        TestServer.get().setPile("C1", "isconnect", 2);
        after(30);
        waitFor(() -> "充电暂停".equals(text(R.id.tv_charge_on)));
        assertEquals("继续充电", text(R.id.btn_sure));
        TestServer.get().setPile("C1", "isconnect", 1);
        panel.findViewById(R.id.btn_sure).performClick();
        after(5);
        waitFor(() -> "正在充电".equals(text(R.id.tv_charge_on)));
        assertEquals(1, TestServer.get().calls("irecharge/ChargingPile/goonCharging"));
    }

    @Test
    public void pileFaultShowsTheErrorDialogWithItsCountdown() {
        TestServer.get().setPile("C1", "faulttype", 1);
        after(30);
        Dialog error = shownDialog(R.id.tv_msg);
        assertEquals("充电桩故障，充电已结束", ((TextView) error.findViewById(R.id.tv_msg)).getText().toString());
        after(2);
        // The dialog's button text counts down, ending in S.
        assertTrue(((TextView) error.findViewById(R.id.btn_sure)).getText().toString().endsWith("S"));
    }

    @Test
    public void pileAsksWhetherTheCarStillCharges() {
        TestServer.get().setPile("C1", "iseffective", 2);
        after(30);
        shownDialog(R.id.bt_charged).findViewById(R.id.bt_charged).performClick();
        waitFor(() -> "结算订单成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> "充电完成".equals(text(R.id.tv_charge_on)));
    }

    /**
     * Waits until a showing dialog holds that view, then returns the newest such dialog.
     */
    private static Dialog shownDialog(int id) {
        waitFor(() -> dialogWith(id) != null);
        return dialogWith(id);
    }

    @Test
    public void stopThePileDoesNotAnswerKeepsCharging() {
        // With the pile's online field at 0, the stop request fails and the panel stays on
        // charging.
        TestServer.get().setPile("C1", "online", 0);
        panel.findViewById(R.id.btn_sure).performClick();
        shownDialog(R.id.btn_cancel).findViewById(R.id.btn_sure).performClick();
        waitFor(() -> "充电桩无响应，停止失败，仍在充电".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> "正在充电".equals(text(R.id.tv_charge_on)));
    }
}
