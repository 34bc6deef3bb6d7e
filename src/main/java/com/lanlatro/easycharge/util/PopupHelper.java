/*
 * Manages one PopupWindow for an Activity. The constructor creates it with wrap-content size,
 * focus, a white background, tap-outside dismissal and a custom animation. toggle and
 * showWithAlpha set new content and then either dismiss a showing popup or show it, centered or at
 * the bottom. showWithAlpha also dims the whole activity window and restores full opacity on
 * dismissal.
 */
package com.lanlatro.easycharge.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.lanlatro.easycharge.R;

/**
 * PopupWindow 封装 共用逻辑.
 */
public class PopupHelper {
    private Activity activity;
    private PopupWindow popupWindow;

    public PopupHelper(Activity activity) {
        this.activity = activity;
        initPopup();
    }

    /**
     * 设置窗口透明度.
     */
    private void setWindowAlpha(float alpha) {
        // Alpha applies to the entire activity window, from 0 (transparent) to 1 (opaque).
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }

    /**
     * 初始化 PopupWindow 信息.
     */
    private void initPopup() {
        // The guard makes repeated calls keep the existing window and its settings.
        if (popupWindow == null) {
            popupWindow = new PopupWindow();
            popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
            popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            popupWindow.setOutsideTouchable(true);// 允许popupWindow 弹窗点击外部关闭.
            popupWindow.setAnimationStyle(R.style.popupwindow_animation_style);
        }
    }

    /**
     * 获取 PopupWindow 显示状态.
     */
    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /**
     * 重置 PopupWindow 高度为 WRAP_CONTENT.
     */
    public void resetHeight() {
        if (popupWindow != null) popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
    }

    /**
     * 设置 PopupWindow 高度.
     */
    public void setHeight2(int height) {
        if (popupWindow != null) popupWindow.setHeight(height);
    }

    /**
     * 切换状态. 负责控制 PopupWindow 显示状态 的 View 是在 Activity 中,
     * 负责显示 PopupWindow View 负责 PopupWindow 内部内容的 View.
     */
    public void toggle(View windowView, View parentView) {
        // Content is replaced even when the call only dismisses.
        popupWindow.setContentView(windowView);
        if (popupWindow.isShowing()) {
            dismiss();
        } else {
            popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * PopupWindow 从下方弹出. 通过 windowView 设置内容, 通过 alpha 设置窗口蒙层.
     */
    public void showWithAlpha(View windowView, View parentView, float alpha) {
        popupWindow.setContentView(windowView);
        if (popupWindow.isShowing()) {
            dismiss();
        } else {
            // The listener stays on the window, so any later dismissal, including one through
            // toggle or dismiss, resets the window alpha to 1.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setWindowAlpha(1f);
                }
            });
            popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
            // Dimming comes after showing; for example, 0.5 halves the activity's opacity until
            // the popup closes.
            setWindowAlpha(alpha);
        }
    }

    /**
     * 对显示内容进行点击相应控制.  默认是可以响应 触摸的, isOutsideTouchable 触摸窗口外部 是否可以关闭 PopupWindow.
     */
    public void setTouchBehavior(boolean isFocusable, boolean isOutsideTouchable) {
        popupWindow.setFocusable(isFocusable);
        popupWindow.setOutsideTouchable(isOutsideTouchable);
        // Replaces the custom animation style set in initPopup.
        popupWindow.setAnimationStyle(-1);//默认动画.
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
