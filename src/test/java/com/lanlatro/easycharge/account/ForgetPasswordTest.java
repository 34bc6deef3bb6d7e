/*
 * Drives the forgotten-password flow against the test server. setUp types a phone on
 * LoginActivity, follows its forget-password link and starts ForgetPasswordActivity from the
 * captured intent, with the login screen paused behind it. One test reads the sent code back from
 * the server, delivers it by SMS and logs in with the new password; the other walks through the
 * refusals in order on one screen.
 */
package com.lanlatro.easycharge.account;

import static com.lanlatro.easycharge.account.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.TestServer;
import com.lanlatro.easycharge.global.base.AppApplication;
import com.lanlatro.easycharge.mine.view.activity.ForgetPasswordActivity;
import com.lanlatro.easycharge.mine.view.activity.LoginActivity;
import com.lanlatro.easycharge.ui.view.UserDefineEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Forgotten password: from the login screen, the SMS code filled in by itself, a new password. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {

    /**
     * Seed user's phone; the server is reset before each test, so a password changed by one test
     * does not carry over to the next.
     */
    private static final String TEL = "13800000001";

    private Application app;
    private LoginActivity login;
    private ActivityController<LoginActivity> loginScreen;
    private ForgetPasswordActivity forget;
    private ActivityController<ForgetPasswordActivity> forgetScreen;

    @Before
    public void setUp() throws Exception {
        app = TestServer.agreedApp();
        ((AppApplication) app).clearSession();
        loginScreen = Robolectric.buildActivity(LoginActivity.class).setup();
        login = loginScreen.get();
        ((TextView) login.findViewById(R.id.et_login_account)).setText(TEL);
        login.findViewById(R.id.tv_forget_password).performClick();
        // The click only queues the intent; it is taken here and checked for the extra the login
        // screen puts on it.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals("找回密码", next.getStringExtra(ForgetPasswordActivity.FORGET_KEY_EXTRA));
        // Pausing login mirrors it going behind the new screen, so the resume later in the success
        // test is a valid lifecycle step.
        loginScreen.pause();
        forgetScreen = Robolectric.buildActivity(ForgetPasswordActivity.class, next).setup();
        forget = forgetScreen.get();
    }

    private UserDefineEditText field(int id) {
        return forget.findViewById(id);
    }

    @Test
    public void smsCodeFillsItselfInAndTheNewPasswordLogsIn() throws Exception {
        // The field may hold the number with spaces, such as 138 0000 0001, so they are stripped
        // before comparing with TEL.
        assertEquals(TEL, field(R.id.et_forget_account).getText().toString().replace(" ", ""));
        forget.findViewById(R.id.tv_forget_vericode).performClick();
        // The code request runs off the main thread; polling the server until it stores a code for
        // TEL proves the request arrived.
        waitFor(() -> TestServer.get().smsCode(TEL) != null);
        String code = TestServer.get().smsCode(TEL);
        assertNotNull(code);
        waitFor(() -> "已向手机发送验证码,请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        Sms.deliver(forget, "【易充】您正在找回密码，验证码" + code);
        // Runs the main-looper work the delivery posted, so the code field is filled before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(code, field(R.id.et_forget_vericode).getText().toString());
        field(R.id.et_reset_pass).setText("newpass1");
        forget.findViewById(R.id.btn_forget_next).performClick();
        waitFor(forget::isFinishing);
        assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());
        // Login is resumed as when the user comes back; its account field still holds TEL from
        // setUp, so only the new password is typed.
        forgetScreen.pause().stop().destroy();
        loginScreen.resume();

        ((TextView) login.findViewById(R.id.et_login_password)).setText("newpass1");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        assertTrue(AppApplication.loggedIn);
    }

    @Test
    public void badOrUnknownPhoneNoCodeAndWrongCodeAreRefused() throws Exception {
        field(R.id.et_reset_pass).setText("newpass1");
        field(R.id.et_forget_vericode).setText("123456");
        forget.findViewById(R.id.btn_forget_next).performClick();
        // No wait here: with no code requested yet, the refusal comes during the click itself.
        assertEquals("尚未获取验证码", ShadowToast.getTextOfLatestToast());

        field(R.id.et_forget_account).setText("1380000");
        forget.findViewById(R.id.tv_forget_vericode).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast().trim());

        // A well-formed number the server refuses, so this toast only follows the reply and must
        // be waited for.
        field(R.id.et_forget_account).setText("13900000009");
        forget.findViewById(R.id.tv_forget_vericode).performClick();
        waitFor(() -> "验证码获取失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("验证码获取失败", ShadowToast.getTextOfLatestToast());

        field(R.id.et_forget_account).setText(TEL);
        forget.findViewById(R.id.tv_forget_vericode).performClick();
        waitFor(() -> TestServer.get().smsCode(TEL) != null);
        String code = TestServer.get().smsCode(TEL);
        waitFor(() -> "已向手机发送验证码,请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        // A code sure to differ from the real one: 000000, or 111111 when 000000 happens to be the
        // real code.
        field(R.id.et_forget_vericode).setText(code.equals("000000") ? "111111" : "000000");
        forget.findViewById(R.id.btn_forget_next).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(forget.isFinishing());
    }
}
