/*
 * Wraps click handling so that onDebouncedClick runs only if more than 500 ms have passed since
 * the last click that was let through; faster repeats are dropped.
 */
package com.lanlatro.easycharge.receiver;

import android.view.View;

import java.util.Calendar;

/**
 * Des:防重复点击实现类
 */

public abstract class DebouncedClickListener implements View.OnClickListener {

    /**间隔时间*/
    public static final int CLICK_INTERVAL_MS = 500;

    /**上一次点击的时间*/
    private long lastClickTime = 0;

    /*防重复点击*/
    @Override
    public void onClick(View view) {
        long currentClickTime = Calendar.getInstance().getTimeInMillis();
        // lastClickTime starts at 0, so the first click always passes. With a pass at 1000 ms, a
        // click at 1400 ms is dropped and one at 1501 ms passes. Dropped clicks do not reset the
        // timer.
        if (currentClickTime - lastClickTime > CLICK_INTERVAL_MS) {
            lastClickTime = currentClickTime;
            onDebouncedClick(view);
        }
    }

    /**
     * 普通点击
     */
    protected abstract void onDebouncedClick(View v);
}
