/*
 * Runs the phone registration form: it validates the phone number, requests an SMS code, runs a 60
 * second resend countdown, checks the code and password, and registers the account. The fields
 * phone, lastSendTime and codeSent record the last code request, and onRegisterClick compares
 * against them, so onGetCodeClick must come first. A Timer thread posts a tick each second to a
 * Handler, which updates the code button on the handler's own thread. On success the phone and the
 * encrypted password are stored and the app moves on to BindCarClassActivity.
 */
package com.lanlatro.easycharge.presenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.lanlatro.easycharge.api.ChargeApi;
import com.lanlatro.easycharge.global.base.AppManager;
import com.lanlatro.easycharge.global.base.BaseListActivity;
import com.lanlatro.easycharge.global.base.BasePresenter;
import com.lanlatro.easycharge.mine.entity.RegisterEntity;
import com.lanlatro.easycharge.mine.entity.VerificationInfo;
import com.lanlatro.easycharge.mine.view.activity.BindCarClassActivity;
import com.lanlatro.easycharge.request.LoginExpiredPresenter;
import com.lanlatro.easycharge.storage.AppPreferences;
import com.lanlatro.easycharge.util.ActivityUtils;
import com.lanlatro.easycharge.util.AmountUtils;
import com.lanlatro.easycharge.util.CryptoUtils;
import com.lanlatro.easycharge.util.EmojiChecker;
import com.lanlatro.easycharge.util.ToastUtils;
import com.lanlatro.easycharge.view.UserInfoView;

import java.util.Timer;
import java.util.TimerTask;

import net.jalrinor.ApiException2;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RegisterPresenter extends BasePresenter<UserInfoView> {
    private final int statusIdle = 0;
    /**
     * phone is the number the last code was requested for. password is kept only so the success
     * callback can store it.
     */
    private String phone, password;

    /**
     * Time of the last code request in milliseconds, used by the 300 second expiry check.
     */
    private long lastSendTime;
    private AppPreferences accountStore;
    /**
     * Becomes true only when the server reports the code as sent. It is reset when a new request
     * starts, on regstatus 2, on a code request error and on a registration failure.
     */
    private boolean codeSent;//未发送

    public RegisterPresenter(Activity context, UserInfoView view) {
        super(context, view);
        accountStore = new AppPreferences(context);
        // The no-argument Handler is bound to the looper of the thread running the constructor, so
        // ticks posted from the Timer thread are handled there.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                //60s后,用户可重新发送
                if (msg.what == 0) {
                    // Each tick shows the current value and then decrements, so the button reads
                    // 60s, 59s down to 1s over 60 ticks. The 61st tick, at 0, ends the countdown.
                    if (countdownSeconds > 0) {
                        view.setCodeClickable(false);
                        view.setCodeButtonStyle(false);
                        view.setCodeButtonText(countdownSeconds + "s");
                        countdownSeconds--;
                    } else {
                        // The timer is cancelled and cleared so startCountdown and stop see no
                        // running timer, and the count goes back to 60 for the next request.
                        countdownTimer.cancel();
                        countdownTimer = null;
                        view.setPhoneFocusable(true);
                        view.setCodeButtonText("重新获取");
                        countdownSeconds = 60;
                        view.onCodeStateChanged();
                    }
                }
            }
        };
    }

    /**
     * The running countdown timer, or null when none is running.
     */
    private Timer countdownTimer;

    private void startCountdown() {
        // Any existing timer is cancelled first, so two timers cannot both post ticks and make the
        // count fall twice a second.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        countdownSeconds = 60;
        countdownTimer = new Timer();
        // The first tick is posted at once, with delay 0, then one every 1000 ms. The TimerTask
        // runs off the UI thread and only posts message 0.
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        }, 0, 1000);
    }

    private int countdownSeconds = 60;            //剩余时间60s
    private Handler handler;

    @Override
    public void start() {

    }

    @Override
    public void stop() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        // Removing queued message 0, as well as cancelling the timer, stops a tick that was
        // already posted from updating the view after stop.
        handler.removeMessages(0);
    }

    private void requestVerifyCode() {
        LoginExpiredPresenter<VerificationInfo> loginExpiredPresenter = new LoginExpiredPresenter<VerificationInfo>(activity) {
            @Override
            public void onSuccess(final VerificationInfo entity) {
                // With regstatus 2 no countdown starts: the button is enabled again and the
                // server's own msg is shown.
                if (entity.regstatus == 2) {
                    view.setCodeButtonText("获取验证码");
                    codeSent = false;
                    view.setPhoneFocusable(true);
                    view.setCodeClickable(true);
                    view.setCodeButtonStyle(true);
                    ToastUtils.show(entity.msg);
                } else {
                    ToastUtils.show("已向手机发送验证码，请注意查收");
                    codeSent = true;
                    view.onPhoneChanged();
                    //发送验证码成功后开始倒计时
                    startCountdown();
                }
            }

            @Override
            protected void onError(ApiException2 ex) {
                view.setCodeButtonText("重新获取");
                codeSent = false;
                view.setPhoneFocusable(true);
                view.setCodeClickable(true);
                view.setCodeButtonStyle(true);
                ToastUtils.show(ex.getErrorMessage());
            }

            @Override
            protected void onFailure(ApiException2 ex) {
                view.setPhoneFocusable(true);
                view.setCodeClickable(true);
                view.setCodeButtonStyle(true);
            }

        };
        // Sends the phone saved in onGetCodeClick, together with the constant 1, in a
        // VerificationInfo.
        Subscription subscription = ChargeApi.getInstance().getSafeCode(new VerificationInfo(phone, 1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loginExpiredPresenter);
        disposables.add(subscription);
    }

    //获取验证码
    public void onGetCodeClick() {
        view.setCodeClickable(false);
        view.setCodeButtonStyle(false);
        if (view.getPhone().trim().isEmpty()) {
            ToastUtils.show("请输入手机号");
            return;
        }
        // Spaces are removed before the format check, so a number typed as 138 0000 0000 is
        // checked and stored as 13800000000.
        if (!AmountUtils.isValidPhone(view.getPhone().replace(" ", ""))) {
            ToastUtils.show("您输入的手机格式不正确");
            return;
        }
        view.setPhoneFocusable(false);
        phone = view.getPhone().replace(" ", "");
        requestVerifyCode();
        // lastSendTime is set when the request is issued, not when the code arrives, so the 300
        // second window starts here.
        lastSendTime = System.currentTimeMillis();
        // This runs before the response callback, which is delivered later on the main thread, so
        // codeSent can become true only through onSuccess.
        codeSent = false;
    }

    public int getCountdownSeconds() {
        return countdownSeconds;
    }

    public boolean isCodeSent() {
        return codeSent;
    }

    //注册
    public void onRegisterClick() {
        long currentTimeMillis = System.currentTimeMillis();
        // The checks run in this order and stop at the first failure. The phone, with spaces
        // removed, must match the one the code was requested for.
        if (!view.getPhone().replace(" ", "").trim().equals(phone)) {
            ToastUtils.show("手机号更换，请稍后重新获取验证码");
        } else if (view.getVerifyCode().trim().isEmpty()) {
            ToastUtils.show("请输入验证码");
        } else if ((currentTimeMillis - lastSendTime) / 1000 > 300) {
            ToastUtils.show("验证码过期，请重新获取");
        } else if (!codeSent) {
            ToastUtils.show("请先获取验证码");
        } else if (view.getPassword().isEmpty()) {
            ToastUtils.show("密码不能为空");
        } else if (EmojiChecker.containsIllegalChar(view.getPassword())) {
            ToastUtils.show("密码不能存在非法字符");
        } else if (EmojiChecker.containsChinese(view.getPassword())) {
            ToastUtils.show("密码不能存在中文");
        } else if (view.getPassword().length() < 6) {
            ToastUtils.show("密码不能小于6位");
        } else if (view.getPassword().length() > 20) {
            ToastUtils.show("密码不能大于20位");
        } else {
            // The view is told 0x1000102 before the request starts, and the failure callbacks
            // answer with 0x1000101.
            view.onError(0x1000102);
            password = view.getPassword();
            register(new RegisterEntity(phone, password, view.getVerifyCode().trim()));
        }
    }

    private void register(RegisterEntity entity) {
        LoginExpiredPresenter<RegisterEntity> loginExpiredPresenter = new LoginExpiredPresenter<RegisterEntity>(activity) {
            @Override
            public void onSuccess(RegisterEntity entity) {
                view.onRegisterSuccess();
                // Stores response values in static fields of BaseListActivity, where the whole app
                // can read them, and sets sPreviousName to an empty string.
                BaseListActivity.sDefaultNumber = entity.balance;
                BaseListActivity.sMaxCount = entity.msgcount;
                BaseListActivity.sLastTitle = entity.tel;
                BaseListActivity.sPreviousName = "";
                accountStore.setUserNumberPhone(phone);
                // If encryption throws, only the stack trace is printed. The phone is already
                // stored but the password is not, and navigation still goes ahead.
                try {
                    accountStore.setPassword(CryptoUtils.encrypt(password));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Starts BindCarClassActivity from AppManager's current activity, then finishes
                // that same activity.
                ActivityUtils.startActivity(AppManager.getInstance().getCurrentActivity(),
                        BindCarClassActivity.class);
                AppManager.getInstance().getCurrentActivity().finish();

            }

            @Override
            protected void onError(ApiException2 ex) {
                ToastUtils.show(ex.getErrorMessage());
                view.onError(0x1000101);
            }

            @Override
            protected void onFailure(ApiException2 ex) {
                // Only onFailure clears codeSent, which forces a new code request. After onError
                // the earlier code can still be submitted again.
                codeSent = false;
                view.onError(0x1000101);
            }

        };
        Subscription subscription = ChargeApi.getInstance().register(entity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loginExpiredPresenter);
        disposables.add(subscription);
    }
}
