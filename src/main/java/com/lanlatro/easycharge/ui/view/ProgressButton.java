/*
 * A FrameLayout that holds exactly one child at a time and swaps between a text label, a spinner,
 * a tick image and an error image. Each show method removes the child recorded in
 * mCurrentShowView, adds the new one with its layout params, and records it. isShowProgress
 * compares that record against the spinner. All four children are created once in initView and
 * reused.
 */
package com.lanlatro.easycharge.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanlatro.easycharge.R;

/**
 * @desc 按钮
 */
public class ProgressButton extends FrameLayout {

    /** 比如默认显示的TextView*/
    private TextView mTvContent;
    /** 比如成功对勾的 ImageView*/
    private ImageView mIvSuccess;
    /** 比如错误提示的 ImageView*/
    private ImageView mIvError;
    /** 转菊花用的 ProgressBar*/
    private ProgressBar mPbLoading;
    /**
     * The icons and the spinner share a 30dp square, centred.
     */
    private FrameLayout.LayoutParams mParams; //成功或者错误需要的布局参数
    private FrameLayout.LayoutParams mTextParams;  //TextView的布局参数
    /**
     * The show methods rely on this being the only child attached.
     */
    private View mCurrentShowView; //当前显示的View

    public ProgressButton(Context context) {
        this(context,null);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /*初始化View*/
    private void initView(Context context) {
        // Gravity.CENTER | Gravity.CENTER is just CENTER.
        mParams = new LayoutParams(setDip2px(context, 30), setDip2px(context, 30), (Gravity.CENTER | Gravity.CENTER));
        mTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, (Gravity.CENTER | Gravity.CENTER));
        mTvContent = new TextView(context);
        mTvContent.setTextSize(16);
        mTvContent.setText("开始充电");
        // The text child is attached first, so the button starts in its text state.
        mTvContent.setTextColor(getResources().getColor(R.color.white));
        /* 将文字的 TextView 先加到该布局中 */
        mCurrentShowView = mTvContent;
        addView(mCurrentShowView, mTextParams);
        mPbLoading = new ProgressBar(context);
        mPbLoading.setIndeterminate(false);
        mPbLoading.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading));
        mIvSuccess = new ImageView(context);
        mIvSuccess.setImageResource(R.drawable.tick);
        mIvError = new ImageView(context);
        mIvError.setImageResource(R.drawable.error);
    }

    /**
     * 显示文字，隐藏ProgressBar、成功或者失败的 ImageView
     */
    public void showText() {
        // Removing first matters even when the text is already showing: a View can have only one
        // parent, and adding it again without removing it would throw.
        removeView(mCurrentShowView);
        addView(mTvContent, mTextParams);
        mCurrentShowView = mTvContent;
    }

    /**
     * 设置显示的文字
     *
     */
    public void setText(String text) {
        mTvContent.setText(text);
    }

    /**
     * 隐藏TextView、成功或者失败的 ImageView，显示 ProgressBar
     */
    public void showLoading() {
        // The spinner replaces whatever child is current and uses the icon params, not the text
        // params.
        removeView(mCurrentShowView);
        addView(mPbLoading, mParams);
        mCurrentShowView = mPbLoading;
    }

    /**
     * 显示成功(比如成功对勾 ImageView之类的)，隐藏 ProgressBar、TextView
     */
    public void showSuccess() {
        removeView(mCurrentShowView);
        addView(mIvSuccess, mParams);
        mCurrentShowView = mIvSuccess;
    }

    /**
     * 显示错误(比如错误提示 ImageView之类的)，隐藏 ProgressBar、TextView
     */
    public void showError() {
        removeView(mCurrentShowView);
        addView(mIvError, mParams);
        mCurrentShowView = mIvError;
    }

    /**
     * 当前是否显示的ProgressBar菊花
     * @return true 代表当前显示的是 ProgressBar菊花，否则则不是
     */
    public boolean isShowProgress() {
        // Uses an identity check, so it is true only between showLoading and the next show call.
        return mCurrentShowView == mPbLoading;
    }

    /**
     * Converts dp to px by multiplying by the density and rounding half up; for example, 30dp at
     * density 2.75 gives 82.5 + 0.5 = 83.
     */
    public static int setDip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
