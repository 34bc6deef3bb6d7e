/*
 * Base Handler that turns status messages from network calls into shared UI reactions and passes
 * the rest to subclasses through two abstract hooks. Each message may carry a text under
 * KEY_MESSAGE, which is copied into errorMessage before dispatch. MSG_DIALOG goes to
 * onSpecialMessage, while MSG_LOAD and MSG_FAILURE go to handleCommonMessage after an optional
 * toast. MSG_LOGOUT opens a login prompt whose buttons call back into onClick on this same object.
 * The dialog and UI calls use whichever activity AppManager reports as current at that moment.
 */
package com.lanlatro.easycharge.api;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.storage.AppPreferences;
import com.lanlatro.easycharge.global.base.AppApplication;
import com.lanlatro.easycharge.global.base.AppManager;
import com.lanlatro.easycharge.mine.view.activity.LoginActivity;
import com.lanlatro.easycharge.nearby.view.activity.MainActivity;
import com.lanlatro.easycharge.util.ToastUtils;

public abstract class MessageHandler extends Handler implements View.OnClickListener {
    public static final int MSG_LOAD = 1;
    public static final int MSG_DIALOG = 2;
    public static final int MSG_FAILURE = 3;
    public static final int MSG_RESERVED = 4;
    public static final int MSG_LOGOUT = 5;
    public static final String KEY_MESSAGE = "str";
    private static final String disconnectedText = "网络已断开";
    public SparseArray views;
    public String errorMessage;
    /**
     * Toggles between 0 and 1 on each counted failure; the toast is shown only when it is already
     * 1, and showing it resets the count to 0.
     */
    int errorShownCount;

    private AlertDialog dialog;
    /**
     * AppApplication.paused is a process-wide guard: while one login dialog is open, logout
     * messages to any handler skip this method, and the dismiss listener clears the guard however
     * the dialog closes. Back press and outside touch cannot cancel the dialog, so only its two
     * buttons close it.
     */
    private void showLoginDialog() {
        if(!AppApplication.paused){
            AppApplication.paused = true;
            View loginView = LayoutInflater.from(AppManager.getInstance().getCurrentActivity()).inflate(R.layout.dialog_login__view, null);
            View view=loginView;
            AlertDialog.Builder builder = new AlertDialog.Builder(AppManager.getInstance().getCurrentActivity()).setTitle("").setView(loginView);
            view.findViewById(R.id.btn_cancel).setOnClickListener(this);
            view.findViewById(R.id.btn_sure).setOnClickListener(this);
            dialog = builder.create();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    AppApplication.paused = false;
                }
            });
            dialog.show();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Bundle bundle = msg.getData();
        // Read for every message, so errorMessage is replaced, possibly by null, even for codes
        // with no case such as MSG_RESERVED.
        this.errorMessage = (String) bundle.get(MessageHandler.KEY_MESSAGE);
        switch (msg.what) {
            case MSG_DIALOG:
                // Used by sub handler
                this.onSpecialMessage(msg);
                break;
            case MSG_LOAD:
            case MSG_FAILURE:
                // The count moves only while autoStart is true and an activity is current, and
                // autoStart is cleared right after. Example: count 0 and autoStart true give no
                // toast, leave count at 1 and set autoStart to false, so later failures leave the
                // count alone.
                if (AppManager.getInstance().getCurrentActivity()!=null&&AppApplication.autoStart) {
                    // The disconnect notice appears only on every second failure
                    if (this.errorShownCount == 1) {
                        ToastUtils.show(disconnectedText);
                        ToastUtils.showError("error_url：" + msg.obj);
                        this.errorShownCount = 0;
                    } else {
                        this.errorShownCount = 1;
                    }
                }
                this.handleCommonMessage(msg);
                AppApplication.autoStart = false;
                break;
            case MSG_LOGOUT:
                showLoginDialog();
                // The saved password is blanked and the session cleared right after the dialog is
                // shown, whether or not the user goes on to log in.
                new AppPreferences(AppManager.getInstance().getCurrentActivity()).setPassword("");
                AppManager.getInstance().application.clearSession();
                break;
        }
    }

    public abstract void onSpecialMessage(Message msg);

    public abstract void handleCommonMessage(Message msg);

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                dialog.dismiss();
                dialog = null;
                if (AppManager.getInstance().getCurrentActivity().getClass().getSimpleName().
                        equals("MainActivity")) {
                    MainActivity.notifyUiUpdate();
                }
                break;
            case R.id.btn_sure:
                dialog.dismiss();
                dialog = null;
                Intent intent = new Intent();
                intent.setClass(AppManager.getInstance().getCurrentActivity(), LoginActivity.class);
                // Started for result with request code 1000, so the result returns to the activity
                // that was current when the button was pressed.
                AppManager.getInstance().getCurrentActivity().startActivityForResult(intent, 1000);
                break;
        }
    }

}
