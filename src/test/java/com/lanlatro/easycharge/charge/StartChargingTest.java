/*
 * Starts a charge on pile 1000001 from the pile screen. It checks that the app flags itself as
 * charging, that the charge tab swaps its idle view for the live panel, and that the server saw
 * exactly one start request.
 */
package com.lanlatro.easycharge.charge;

import static com.lanlatro.easycharge.charge.Charging.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.TestServer;
import com.lanlatro.easycharge.charge.view.activity.ChargeInfoActivity;
import com.lanlatro.easycharge.global.base.AppApplication;
import com.lanlatro.easycharge.nearby.view.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starting a charge on the pile screen, and the charge tab's live panel it leads to. */
@RunWith(RobolectricTestRunner.class)
public class StartChargingTest {

    @Before
    public void login() throws Exception {
        freshLogin();
    }

    @Test
    public void startOpensTheLivePanel() {
        MainActivity main = mainOnChargeTab();
        ChargeInfoActivity info = pileScreen(main, "1000001");
        // The pile screen shows the code it was opened with before the start is pressed.
        assertEquals("1000001", ((TextView) info.findViewById(R.id.tv_code)).getText().toString());
        startCharging(info);
        assertTrue(AppApplication.isCharging);
        View tab = chargeTab(main).getView();
        // The live panel appears only after the start completes, so the test waits for charge_on;
        // once it is visible, charge_off must already be gone.
        waitFor(() -> tab.findViewById(R.id.charge_on).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, tab.findViewById(R.id.charge_off).getVisibility());
        // Exactly one beginCharging call: starting does not repeat the request.
        assertEquals(1, TestServer.get().calls("irecharge/ChargingPile/beginCharging"));
    }
}
