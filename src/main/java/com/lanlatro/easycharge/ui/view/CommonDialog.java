package com.lanlatro.easycharge.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lanlatro.easycharge.R;

/**
 * A dialog showing the given view; cancelable decides whether back or a tap outside closes it.
 */
public class CommonDialog extends Dialog {

    public CommonDialog(Context context, View contentView, boolean cancelable) {
        super(context, R.style.CusDialog);
        setContentView(contentView);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    /**
     * Sizes the dialog: its width is widthRatio of the screen's width, its height heightRatio of
     * that width.
     */
    public void setWeight(float widthRatio, float heightRatio) {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) (metrics.widthPixels * widthRatio);
        params.height = (int) (params.width * heightRatio);
        window.setAttributes(params);
    }
}
