/*
 * Checks that logging out needs confirming. One dialog button leaves the user logged in; the other
 * ends the session, finishes settings and clears the stored password while keeping the phone
 * number. Also checks that the wallet's banner, shown once the balance has loaded, opens the
 * activity page in a WebView pointed at TestServer.
 */
package com.lanlatro.easycharge.mine;

import static com.lanlatro.easycharge.mine.Mine.open;
import static com.lanlatro.easycharge.mine.Mine.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.TestServer;
import com.lanlatro.easycharge.global.base.AppApplication;
import com.lanlatro.easycharge.mine.view.activity.ActActivity;
import com.lanlatro.easycharge.mine.view.activity.SettingActivity;
import com.lanlatro.easycharge.mine.view.activity.WalletActivityPersonal;
import com.lanlatro.easycharge.storage.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Settings (logout) and pages (the wallet's activity page). */
@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {

    @Before
    public void logIn() throws Exception {
        Mine.freshLogin();
    }

    @Test
    public void logoutAfterConfirming() throws Exception {
        SettingActivity settings = open(Mine.mineTab(), R.id.rl_mine_setting);
        settings.findViewById(R.id.btn_loginout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // dialog_alive closes the dialog without logging out, so settings stays open.
        confirm.findViewById(R.id.dialog_alive).performClick();
        assertFalse(settings.isFinishing());
        assertTrue(AppApplication.loggedIn);
        settings.findViewById(R.id.btn_loginout).performClick();
        // dialog_move on the dialog confirms the logout.
        confirm.findViewById(R.id.dialog_move).performClick();
        assertTrue(settings.isFinishing());
        assertFalse(AppApplication.loggedIn);
        AppPreferences stored = new AppPreferences(RuntimeEnvironment.getApplication());
        // The stored password is emptied while the phone number stays, so only the password is
        // cleared.
        assertEquals("", stored.getPassword());
        assertEquals(Mine.TEL, stored.getUserNumberPhone());
    }

    @Test
    public void walletBannerOpensTheActivityPage() throws Exception {
        WalletActivityPersonal wallet = open(Mine.mineTab(), R.id.mine_wallet_lay);
        View banner = wallet.findViewById(R.id.rl_act_url);
        TextView balance = wallet.findViewById(R.id.tv_balance);
        // The balance loads from the server; the banner is checked only once it has arrived.
        waitFor(() -> "50.0".equals(balance.getText().toString()));
        assertEquals(View.VISIBLE, banner.getVisibility());
        ActActivity page = open(wallet, R.id.rl_act_url);
        WebView web = page.findViewById(R.id.wv_agreement);
        // The page URL is built from TestServer's base URL plus the activity page path.
        assertEquals(TestServer.get().baseUrl() + "/h5/activity.html", shadowOf(web).getLastLoadedUrl());
    }
}
