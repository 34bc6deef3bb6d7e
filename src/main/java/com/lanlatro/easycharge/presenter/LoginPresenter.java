/*
 * Logs a user in for a FeedbackView in one of two ways. Manual login sends the typed account and
 * password through login2. Automatic login decrypts the credentials stored in AppPreferences and
 * sends them through login. Both success paths copy LoginEntity fields into static fields of
 * BaseListActivity and call MainActivity.notifyUiUpdate. Manual success stores the phone number
 * and the encrypted password that autoLogin reads back later. Automatic success posts a notice
 * check 2500 ms later through the Handler. start and stop are empty, so every request is started
 * by the view calling login or autoLogin.
 */
package com.lanlatro.easycharge.presenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lanlatro.easycharge.api.ChargeApi;
import com.lanlatro.easycharge.global.base.AppManager;
import com.lanlatro.easycharge.global.base.BaseListActivity;
import com.lanlatro.easycharge.global.base.BasePresenter;
import com.lanlatro.easycharge.mine.entity.LoginEntity;
import com.lanlatro.easycharge.mine.view.fragment.MineFragment;
import com.lanlatro.easycharge.view.FeedbackView;
import com.lanlatro.easycharge.nearby.entity.ImageMessageEntity;
import com.lanlatro.easycharge.nearby.view.activity.MainActivity;
import com.lanlatro.easycharge.request.LoginExpiredPresenter;
import com.lanlatro.easycharge.storage.AppPreferences;
import com.lanlatro.easycharge.util.AmountUtils;
import com.lanlatro.easycharge.util.CryptoUtils;
import com.lanlatro.easycharge.util.MessageToastUtil;
import com.lanlatro.easycharge.util.PreferenceUtils;
import com.lanlatro.easycharge.util.ToastUtils;

import net.jalrinor.ApiException2;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginPresenter extends BasePresenter<FeedbackView> {

    /**
     * Built on the application object, so the stored phone number and password persist beyond this
     * presenter.
     */
    private AppPreferences userCache = new AppPreferences(AppManager.getInstance().application);

    public LoginPresenter(Activity activity, FeedbackView view) {
        super(activity, view);
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }


    /**
     * Posted by the success path of performLogin, so the member notice is fetched only after an
     * automatic login.
     */
    Runnable jumpToMainRunnable = new Runnable() {
        @Override
        public void run() {
            checkImageMessage();
        }
    };
    /**
     * A Handler built without a Looper binds to the looper of the thread that constructs the
     * presenter. Any message re-enables login, and arg1 100037 also reports onError(16777473).
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            view.enableLogin();
            if (msg.arg1 == 100037) {
                view.onError(16777473);
            }
        }
    };

    /**
     * A notice is shown only when getExpire is "1" and its id differs from the last stored id. For
     * example, with "7" stored, a notice with id "7" is skipped, while id "8" is shown and "8" is
     * stored. Errors and failures are ignored silently.
     */
    private void checkImageMessage() {
        LoginExpiredPresenter<ImageMessageEntity> callback = new LoginExpiredPresenter<ImageMessageEntity>(activity) {
            @Override
            public void onSuccess(ImageMessageEntity msg) {
                if (TextUtils.equals(msg.getExpire(),"1")){
                    String id = (String) PreferenceUtils.get(activity,"imageIdForUser","");
                    // The new id is written before the comparison, but the comparison uses the old
                    // value read just above, so each notice is shown at most once.
                    PreferenceUtils.put(activity,"imageIdForUser", msg.getId());
                    if (!TextUtils.equals(id,msg.getId()))
                        view.showImageMessage(msg);
                }
            }
            @Override
            protected void onError(ApiException2 e) {
            }
            @Override
            protected void onFailure(ApiException2 exception) {

            }
        };
        Subscription subscription = ChargeApi.getInstance().getMemberNotices()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
        disposables.add(subscription);
    }

    /**
     * Handles the manual login started by login(). On success it copies the user fields into
     * BaseListActivity, saves the credentials and closes the current activity.
     */
    private void loginWithStoredAccount(final String account, String password, String sboxnm) {

        LoginExpiredPresenter<LoginEntity> callback = new LoginExpiredPresenter<LoginEntity>(activity) {
            @Override
            public void onSuccess(LoginEntity entity) {


                view.setLoading(false);
                view.setupInputHelpers();
                view.onLoginSuccess();

                BaseListActivity.sDefaultNumber = entity.balance;

                BaseListActivity.sPreviousName = entity.carbrand;
                BaseListActivity.sCurrentName = entity.chatypename;
                BaseListActivity.sMaxCount = entity.msgcount;
                BaseListActivity.sLastTitle = entity.tel;

                BaseListActivity.sSearchEnabled = entity.isappoint.equals("1");
                BaseListActivity.sSearchKeyword = entity.collection;
                BaseListActivity.sSearchHint = entity.wallettype;
                BaseListActivity.sSelectedValue = entity.mebphoto;
                BaseListActivity.sCurrentValue = entity.nickname;

                // The account is read from the view again and stripped of spaces. This matches the
                // account argument that login() built the same way.
                userCache.setUserNumberPhone(view.getAccount().replace(" ", ""));
                MineFragment.lastPicUpdateTime = System.currentTimeMillis();
                MainActivity.notifyUiUpdate();

                // If encryption throws, the error is only printed and the previously stored
                // password stays, so a later autoLogin would use stale credentials.
                try {
                    userCache.setPassword(CryptoUtils.encrypt(view.getPassword()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The activity that AppManager reports as current receives result code 100 and is
                // finished, whichever screen it is.
                AppManager.getInstance().getCurrentActivity().setResult(100);
                AppManager.getInstance().getCurrentActivity().finish();

            }

            @Override
            protected void onError(ApiException2 e) {
                // onError logs out and shows the server's message, while onFailure only re-enables
                // the button and shows a fixed message without logging out.
                view.onLogout();
                view.enableLogin();
                ToastUtils.showLong(e.getErrorMessage());
            }

            @Override
            protected void onFailure(ApiException2 exception) {
                view.enableLogin();
                ToastUtils.showLong("抱歉，登录失败");
            }

        };
        Subscription subscription = ChargeApi.getInstance().login2(new LoginEntity(account, password), sboxnm)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
        disposables.add(subscription);
    }

    /**
     * Checks run in order: empty account or password first, then the phone format of the
     * space-stripped account; only input that passes both sends a request.
     */
    public void login(String sboxnm) {
        String account = view.getAccount();
        String password = view.getPassword();

        if (account.isEmpty() || password.isEmpty()) {
            MessageToastUtil.show("账号或密码不能为空");
        } else if (!AmountUtils.isPhoneNumber(account.replace(" ",""))) {
            MessageToastUtil.show("手机格式不正确");
        } else {
            view.onError(16777474);
            // Spaces are removed before sending, so "139 1234 5678" goes out as "13912345678".
            loginWithStoredAccount(view.getAccount().replace(" ",""), password, sboxnm);
        }
    }

    /**
     * Used by autoLogin with the stored credentials. Unlike the manual path, success marks
     * application.loggedIn and does not finish any activity.
     */
    private void performLogin(final String numb, String psw, String sboxnm) {

        LoginExpiredPresenter<LoginEntity> callback = new LoginExpiredPresenter<LoginEntity>(activity) {

            @Override
            public void onSuccess(LoginEntity mLoginEntity) {
                BaseListActivity.sDefaultNumber = mLoginEntity.balance;
                BaseListActivity.sPreviousName = mLoginEntity.carbrand;
                BaseListActivity.sCurrentName = mLoginEntity.chatypename;
                BaseListActivity.sMaxCount = mLoginEntity.msgcount;
                BaseListActivity.sLastTitle = mLoginEntity.tel;

                BaseListActivity.sSearchKeyword = mLoginEntity.collection;
                BaseListActivity.sSearchHint = mLoginEntity.wallettype;
                BaseListActivity.sSearchEnabled = mLoginEntity.isappoint.equals("1");
                BaseListActivity.sSelectedValue = mLoginEntity.mebphoto;
                BaseListActivity.sCurrentValue = mLoginEntity.nickname;
                view.setLoading(false);
                AppManager.getInstance().application.loggedIn = true;
                MainActivity.notifyUiUpdate();
                // The notice check runs 2500 ms after success on the Handler's looper, once the
                // success toast has been shown.
                handler.postDelayed(jumpToMainRunnable, 2500);
                ToastUtils.showShort("登录成功");

            }

            @Override
            protected void onError(ApiException2 e) {
                view.onLogout();
                MainActivity.notifyUiUpdate();
                ToastUtils.showShort("登录失败");
            }

            @Override
            protected void onFailure(ApiException2 exception) {
                view.onLogout();
                MainActivity.notifyUiUpdate();
                ToastUtils.showLong("抱歉，登录失败");
            }

        };
        Subscription subscription = ChargeApi.getInstance().login(new LoginEntity(numb, psw), sboxnm)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
        disposables.add(subscription);
    }


    /**
     * If decryption throws, password stays null and the logout branch runs, the same as when
     * nothing is stored.
     */
    public void autoLogin(String sboxnm) {
        String account = userCache.getUserNumberPhone();
        String password = null;

        try {
            password = CryptoUtils.decrypt(userCache.getPassword());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            performLogin(account, password, sboxnm);
            ToastUtils.debug("存在保存的用户信息");
            // This runs right after the request is subscribed, not after its result arrives.
            view.onLoginError();
        } else {
            ToastUtils.debug("不存在保存的用户信息");
            view.onLogout();
        }

    }
}
