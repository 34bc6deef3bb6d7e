/*
 * Draws two round-capped arcs on one circle, set half a turn apart, and animates them with a
 * runnable that the view's Handler reposts every 30 ms while the view is attached to a window.
 * Each tick turns both arcs forward together. Once the turn counted since the last phase change
 * passes 100 degrees, the ticks alternate between shrinking the arc sweep toward 5 degrees and
 * growing it back toward 160. onMeasure asks for a size from radius, stroke and padding.
 * onSizeChanged builds the oval that onDraw strokes, so drawing depends on a size having been
 * assigned first.
 */
package com.lanlatro.easycharge.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.lanlatro.easycharge.R;

public class LoadingView extends View {

    /**
     * Radius and stroke width in pixels, read from styleable indices 0 and 1, defaulting to 50dp
     * and 10dp.
     */
    private int mRadius;
    private int mStrokeWidth;
    private int mCenterX;
    private int mCenterY;
    /**
     * Bounding box for both arcs; it is only assigned in onSizeChanged.
     */
    private RectF mRectOval; // for draw arc
    private Paint mPaint;

    private static final int ROTATE_NORMAL = 0;
    private static final int ROTATE_REDUCE = 1;
    private static final int ROTATE_INCREASE = 2;
    /**
     * NORMAL turns the arcs at a fixed sweep, REDUCE shortens the sweep while turning faster, and
     * INCREASE lengthens it.
     */
    private int mRotateState = ROTATE_NORMAL;

    /**
     * Sweep of each arc in degrees, held between 5 and 160 by the clamps in the runnable.
     */
    private float mSwipeAngle = (float) 160;
    private float mInnerAngle = (float) 10;

    /**
     * With the inner angle of 10 the starts are -80 and 100, exactly 180 degrees apart, and
     * increaseAngle moves both by the same amount so the gap is kept.
     */
    private float mInitAngle1 = -90 + mInnerAngle;
    private float mInitAngle2 = 90 + mInnerAngle;

    private float mAngleStart1 = mInitAngle1; // 旋转的角度1
    private float mAngleStart2 = mInitAngle2; //旋转角度2

    /**
     * Degrees added per 30 ms tick, used both for the turn and for the sweep change.
     */
    private float mReduceSpeed = (float) 15;//减小的速度

    /**
     * Degrees turned since the last phase change; reset whenever the state switches.
     */
    private float mCountAngle = 0;


    public LoadingView(Context context) {
        super(context);
        init(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private Handler mHandler = new Handler();
    private Runnable mRotateRunnable = new Runnable() {
        @Override
        public void run() {

            // Pulling both starts back by a full turn leaves the drawn arcs in the same place,
            // since drawArc angles are taken around the circle.
            if (mCountAngle >= 360) {
                mAngleStart1 -= 360;
                mAngleStart2 -= 360;
            }

            // Trace from the start: the sweep is 160 and each tick adds 15, so after 7 ticks the
            // count is 105 (over 100), and because 160 > 90 the state becomes REDUCE.
            if (mRotateState == ROTATE_NORMAL && mCountAngle > 100) {
                if (mSwipeAngle > 90) {
                    mRotateState = ROTATE_REDUCE;
                } else if (mSwipeAngle < 90) {
                    mRotateState = ROTATE_INCREASE;
                }
                mCountAngle = 0;
            }

            // The start moves 30 while the sweep drops 15, so the arc's far end advances only 15
            // and the tail catches up; 160 reaches 10 and then -5, which is clamped to 5 after 11
            // ticks.
            if (mRotateState == ROTATE_REDUCE) {
                increaseAngle(mReduceSpeed * 2);
                mSwipeAngle -= mReduceSpeed;
                if (mSwipeAngle <= 5) {
                    mSwipeAngle = 5;
                    mCountAngle = 0;
                    mRotateState = ROTATE_NORMAL;
                }
            } else if (mRotateState == ROTATE_INCREASE) {
                increaseAngle(mReduceSpeed);
                mSwipeAngle += mReduceSpeed;
                if (mSwipeAngle >= 160) {
                    mSwipeAngle = 160;
                    mCountAngle = 0;
                    mRotateState = ROTATE_NORMAL;
                }
            } else {
                increaseAngle(mReduceSpeed);
            }


            // postInvalidate only schedules a redraw; requstRotate then reposts this runnable, so
            // the loop runs until its callbacks are removed.
            postInvalidate();
            requstRotate();
        }
    };

    /**
     * Moves both starts by the same step and adds it to the phase counter that the runnable tests
     * against 100.
     */
    private void increaseAngle(float increseAngle) {
        mAngleStart1 += increseAngle;
        mAngleStart2 += increseAngle;
        mCountAngle += increseAngle;
    }

    private void init(Context context, AttributeSet attrs) {
        // The styled attributes must be recycled once read, which happens after the paint is set
        // up.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LoadingView);
        mRadius = a.getDimensionPixelSize(0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics()));
        mStrokeWidth = a.getDimensionPixelSize(1,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));

        mPaint = new Paint();
        mPaint.setAntiAlias(false);
        mPaint.setColor(0xffff7001);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        // Round caps give both ends of each arc a rounded tip.
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        a.recycle();

        // The animation starts in onAttachedToWindow. onDetachedFromWindow is the only place that
        // stops it.
    }

    private void requstRotate() {
        // A 30 ms delay gives roughly 33 frames per second.
        mHandler.postDelayed(mRotateRunnable, 30);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        requstRotate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacks(mRotateRunnable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // useCenter is false, so only the stroked curve is drawn and no wedge back to the center.
        canvas.drawArc(mRectOval, mAngleStart1, mSwipeAngle, false, mPaint);
        canvas.drawArc(mRectOval, mAngleStart2, mSwipeAngle, false, mPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example with the defaults at a density of 1: 2 * (50 + 10) = 120 pixels plus padding;
        // resolveSize then fits this to the parent's constraint.
        int width = getPaddingLeft() + getPaddingRight() + 2 * (mRadius + mStrokeWidth);
        int height = getPaddingTop() + getPaddingBottom() + 2 * (mRadius + mStrokeWidth);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mCenterX = w / 2;
        mCenterY = h / 2;
        // The half-extent is radius + stroke/2 because the stroke is centered on the path; with 50
        // and 10 that is 55, so the outer edge stays 60 from the center.
        mRectOval = new RectF(mCenterX - (mRadius + mStrokeWidth / 2), mCenterY - (mRadius + mStrokeWidth / 2), mCenterX + (mRadius + mStrokeWidth / 2), mCenterY + (mRadius + mStrokeWidth / 2));
    }

}
