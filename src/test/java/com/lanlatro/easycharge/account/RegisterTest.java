/*
 * Drives the registration screen under Robolectric against the test server. requestCode types a
 * phone, taps the code button and waits until the server holds an SMS code for that number and the
 * button shows its countdown; submit then fills in the code and password and taps next. The first
 * test also hands the code back as an incoming SMS through Sms.deliver and checks that the code
 * box fills itself. It then checks the next screen, the login flag, the saved phone and password
 * and the session user id. setUp clears the app's session and builds a new screen before each
 * test.
 */
package com.lanlatro.easycharge.account;

import static com.lanlatro.easycharge.account.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.TestServer;
import com.lanlatro.easycharge.global.base.AppApplication;
import com.lanlatro.easycharge.mine.view.activity.BindCarClassActivity;
import com.lanlatro.easycharge.mine.view.activity.RegisterTeleActivity;
import com.lanlatro.easycharge.storage.AppPreferences;
import com.lanlatro.easycharge.util.CryptoUtils;

import lib.core.common.user.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Register: phone, the SMS code the server sends, the password rules, the account made. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * Kept apart from 13800000001, which the server reports as already registered, so that a code
     * is handed out for this number.
     */
    static final String NEW_TEL = "13900000002";

    private Application app;
    private RegisterTeleActivity register;

    @Before
    public void setUp() throws Exception {
        app = TestServer.agreedApp();
        ((AppApplication) app).clearSession();
        register = Robolectric.buildActivity(RegisterTeleActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((TextView) register.findViewById(id)).setText(text);
    }

    /** Asks the server for a code for the phone and waits until the server has sent it. */
    private String requestCode(String tel) throws Exception {
        type(R.id.et_register_phone, tel);
        register.findViewById(R.id.btn_register_code).performClick();
        // Two waits: first that the server has stored a code for this number, then that the button
        // has begun counting down; 59s is also accepted because one tick may pass before the check
        // runs.
        waitFor(() -> TestServer.get().smsCode(tel) != null);
        waitFor(() -> "60s".contentEquals(((TextView) register.findViewById(R.id.btn_register_code)).getText())
                || "59s".contentEquals(((TextView) register.findViewById(R.id.btn_register_code)).getText()));
        return TestServer.get().smsCode(tel);
    }

    private void submit(String code, String password) {
        type(R.id.et_register_code, code);
        register.findViewById(R.id.et_register_password).requestFocus();
        type(R.id.et_register_password, password);
        register.findViewById(R.id.btn_next).performClick();
    }

    @Test
    public void codeFromTheServerAndAValidPasswordMakeTheAccount() throws Exception {
        String code = requestCode(NEW_TEL);
        assertNotNull(code);
        // The screen is expected to pull the code out of the message text, so only the code part
        // has to match.
        Sms.deliver(register, "【易充】您的验证码是" + code + "，5分钟内有效");
        // Runs the broadcast's receiver on the main looper so the code box is filled before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(code, ((TextView) register.findViewById(R.id.et_register_code)).getText().toString());
        submit(code, "pass1234");
        waitFor(register::isFinishing);
        assertTrue(register.isFinishing());
        assertTrue(AppApplication.loggedIn);
        assertEquals(BindCarClassActivity.class.getName(),
                shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        AppPreferences prefs = new AppPreferences(app);
        assertEquals(NEW_TEL, prefs.getUserNumberPhone());
        // The password is kept encrypted; decrypting it must give back exactly what was typed.
        assertEquals("pass1234", CryptoUtils.decrypt(prefs.getPassword()));
        assertFalse(UserSession.from(app).getUserId().isEmpty());
    }

    @Test
    public void passwordRulesAreCheckedBeforeAnythingIsSent() throws Exception {
        String code = requestCode(NEW_TEL);
        // Each refusal is checked right after the click with no wait, so these rules are applied
        // on the device before any request goes out.
        submit(code, "pass 1234");
        assertEquals("密码不能存在非法字符", ShadowToast.getTextOfLatestToast());
        submit(code, "密码pass12");
        assertEquals("密码不能存在中文", ShadowToast.getTextOfLatestToast());
        // One letter and 21 digits make 22 characters, two over the limit of 20.
        submit(code, "a123456789012345678901");
        assertEquals("密码不能大于20位", ShadowToast.getTextOfLatestToast());
        // Changing the phone after the code was asked for makes even a valid password refused.
        type(R.id.et_register_phone, "13900000003");
        submit(code, "pass1234");
        assertEquals("手机号更换，请稍后重新获取验证码", ShadowToast.getTextOfLatestToast());
        assertFalse(register.isFinishing());
    }

    @Test
    public void badPhoneTakenPhoneAndWrongCodeAreRefused() throws Exception {
        type(R.id.et_register_phone, "1390000");
        register.findViewById(R.id.btn_register_code).performClick();
        // A seven-digit number is refused locally, at once.
        assertEquals("您输入的手机格式不正确", ShadowToast.getTextOfLatestToast());

        type(R.id.et_register_phone, "13800000001");
        register.findViewById(R.id.btn_register_code).performClick();
        // The taken number is refused only once the server answers, hence the wait.
        waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());

        String code = requestCode(NEW_TEL);
        // Picks a code sure to differ from the real one: if the server sent 000000, 111111 is used
        // instead.
        submit(code.equals("000000") ? "111111" : "000000", "pass1234");
        // one main-thread task at a time: the button is off while the request is out
        boolean offWhileSent = false;
        // Runs at most 200 rounds, each either one main-looper task or a 25 ms sleep while the
        // looper waits for the network. It notes whether the next button was ever off before the
        // wrong-code toast shows.
        for (int i = 0; i < 200 && !"验证码错误".equals(ShadowToast.getTextOfLatestToast()); i++) {
            offWhileSent |= !register.findViewById(R.id.btn_next).isClickable();
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(25);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        assertTrue(offWhileSent);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        // Once the answer has been handled, the button is turned back on.
        assertTrue(register.findViewById(R.id.btn_next).isClickable());
        assertFalse(AppApplication.loggedIn);
    }
}
