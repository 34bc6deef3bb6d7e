/*
 * Counts the charge tab's requests to the live-state endpoint on the test server while after moves
 * the main looper's clock. An idle tab asks once, and a charging tab asks again every 30 seconds.
 */
package com.lanlatro.easycharge.charge;

import static com.lanlatro.easycharge.charge.Charging.*;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

/** The charge tab: the scan pages when idle (asked once), the live panel while charging (asked every 30 s). */
@RunWith(RobolectricTestRunner.class)
public class ChargeTabTest {

    private static final String REAL_TIME = "irecharge/ChargingPile/realTimeCharge";

    @Before
    public void login() throws Exception {
        freshLogin();
    }

    private static int polls() {
        return TestServer.get().calls(REAL_TIME);
    }

    @Test
    public void idleTabShowsTheScanPagesAndAsksOnce() {
        View root = chargeTab(mainOnChargeTab()).getView();
        waitFor(() -> root.findViewById(R.id.charge_off).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, root.findViewById(R.id.charge_on).getVisibility());
        // A full minute on the idle tab adds no second request.
        after(60);
        assertEquals(1, polls());
    }

    @Test
    public void tabAsksEvery30SecondsWhileCharging() {
        charging();
        ShadowChoreographer.setPaused(true); // from here on the panel's animation frames leave the looper's clock alone
        int before = polls();
        // Steps one second at a time, at most 31 steps, until a new poll lands, so the count below
        // starts right after a poll.
        for (int s = 0; s < 31 && polls() == before; s++) {
            after(1);
        }
        int n = polls();
        // From that poll, 28 seconds bring none and two more bring exactly one, so the period is
        // 30 s.
        after(28);
        assertEquals(n, polls());
        after(2);
        assertEquals(n + 1, polls());
    }
}
