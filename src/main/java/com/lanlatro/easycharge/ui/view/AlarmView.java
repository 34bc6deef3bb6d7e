/*
 * Builds a radar-style view from view_alarm_layout and prepares an endless linear rotation, with
 * one full turn every 10 seconds, around the centre of the parent. Each constructor goes through
 * init, so the animation exists however the view is created.
 */
package com.lanlatro.easycharge.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanlatro.easycharge.R;

/**
 * 描述：雷达图动画
 */

public class AlarmView extends RelativeLayout {
	private RotateAnimation mRotateAnim;
	private ImageView iv_alarm_pointer;
	public AlarmView(Context context) {
		super(context);
		init();
	}

	public AlarmView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AlarmView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		// The pivot is half the parent's width and height, not the view's own centre.
		mRotateAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);
		mRotateAnim.setDuration(10000);
		mRotateAnim.setInterpolator(new LinearInterpolator());
		mRotateAnim.setRepeatCount(Animation.INFINITE);
		View.inflate(getContext(), R.layout.view_alarm_layout, this);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// onFinishInflate runs only when this view itself is inflated from XML. When it is created
		// with a constructor in code, iv_alarm_pointer stays null.
		iv_alarm_pointer = (ImageView) findViewById(R.id.iv_alarm_pointer);
	}
}
