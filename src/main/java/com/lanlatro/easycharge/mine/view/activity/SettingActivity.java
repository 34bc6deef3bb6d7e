/*
 * Settings screen with links to password change, offline maps and the about page, plus logout and
 * account deletion, each confirmed in a dialog. onCreate wires the click listeners through
 * onRetryLoad. If no user is logged in, it either closes, when a LoginActivity is already open, or
 * opens login with request code 1000 and closes on return if still logged out. Logout and a
 * successful deletion run the same cleanup: finish the other activities except main, clear the
 * stored password and session, refresh the main UI, set LOGOUT_RESULT and broadcast
 * "com.easycharge.unlogin". Deletion calls the API on an IO thread and handles the reply on the
 * main thread.
 */
package com.lanlatro.easycharge.mine.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.api.ChargeApi;
import com.lanlatro.easycharge.api.MessageHandler;
import com.lanlatro.easycharge.charge.entity.ChargeStateEntity;
import com.lanlatro.easycharge.request.LoginExpiredPresenter;
import com.lanlatro.easycharge.storage.AppPreferences;
import com.lanlatro.easycharge.global.base.AppApplication;
import com.lanlatro.easycharge.global.base.AppManager;
import com.lanlatro.easycharge.global.base.BaseListActivity;
import com.lanlatro.easycharge.global.base.BasePresenter;
import com.lanlatro.easycharge.nearby.view.activity.MainActivity;
import com.lanlatro.easycharge.ui.view.CommonDialog;
import com.lanlatro.easycharge.util.ActivityUtils;
import com.lanlatro.easycharge.util.ToastUtils;

import net.jalrinor.ApiException2;
import app.subscriptions.SubscriptionManager;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SettingActivity extends BaseListActivity<BasePresenter> implements View.OnClickListener {
    /**
     * Holds the delete-user request subscription added in initActionBarViews.
     */
    public SubscriptionManager subscriptions = new SubscriptionManager();
    /**
     * Layout id last set as commonDialog's content. It starts at 0, and showDialog compares
     * against it to decide whether to rebuild the dialog content.
     */
    private int currentDialogLayout;
    private CommonDialog commonDialog;
    private Button sureButton, closeButton;
    public static final int LOGOUT_RESULT = 200;
    /**
     * Created lazily by initActionBar and then reused, so every logout confirmation shows the same
     * dialog instance.
     */
    private CommonDialog logoutDialog;
    private View dialogView;

    /**
     * Builds the logout dialog on first use only and returns the cached instance afterwards. Its
     * buttons call back into this activity's onClick.
     */
    private CommonDialog initActionBar() {
        if (logoutDialog == null) {
            initLogoutDialog();
            logoutDialog = new CommonDialog(this, dialogView, false);
        }
        return logoutDialog;
    }

    private void initLogoutDialog() {
        getLayoutInflater();
        // Inflated with a null parent, so the root's layout params from XML are not applied. The
        // two buttons are the confirm and cancel cases handled in onClick.
        dialogView = LayoutInflater.from(SettingActivity.this).inflate(R.layout.dialog_prompt, null);
        dialogView.findViewById(R.id.dialog_move).setOnClickListener(this);
        dialogView.findViewById(R.id.dialog_alive).setOnClickListener(this);
    }

    @Override
    protected void onRetryLoad() {
        // Does the initial view wiring here and is called directly from onCreate. Each listed row
        // or button routes to onClick.
        setTitleBarWithLeftIcon(65537, "设置", null, 0, 0, 0);
        findView(R.id.rlay_resetpass).setOnClickListener(this);
        findView(R.id.rl_offmap).setOnClickListener(this);
        findView(R.id.rlay_about).setOnClickListener(this);
        findView(R.id.btn_loginout).setOnClickListener(this);
        findView(R.id.cancel_haihong_account).setOnClickListener(this);
    }

    /**
     * Sends the delete-user request. A reply with state 1 runs the logout cleanup, also clears the
     * stored phone number, and shows the toast after finish is called. Any other state, an error
     * or a failure only shows a toast and leaves the session in place; errors and failures append
     * the server message.
     */
    public void initActionBarViews() {
        LoginExpiredPresenter deleteUserPresenter = new LoginExpiredPresenter<ChargeStateEntity>(this) {
            @Override
            public void onSuccess(ChargeStateEntity data) {
                // Only state 1 counts as success. Any other value, for example 0, keeps the user
                // logged in.
                if (data.state == 1) {
                    AppManager.getInstance().finishAllExceptMain();
                    AppPreferences preferences = new AppPreferences(SettingActivity.this);
                    preferences.setPassword("");
                    preferences.setUserNumberPhone("");
                    AppManager.getInstance().application.clearSession();
                    MainActivity.notifyUiUpdate();
                    SettingActivity.this.setResult(LOGOUT_RESULT);
                    Intent intent = new Intent("com.easycharge.unlogin");
                    SettingActivity.this.sendBroadcast(intent);
                    SettingActivity.this.finish();
                    ToastUtils.showToast("账号注销成功！");
                } else {
                    ToastUtils.showToast("账号注销失败！");
                }
            }

            @Override
            protected void onError(ApiException2 apiException) {
                ToastUtils.showToast("账号注销失败！" + apiException.getErrorMessage());
            }

            @Override
            protected void onFailure(ApiException2 apiException) {
                ToastUtils.showToast("账号注销失败！" + apiException.getErrorMessage());
            }
        };
        Subscription subscription = ChargeApi.getInstance()
                .deleteUser()
                .subscribeOn(Schedulers.io())//请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread())//请求完成后在主线程中执行
                .subscribe(deleteUserPresenter);
        subscriptions.add(subscription);
    }

    public void hideActionBarViews() {
        // Shows the cancel-account confirmation through the shared commonDialog. Confirming sends
        // the delete request and dismisses the dialog without waiting for the reply.
        showDialog(R.layout.dialog_cancel_account, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initActionBarViews();
                commonDialog.dismiss();
            }
        }, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1000 is the login launched from onCreate. If the user returns still logged
        // out, the settings screen closes too.
        if (requestCode == 1000) {
            AppApplication application = AppManager.getInstance().application;
            if (!AppApplication.loggedIn) {
                finish();
            }
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.rlay_resetpass:
                //修改密码
                intent = new Intent(SettingActivity.this, ForgetPasswordActivity.class);
                intent.putExtra("FORGETKEY", "修改密码");
                startActivity(intent);
                break;
            case R.id.btn_loginout:
                //退出
                initActionBar().show();
                break;
            case R.id.dialog_alive:
                //取消
                initActionBar().hide();
                break;
            case R.id.dialog_move:
                // Runs the same cleanup as a successful deletion, but leaves the stored phone
                // number untouched. The dialog is dismissed before finish so it is not left
                // attached to a finishing activity.
                AppManager.getInstance().finishAllExceptMain();
                new AppPreferences(SettingActivity.this).setPassword("");
                AppManager.getInstance().application.clearSession();
                MainActivity.notifyUiUpdate();
                SettingActivity.this.setResult(LOGOUT_RESULT);
                intent = new Intent("com.easycharge.unlogin");
                SettingActivity.this.sendBroadcast(intent);
                logoutDialog.dismiss();
                finish();
                break;
            case R.id.rlay_about:
                ActivityUtils.startActivity(SettingActivity.this, AboutActivity.class);
                break;
            case R.id.rl_offmap:
                ActivityUtils.startActivity(SettingActivity.this, OfflineMapActivity.class);
                break;
            case R.id.cancel_haihong_account:
                hideActionBarViews();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        onRetryLoad();
        AppApplication application = AppManager.getInstance().application;
        if (!AppApplication.loggedIn) {
            // AppManager tracks open activities. An existing LoginActivity means login is already
            // on the stack, so this screen just closes instead of opening a second one.
            if (AppManager.getInstance().findActivity(LoginActivity.class) != null) {
                finish();
            } else {
                ActivityUtils.startActivityForResult(this, LoginActivity.class, 1000);
            }
        }
    }

    @Override
    protected void onRefreshData() {

    }

    @Override
    protected void onLoadMoreData() {

    }

    @Override
    protected MessageHandler createListAdapter() {
        return null;
    }

    @Override
    public void initWidgets() {
    }

    /**
     * Rebuilds the dialog content only when layoutId differs from currentDialogLayout. Trace with
     * id X and a stored value of 0: the first call creates commonDialog but leaves the stored
     * value at 0. A second call while hidden inflates again, sets the content and stores X. Later
     * calls with X skip to show. If the dialog is already showing with other content, it returns
     * that dialog unchanged.
     */
    private CommonDialog showDialog(int layoutId, View.OnClickListener clickListener, boolean cancelTouchOutside) {
        if (this.currentDialogLayout != layoutId) {
            View commonView;
            if (this.commonDialog == null) {
                commonView = LayoutInflater.from(this).inflate(layoutId, null);
                this.commonDialog = new CommonDialog(this, commonView, cancelTouchOutside);
            } else {
                if (this.commonDialog.isShowing()) {
                    return this.commonDialog;
                }

                commonView = LayoutInflater.from(this).inflate(layoutId, null);
                this.commonDialog.setContentView(commonView);
                this.currentDialogLayout = layoutId;
            }

            // Every dialog layout must contain btn_sure. A null listener makes the sure button
            // simply dismiss the dialog.
            sureButton = (Button) commonView.findViewById(R.id.btn_sure);
            if (clickListener != null) {
                sureButton.setOnClickListener(clickListener);
            } else {
                sureButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commonDialog.dismiss();
                    }
                });
            }

            closeButton = (Button) commonView.findViewById(R.id.iv_close);
            // The close button is optional per layout, so a missing iv_close is skipped.
            if (closeButton != null) {
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commonDialog.dismiss();
                    }
                });
            }
        }

        // Applied on every call, so reused content still takes the cancelable flag given this
        // time.
        this.commonDialog.setCancelable(cancelTouchOutside);
        this.commonDialog.show();
        return this.commonDialog;
    }
}
