/*
 * Checks LoginActivity against the test server: a good login, local refusals of empty or malformed
 * input, and a wrong password refused by the server. setUp resets the server and clears any
 * session before each test, so every test starts logged out on a fresh login screen. The static
 * waitFor here is also what the other account tests import.
 */
package com.lanlatro.easycharge.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.lanlatro.easycharge.Screens;
import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.TestServer;
import com.lanlatro.easycharge.global.base.AppApplication;
import com.lanlatro.easycharge.mine.view.activity.LoginActivity;
import com.lanlatro.easycharge.storage.AppPreferences;
import com.lanlatro.easycharge.util.CryptoUtils;

import java.util.List;
import java.util.function.BooleanSupplier;

import lib.core.common.user.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Login: the phone and password checks, the session kept, the login broadcast. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private Application app;
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        app = TestServer.agreedApp();
        ((AppApplication) app).clearSession();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Package-visible so the other account tests share one waiting helper; it runs
     * Screens.waitFor, which advances the main looper's clock while polling.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        Screens.waitFor(condition);
    }

    private void submit(String phone, String password) {
        ((TextView) login.findViewById(R.id.et_login_account)).setText(phone);
        ((TextView) login.findViewById(R.id.et_login_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void phoneAndPasswordLogInKeepTheSessionAndTellTheApp() throws Exception {
        // Typed with spaces; the stored phone checked below has none, so the number is normalised
        // before it is saved.
        submit("138 0000 0001", "abc123");
        waitFor(login::isFinishing);
        assertTrue(AppApplication.loggedIn);
        assertEquals(100, shadowOf(login).getResultCode());
        assertEquals("U1", UserSession.from(app).getUserId());
        assertFalse(UserSession.from(app).getToken().isEmpty());
        AppPreferences prefs = new AppPreferences(app);
        assertEquals("13800000001", prefs.getUserNumberPhone());
        // The password is kept encrypted; decrypting it must give back the typed text.
        assertEquals("abc123", CryptoUtils.decrypt(prefs.getPassword()));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertTrue(sent.stream().anyMatch(i -> "com.easycharge.login".equals(i.getAction())));
    }

    @Test
    public void emptyFieldsKeepTheButtonOffAndABadPhoneIsRefused() throws Exception {
        submit("", "abc123");
        // Checked right after the click: an empty phone keeps the login button disabled.
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());
        submit("12345", "abc123");
        // Five digits fail the phone check locally, so the toast is there without waiting and the
        // screen stays open.
        assertEquals("手机格式不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // going back to the password keeps what was typed there
        login.findViewById(R.id.et_login_account).requestFocus();
        // Moving focus away and back must not clear the password field.
        login.findViewById(R.id.et_login_password).requestFocus();
        assertEquals("abc123", ((TextView) login.findViewById(R.id.et_login_password)).getText().toString());
    }

    @Test
    public void wrongPasswordShowsTheServerMessageAndStaysLoggedOut() throws Exception {
        submit("13800000001", "nope99");
        waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(AppApplication.loggedIn);
        assertFalse(login.isFinishing());
        // After the server's refusal the button is enabled for another try.
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
    }
}
