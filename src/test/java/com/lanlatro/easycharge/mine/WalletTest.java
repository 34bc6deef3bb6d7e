/*
 * Drives the personal and company wallet screens against TestServer. Each test logs in fresh,
 * opens the wallet from the mine tab and waits for the balance the server reports. It then taps
 * through the screen and checks toasts, started activities and the balance stored on the server.
 * The static answerPaid flags on PayTask and WXAPIFactory decide whether a payment call answers
 * paid. The keyboard helper fills the amount field by tapping keys, the way a user would.
 */
package com.lanlatro.easycharge.mine;

import static com.lanlatro.easycharge.mine.Mine.TEL;
import static com.lanlatro.easycharge.mine.Mine.open;
import static com.lanlatro.easycharge.mine.Mine.started;
import static com.lanlatro.easycharge.mine.Mine.tap;
import static com.lanlatro.easycharge.mine.Mine.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.inputmethodservice.Keyboard;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alipay.sdk.app.PayTask;
import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.TestServer;
import com.lanlatro.easycharge.mine.view.activity.WalletActivityCompany;
import com.lanlatro.easycharge.mine.entity.WalletHistoryEntity;
import com.lanlatro.easycharge.mine.view.activity.WalletActivityPersonal;
import com.lanlatro.easycharge.mine.view.activity.WalletHistoryActivity;
import com.lanlatro.easycharge.mine.view.fragment.CompanyWalletFragment;
import com.lanlatro.easycharge.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Personal wallet (balance, amount keyboard, amount limits, WeChat Pay and Alipay), company wallet, wallet history. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @Before
    public void logIn() throws Exception {
        // Every test starts from this login, so the personal balance starts at 50.0, the value the
        // recharge test waits for and adds to.
        Mine.freshLogin();
    }

    @After
    public void unpaid() {
        // Both flags are static, so a paid answer set in one test would otherwise carry into the
        // next.
        PayTask.answerPaid = false;
        WXAPIFactory.answerPaid = false;
    }

    private static double balance() {
        // Reads the balance from the server's user record for TEL rather than from the screen, so
        // the asserts check what the server stored.
        return TestServer.get().user(TEL).get("balance").getAsDouble();
    }

    /** Presses the key of that label on the keyboard shown in the screen. */
    private static void press(View root, String label) {
        android.inputmethodservice.KeyboardView keys = root.findViewById(R.id.keyboard_view);
        for (Keyboard.Key key : keys.getKeyboard().getKeys()) {
            // A key matches by its label or by its first key code, so a key without a text label,
            // such as delete pressed as "-5", can still be found.
            if (label.equals(String.valueOf(key.label)) || label.equals(String.valueOf(key.codes[0]))) {
                // Taps the centre of the key in KeyboardView coordinates, which is where the
                // keyboard looks up the key that was hit.
                tap(keys, key.x + key.width / 2f, key.y + key.height / 2f);
                return;
            }
        }
        // Fails loudly when no key matches, instead of pressing nothing and letting a later assert
        // fail for an unclear reason.
        throw new AssertionError("no key " + label);
    }

    @Test
    public void keyboardLimitsAndRecharge() throws Exception {
        WalletActivityPersonal wallet = open(Mine.mineTab(), R.id.mine_wallet_lay);
        TextView balance = wallet.findViewById(R.id.tv_balance);
        // Waiting for the seed balance also ensures the server's answer has arrived before any
        // tap.
        waitFor(() -> "50.0".equals(balance.getText().toString()));
        EditText amount = wallet.findViewById(R.id.et_charge_money);

        // the amount keyboard fills the field: digits, point, delete
        tap(amount, 5, 5);
        // Runs the work the tap posted, so the amount keyboard is showing before keys are pressed.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View root = wallet.findViewById(R.id.root_view);
        // The field goes 1, 12, 120, "120.", "120.5", then delete takes the 5 away, which leaves
        // the "120." checked next.
        for (String key : new String[] {"1", "2", "0", ".", "5", "-5"}) {
            press(root, key);
        }
        assertEquals("120.", amount.getText().toString());

        // amount limits
        View submit = wallet.findViewById(R.id.bt_wallet_submit_bt);
        // Each bad amount is rejected with a toast before any payment starts. "0" and a lone point
        // both count as not above zero, and 50000.01 is just over the 50000 cap named in the
        // toast.
        amount.setText("");
        submit.performClick();
        assertEquals("请输入要充值的金额", ShadowToast.getTextOfLatestToast());
        amount.setText("0");
        submit.performClick();
        assertEquals("请输入大于0元的金额", ShadowToast.getTextOfLatestToast());
        amount.setText(".");
        submit.performClick();
        assertEquals("请输入大于0元的金额", ShadowToast.getTextOfLatestToast());
        amount.setText("50000.01");
        submit.performClick();
        assertEquals("最高只能充值50000元", ShadowToast.getTextOfLatestToast());

        // WeChat Pay answers cancelled: the app says so and the wallet keeps its balance
        amount.setText("120");
        // WeChat Pay is chosen as the channel, and with answerPaid still false its answer is a
        // cancel.
        wallet.findViewById(R.id.rl_wechat).performClick();
        submit.performClick();
        waitFor(() -> shadowOf(wallet).peekNextStartedActivity() != null);
        // Builds the recorded WXPayEntryActivity, whose handling of the cancelled answer shows the
        // toast and finishes the screen.
        WXPayEntryActivity wechat = started(wallet);
        assertEquals("您已取消支付", ShadowToast.getTextOfLatestToast());
        assertTrue(wechat.isFinishing());
        // The cancel must leave the server balance at the seed 50.0.
        assertEquals(50.0, balance(), 0.001);

        // Alipay set to paid: the server records the recharge and the wallet shows it
        PayTask.answerPaid = true;
        wallet.findViewById(R.id.rl_zhifubao).performClick();
        submit.performClick();
        waitFor(() -> ShadowToast.showedToast("充值成功"));
        assertEquals("", amount.getText().toString());
        // 50.0 + 120 = 170.0 on the server, and the amount field was cleared after the success
        // toast.
        assertEquals(170.0, balance(), 0.001);

        // the wallet history lists it first
        WalletHistoryActivity history = open(wallet, R.id.iv_actionbar_right1);
        ListView rows = history.findViewById(R.id.lv_wallet_save);
        // Counts only data rows by taking header and footer views out of the ListView count.
        waitFor(() -> rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 3);
        // The first data row sits right after the headers, so its position equals the header
        // count; money is shown with two decimals.
        WalletHistoryEntity first = (WalletHistoryEntity) rows.getItemAtPosition(rows.getHeaderViewsCount());
        assertEquals("120.00 支付宝", first.money + " " + first.channl);
    }

    @Test
    public void companyCardRechargeThroughWeChatPay() throws Exception {
        // Logs in a second seed account whose wallet entry opens WalletActivityCompany instead of
        // the personal screen.
        TestServer.loggedIn("13800000002");
        WalletActivityCompany wallet = open(Mine.mineTab(), R.id.mine_wallet_lay);
        TextView balance = wallet.findViewById(R.id.tv_balance_company);
        waitFor(() -> "500.0".equals(balance.getText().toString()));
        assertEquals("兰州新能源公司", ((TextView) wallet.findViewById(R.id.tv_company_name)).getText().toString());
        View page = null;
        // Finds the page by fragment type; if more than one matched, the last one would win, and
        // page stays null when none is present.
        for (Fragment f : wallet.getSupportFragmentManager().getFragments()) {
            page = f instanceof CompanyWalletFragment ? f.getView() : page;
        }
        page.findViewById(R.id.rl_amount_two).performClick();
        page.findViewById(R.id.rl_wechat).performClick();
        // Set before submit, so the WeChat answer for this recharge is paid.
        WXAPIFactory.answerPaid = true;
        page.findViewById(R.id.bt_wallet_submit_bt).performClick();
        waitFor(() -> shadowOf(wallet).peekNextStartedActivity() != null);
        started(wallet);
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
        // 500 + 200 = 700, so the second preset amount is 200; the company balance is kept in
        // entamount, not in balance.
        assertEquals(700.0, TestServer.get().user("13800000002").get("entamount").getAsDouble(), 0.001);
    }
}
