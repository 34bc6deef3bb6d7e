/*
 * Wraps one AlertDialog, built with an empty title around a view the caller supplies, and offers
 * show, hide, dismiss and cancel-behaviour controls over it. showDialog shows the dialog first and
 * only then sets the window width, the background and the cancel flags. showDialog and
 * dismissDialog check for a missing dialog; once dismissDialog has run, both do nothing.
 */
package com.lanlatro.easycharge.ui.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.global.base.BaseListActivity;

/**
 * 公用 Dialog
 */
public class DialogCommon {


    private AlertDialog.Builder builder;
    private Dialog aDialog;

    public DialogCommon(Context context, View view) {
        this.builder = new AlertDialog.Builder(context)
                .setTitle("")
                .setView(view);

        // The dialog is created once here, and every other method works on this single instance.
        aDialog = builder.create();

    }

    private void setCanCelOutSide(boolean isCancel) {
        this.aDialog.setCanceledOnTouchOutside(isCancel);
    }

    private void setCancelable(boolean isCancel) {
        this.aDialog.setCancelable(isCancel);
    }

    public void dialogStyle(boolean isCancelable) {

        aDialog.setCanceledOnTouchOutside(isCancelable);
        aDialog.setCancelable(isCancelable);
    }

    public void dismissDialog() {

        if (aDialog != null) {
            aDialog.dismiss();
            // Clearing the reference makes later showDialog and dismissDialog calls do nothing.
            aDialog = null;
        }
    }


    public void hideDialog() {

        // hide keeps the instance, so showDialog can display it again; dismissDialog does not
        // allow that.
        if (aDialog.isShowing())
            aDialog.hide();

    }

    /**
     * 设置对话框背景，宽度取 BaseListActivity.sPageIndex 的 90%
     */
    public void setAttrivutes() {
        Window window = aDialog.getWindow();
        window.getDecorView().setBackgroundResource(R.drawable.public_close_icon);

        WindowManager.LayoutParams lp = window.getAttributes();
        // For example, an sPageIndex of 1000 gives a width of 900; the int cast drops any
        // fraction, so 1001 also gives 900.
        lp.width = (int) (BaseListActivity.sPageIndex * 0.9);
        window.setAttributes(lp);

    }

    public void setBackgroundColor(Window w, int bgColor) {
        // A bgColor of 0 falls back to the drawable resource; any other value is applied as a
        // plain colour.
        if (bgColor == 0)
            w.getDecorView().setBackgroundResource(
                    R.drawable.public_close_icon);
        else
            w.getDecorView().setBackgroundColor(bgColor);
    }

    public void setBackgroundPadding(Window w) {

        w.getDecorView().setPadding(0, 0, 0, 0);

    }


    public void setCancelAll(boolean isCancel) {

        aDialog.setCanceledOnTouchOutside(isCancel);

        aDialog.setCancelable(isCancel);
    }

    public void showDialog() {

        if (aDialog != null) {
            aDialog.show();
            // After show(), the cancel flags are reset to outside-touch off and back-button on,
            // which replaces whatever dialogStyle or setCancelAll set earlier.
            setAttrivutes();
            setCanCelOutSide(false);
            setCancelable(true);
        }

    }


}
