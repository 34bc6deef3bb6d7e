/*
 * Base presenter that hands one shared listener to BasePresenter. When that listener's showMessage
 * runs, a blocking re-login dialog appears, the saved password is set to empty and the application
 * session is cleared. AppApplication.paused keeps at most one dialog up: it is set when the dialog
 * is built and reset when the dialog is dismissed. Cancel closes the dialog and refreshes
 * MainActivity if it is the current activity; confirm opens LoginActivity for a result.
 */
package com.lanlatro.easycharge.request;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.global.base.AppApplication;
import com.lanlatro.easycharge.global.base.AppManager;
import com.lanlatro.easycharge.mine.view.activity.LoginActivity;
import com.lanlatro.easycharge.nearby.view.activity.MainActivity;
import com.lanlatro.easycharge.storage.AppPreferences;
import app.callback.MessageListener;
import net.jalrinor.ApiException2;
import framework.base.core.presenter.BasePresenter;

/**
 * Presenter基类，在基类中统一处理登录过期
 */
public abstract class LoginExpiredPresenter<T> extends BasePresenter<T> {
    /**
     * Created once in the static block and passed to every instance's super constructor, so all
     * subclasses share the same expiry handling.
     */
    private static LoginExpiredCallback sessionCallback;
    /**
     * Static so the click handlers can reach the dialog; it is set to null once a button dismisses
     * it.
     */
    private static AlertDialog dialog;

    static {
        if (sessionCallback == null) {
            sessionCallback = new LoginExpiredCallback();
        }
    }

    public LoginExpiredPresenter(Context context) {
        super(context, sessionCallback);
    }

    /**
     * Empty, like onFailure below, so errors and failures reach subclasses only if they override
     * these hooks.
     */
    @Override
    protected void onError(ApiException2 e) {

    }

    @Override
    protected void onFailure(ApiException2 e) {

    }

    private static class LoginExpiredCallback implements MessageListener {

        @Override
        public void showMessage(Context context, String message) {
            showLoginDialog(context);
            // Uses the current activity as the context, not the context argument; an empty string
            // overwrites the saved password.
            new AppPreferences(AppManager.getInstance().getCurrentActivity()).setPassword("");
            AppManager.getInstance().application.clearSession();
        }
    }

    private static void showLoginDialog(Context context) {

        // Skips everything while a dialog is already up; the dismiss listener clears this flag
        // again.
        if (!AppApplication.paused) {
            AppApplication.paused = true;
            View view = LayoutInflater.from(AppManager.getInstance().getCurrentActivity())
                    .inflate(R.layout.dialog_login__view, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(AppManager.getInstance()
                    .getCurrentActivity()).setTitle("")
                    .setView(view);
            view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    dialog = null;
                    // Compares the simple class name text, so only a class named exactly
                    // MainActivity triggers the refresh.
                    if (AppManager.getInstance().getCurrentActivity().getClass().getSimpleName()
                            .equals("MainActivity")) {
                        MainActivity.notifyUiUpdate();
                    }
                }
            });
            view.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    dialog = null;
                    Intent intent = new Intent();
                    intent.setClass(AppManager.getInstance().getCurrentActivity(), LoginActivity.class);
                    // Request code 1000 is what the current activity receives back in
                    // onActivityResult.
                    AppManager.getInstance().getCurrentActivity().startActivityForResult(intent, 1000);
                }

            });
            dialog = builder.create();
            // With cancel and outside taps disabled, only the two buttons can close the dialog.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    AppApplication.paused = false;
                }
            });

            dialog.show();

        }
    }
}
