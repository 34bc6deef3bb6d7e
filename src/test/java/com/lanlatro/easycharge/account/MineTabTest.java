/*
 * Checks the third tab of MainActivity logged out and logged in against the test server. setUp
 * resets the server and clears the session; mineTab() opens the main screen on that tab, opened()
 * clicks a view and reports which activity it started, and text() reads a label. The logged-in
 * test logs a seed user in first, waits for the balance from the server, checks each entry of the
 * tab, then logs out through SettingActivity and watches the still-open tab return to its
 * logged-out state.
 */
package com.lanlatro.easycharge.account;

import static com.lanlatro.easycharge.account.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.TestServer;
import com.lanlatro.easycharge.global.base.AppApplication;
import com.lanlatro.easycharge.mine.view.activity.AboutActivity;
import com.lanlatro.easycharge.mine.view.activity.HelpCenterActivity;
import com.lanlatro.easycharge.mine.view.activity.LoginActivity;
import com.lanlatro.easycharge.mine.view.activity.MessageActivity;
import com.lanlatro.easycharge.mine.view.activity.MyFavoritesActivity;
import com.lanlatro.easycharge.mine.view.activity.OrderActivity;
import com.lanlatro.easycharge.mine.view.activity.PersonInfoActivity;
import com.lanlatro.easycharge.mine.view.activity.RechargeHistoryActivity;
import com.lanlatro.easycharge.mine.view.activity.RegisterTeleActivity;
import com.lanlatro.easycharge.mine.view.activity.SettingActivity;
import com.lanlatro.easycharge.mine.view.activity.WalletActivityPersonal;
import com.lanlatro.easycharge.nearby.view.activity.MainActivity;
import com.lanlatro.easycharge.storage.AppPreferences;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The mine tab: the user and balance, each screen it opens, logout. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = TestServer.agreedApp();
        ((AppApplication) app).clearSession();
    }

    /**
     * Opens MainActivity on tab index 2 and idles the main looper so work posted by the switch
     * runs before callers read its views.
     */
    private static MainActivity mineTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Clicks the view and returns the class name of the activity it started;
     * getNextStartedActivity takes the intent off Robolectric's queue, so each call sees only the
     * start from its own click.
     */
    private static String opened(MainActivity main, int viewId) {
        main.findViewById(viewId).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // Screens started for a result are read from the for-result record instead.
        if (next == null) {
            next = shadowOf(main).getNextStartedActivityForResult().intent;
        }
        return next.getComponent().getClassName();
    }

    private static String text(MainActivity main, int viewId) {
        return ((TextView) main.findViewById(viewId)).getText().toString();
    }

    @Test
    public void loggedOutTheTabOffersLoginAndRegister() {
        MainActivity main = mineTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_mine_unlogin).getVisibility());
        main.findViewById(R.id.tv_mine_login).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Login opened from the tab carries PUSH_EXTRA set to true.
        assertTrue(login.getBooleanExtra(LoginActivity.PUSH_EXTRA, false));
        assertEquals(RegisterTeleActivity.class.getName(), opened(main, R.id.tv_mine_register));
        // Logged out, the wallet entry sends the user to login instead of the wallet.
        assertEquals(LoginActivity.class.getName(), opened(main, R.id.mine_wallet_lay));
    }

    @Test
    public void loggedInTheTabShowsTheUserOpensEachScreenAndLogsOut() throws Exception {
        // Logs the seed user in through the real login screen, as TestServer.logIn does.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.et_login_account)).setText("13800000001");
        ((TextView) login.findViewById(R.id.et_login_password)).setText("abc123");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);

        MainActivity main = mineTab();
        // The balance arrives from the server after the tab is shown, so it is waited for before
        // the other labels are checked.
        waitFor(() -> text(main, R.id.tv_wallet).equals("50.00"));
        assertEquals(View.GONE, main.findViewById(R.id.ll_mine_unlogin).getVisibility());
        assertEquals("测试用户 >", text(main, R.id.tv_mine_telephone));
        assertTrue(main.findViewById(R.id.tv_mine_telephone).isShown());
        assertEquals("未绑定", text(main, R.id.tv_mine_car));
        assertEquals("50.00", text(main, R.id.tv_wallet));
        assertEquals("1", text(main, R.id.tv_message_read));

        // Logged in, the same wallet entry now opens the wallet screen.
        assertEquals(WalletActivityPersonal.class.getName(), opened(main, R.id.mine_wallet_lay));
        assertEquals(OrderActivity.class.getName(), opened(main, R.id.mine_order_lay));
        assertEquals(MyFavoritesActivity.class.getName(), opened(main, R.id.mine_favority_lay));
        assertEquals(MessageActivity.class.getName(), opened(main, R.id.rl_mine_message));
        assertEquals(RechargeHistoryActivity.class.getName(), opened(main, R.id.rl_mine_recordHistory));
        assertEquals(HelpCenterActivity.class.getName(), opened(main, R.id.rl_help_center));
        assertEquals(AboutActivity.class.getName(), opened(main, R.id.about_us));
        assertEquals(PersonInfoActivity.class.getName(), opened(main, R.id.iv_mine_userhead));
        assertEquals(SettingActivity.class.getName(), opened(main, R.id.rl_mine_setting));

        // SettingActivity is built directly rather than from the intent opened() consumed; its
        // logout asks for confirmation in a dialog.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.btn_loginout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_move).performClick();
        // Runs what the confirm click posted before the logout results are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.isFinishing());
        assertEquals(SettingActivity.LOGOUT_RESULT, shadowOf(settings).getResultCode());
        assertFalse(AppApplication.loggedIn);
        // Logout clears the stored password to an empty string.
        assertEquals("", new AppPreferences(app).getPassword());
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "com.easycharge.unlogin".equals(i.getAction())));
        // The main activity, never rebuilt, has already switched back to the logged-out layout and
        // cleared the balance label.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_mine_unlogin).getVisibility());
        assertEquals("", text(main, R.id.tv_wallet));
    }
}
