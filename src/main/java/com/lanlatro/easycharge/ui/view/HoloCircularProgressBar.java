/*
 * Draws a circular progress ring with a marker dot at the progress end, sized to the largest
 * circle that fits and placed by gravity. The constructor reads colors, progress, stroke width and
 * gravity from styled attributes, and the update methods rebuild the paints when a color or width
 * changes. onMeasure computes the radius, arc bounds, thumb start point and the translation that
 * puts the circle's centre in place; onDraw translates the canvas by it before drawing. Progress
 * and both colors survive a configuration change through a Bundle.
 */
package com.lanlatro.easycharge.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.lanlatro.easycharge.R;

public class HoloCircularProgressBar extends View {

	private static final String TAG = HoloCircularProgressBar.class.getSimpleName();
	
	private static final String INSTANCE_STATE_SAVEDSTATE        = "saved_state";
	private static final String INSTANCE_STATE_PROGRESS          = "progress";
	private static final String INSTANCE_STATE_MARKER_PROGRESS   = "marker_progress";
	private static final String INSTANCE_STATE_PROGRESS_COLOR    = "progress_color";
	private static final String INSTANCE_STATE_PROGRESS_BACKGROUND_COLOR = "progress_background_color";

	/**
	 * Arc bounds are centred on the origin; onDraw translates the canvas so the origin lands at
	 * the circle's centre.
	 */
	private final RectF      mCircleBounds = new RectF();
	private LinearGradient   mLinearGradient = null;
	
	private Paint            mProgressColorPaint;
	private Paint            mBackgroundColorPaint          = new Paint();
	
	private int              mCircleStrokeWidth             = 10;
	private int              mProgressColor;
	private int              mProgressBackgroundColor;
	private int              mGravity                       = Gravity.CENTER;
	private int              mHorizontalInset               = 0;
	private int              mVerticalInset                 = 0;

	private float            mTranslationOffsetX;
	private float            mTranslationOffsetY;
	/**
	 * Fraction of a full turn, kept within 0..1 by setProgress for non-negative input.
	 */
	private float            mProgress                      = 0.0f;

	private Paint            mThumbColorPaint               = new Paint();
	/**
	 * Reset to twice the stroke width in the constructor and subtracted from the radius in
	 * onMeasure so the dot fits inside the view.
	 */
	private int				 mThumbRadius 					= 20;
	/**
	 * Thumb centre before rotation, on the positive x axis at the ring's radius.
	 */
	private float            mThumbPosX;
	private float            mThumbPosY;

	private float            mRadius;
	
	private boolean          isFirst                        = true;

	public HoloCircularProgressBar(Context context) {
		this(context, null);
	}

	public HoloCircularProgressBar(Context context, AttributeSet attrs) {
		// The default style attribute lets a theme supply the attribute values.
		this(context, attrs, R.attr.circularProgressBarStyle);
	}

	public HoloCircularProgressBar(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
		// Attributes are read by index within the HoloCircularProgressBar styleable: 3 feeds the
		// progress color, 2 the background color, 1 the progress, 4 the stroke width and 0 the
		// gravity, each with a fallback when missing.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.HoloCircularProgressBar, defStyle, 0);
		if (a != null) {
			try {
				setProgressColor(a.getColor(3, 0xFF00FFFF));
				setProgressBackgroundColor(a.getColor(2, 0xFF00FF00));
				setProgress(a.getFloat(1, 0));
				setWheelSize((int) a.getDimension(4,  15));
				mGravity = a.getInt(0, Gravity.CENTER);
			} finally {
				a.recycle();
			}
		}
		// Runs after setWheelSize, so the thumb radius follows the stroke width just read.
		mThumbRadius = mCircleStrokeWidth * 2;
		updateBackgroundColor();
		updateProgressColor();
	}



	@SuppressLint("NewApi")
	private void computeInsets(final int dx, final int dy) {
		int absoluteGravity = mGravity;
		if (Build.VERSION.SDK_INT >= 16 ){
			absoluteGravity = Gravity.getAbsoluteGravity(mGravity, getLayoutDirection());
		}
		switch (absoluteGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
			case Gravity.LEFT:
				mHorizontalInset = 0;
				break;
			case Gravity.RIGHT:
				mHorizontalInset = dx;
				break;
			case Gravity.CENTER_HORIZONTAL:
			default:
				mHorizontalInset = dx / 2;
				break;
		}
		switch (absoluteGravity & Gravity.VERTICAL_GRAVITY_MASK) {
			case Gravity.TOP:
				mVerticalInset = 0;
				break;
			case Gravity.BOTTOM:
				mVerticalInset = dy;
				break;
			case Gravity.CENTER_VERTICAL:
			default:
				mVerticalInset = dy / 2;
				break;
		}
	}

	public int getCircleStrokeWidth() {
		return mCircleStrokeWidth;
	}

	public float getProgress() {
		return mProgress;
	}

	public int getProgressColor() {
		return mProgressColor;
	}

	/**
	 * Degrees swept by progress: 0.25 gives 90.
	 */
	private float getCurrentRotation() {
			return (float) (mProgress * 360);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Moves the origin to the circle's centre so the bounds and thumb coordinates, both
		// relative to it, line up.
		canvas.translate(mTranslationOffsetX, mTranslationOffsetY);
		float angle = getCurrentRotation();
		float arcAngel = 360.0f;


		// Both arcs start at 270 degrees, the top; the background sweeps anticlockwise over the
		// remainder and the progress clockwise over angle, so progress 0.25 gives 90 degrees of
		// progress and 270 of background.
		canvas.drawArc(mCircleBounds, 270,-(arcAngel-angle), false, mBackgroundColorPaint);
		canvas.drawArc(mCircleBounds, 270, angle, false, mProgressColorPaint);


		// save and restore keep the rotations from affecting later drawing.
		canvas.save();
		// Rotating by angle - 90 carries the thumb from the 3 o'clock start to the progress end;
		// at progress 0 it sits at the top.
		canvas.rotate(angle - 90);
		canvas.rotate(45, mThumbPosX, mThumbPosY);
		canvas.drawCircle(mThumbPosX, mThumbPosY, 20, mThumbColorPaint);
		canvas.restore();

	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		// Starts from the size the parent offers, at least the padding plus the suggested minimum.
		int height = View.getDefaultSize(getSuggestedMinimumHeight()
				+ getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		int width = View.getDefaultSize(getSuggestedMinimumWidth()
				+ getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		final int diameter;
		// The mode alone decides; an unspecified spec may still carry a nonzero size.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			diameter = width;
			height = diameter;
			computeInsets(0, 0);
		} else if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			diameter = height;
			width = diameter;
			computeInsets(0, 0);
		} else {
			// With both dimensions constrained, the circle uses the smaller one and the leftover
			// goes to computeInsets for placement.
			diameter = Math.min(width, height);
			computeInsets(width - diameter, height - diameter);
		}
		setMeasuredDimension(width, height);
		final float halfWidth = diameter * 0.5f;
		// Leaves room for the thumb plus half a pixel: diameter 200 with thumb radius 20 gives
		// 79.5.
		mRadius = halfWidth - mThumbRadius - 0.5f;
		mCircleBounds.set(-mRadius, -mRadius, mRadius, mRadius );
		// cos(0) is 1 and sin(0) is 0, so the thumb starts at (mRadius, 0).
		mThumbPosX = (float) (mRadius * Math.cos(0));
		mThumbPosY = (float) (mRadius * Math.sin(0));
		// Half the diameter plus the gravity inset places the centre inside the measured box.
		mTranslationOffsetX = halfWidth + mHorizontalInset;
		mTranslationOffsetY = halfWidth + mVerticalInset;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// Only a Bundle is unpacked; any other state goes straight to the superclass.
		if (state instanceof Bundle) {
			final Bundle b = (Bundle) state;
			final Parcelable superState = b.getParcelable(INSTANCE_STATE_SAVEDSTATE);
			setProgress(b.getFloat(INSTANCE_STATE_PROGRESS));
			final int progressColor = b.getInt(INSTANCE_STATE_PROGRESS_COLOR);
			// Paints are rebuilt only when a restored color differs from the current one.
			if (progressColor != mProgressColor) {
				mProgressColor = progressColor;
				updateProgressColor();
			}
			final int progressBackgroundColor = b.getInt(INSTANCE_STATE_PROGRESS_BACKGROUND_COLOR);
			if (progressBackgroundColor != mProgressBackgroundColor) {
				mProgressBackgroundColor = progressBackgroundColor;
				updateBackgroundColor();
			}
			super.onRestoreInstanceState(superState);
		} else {
			super.onRestoreInstanceState(state);
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {

		// Wraps the superclass state with progress and both colors under the keys
		// onRestoreInstanceState reads back.
		Bundle state = new Bundle();
		state.putParcelable(INSTANCE_STATE_SAVEDSTATE, super.onSaveInstanceState());
		state.putFloat(INSTANCE_STATE_PROGRESS, mProgress);
		state.putInt(INSTANCE_STATE_PROGRESS_COLOR, mProgressColor);
		state.putInt(INSTANCE_STATE_PROGRESS_BACKGROUND_COLOR, mProgressBackgroundColor);
		return state;
	}


	/**
	 * Equal values return without redrawing. Exactly 1 stays a full circle; other values wrap with
	 * % 1.0f, so 1.25 becomes 0.25 and 2.0 becomes 0.
	 */
	public void setProgress(float progress) {
		if (progress == mProgress) {
			return;
		}

		if (progress == 1) {
			mProgress = 1;
		} else {
			mProgress = progress % 1.0f;
		}

		invalidate();
	}

	public void setProgressBackgroundColor(int color) {
		mProgressBackgroundColor = color;
		updateBackgroundColor();
	}

	public void setProgressColor(int color) {
		mProgressColor = color;
		updateProgressColor();
	}

	public void setWheelSize(int dimension) {
		mCircleStrokeWidth = dimension;
		updateBackgroundColor();
		updateProgressColor();
	}

	private void updateBackgroundColor() {
		// The ring background is a mirrored gradient between the timeCome1 and timeCome2 colors,
		// running from (0,0) to (-200,300) in the translated canvas.
		mBackgroundColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mLinearGradient = new LinearGradient(0, 0, -200, 300,
				getResources().getColor(R.color.timeCome1), getResources().getColor(R.color.timeCome2), Shader
				.TileMode.MIRROR);
		mBackgroundColorPaint.setStyle(Paint.Style.STROKE);
		mBackgroundColorPaint.setShader(mLinearGradient);
		mBackgroundColorPaint.setStrokeWidth(mCircleStrokeWidth);
		invalidate();
	}

	/**
	 * Rebuilds the progress stroke and the filled thumb paint at the current width; the thumb
	 * color comes from timeCome1.
	 */
	private void updateProgressColor() {
		mProgressColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mProgressColorPaint.setColor(mProgressColor);
		mProgressColorPaint.setStyle(Paint.Style.STROKE);
		mProgressColorPaint.setStrokeWidth(mCircleStrokeWidth);

		mThumbColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mThumbColorPaint.setColor(getResources().getColor(R.color.timeCome1));
		mThumbColorPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mThumbColorPaint.setStrokeWidth(mCircleStrokeWidth);
		invalidate();
	}
}
