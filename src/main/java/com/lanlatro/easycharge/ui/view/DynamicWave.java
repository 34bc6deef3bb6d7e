/*
 * Draws three white filled sine waves that slide sideways at different speeds and redraws itself
 * without pause. onSizeChanged builds one sine table with one sample per pixel column, amplitude
 * 80 and one full period across the width, plus a buffer for each wave. Each onDraw rotates the
 * table by each wave's offset into its buffer, draws a vertical line from each wave's top down to
 * the bottom, advances the offsets and asks for the next frame. onSizeChanged must have run before
 * onDraw, since the arrays are created there.
 */
package com.lanlatro.easycharge.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.View;

import com.lanlatro.easycharge.util.DensityUtils;

/**
 * 波浪动画
 */
public class DynamicWave extends View {

    /**
     * 波浪的画笔颜色
     */
    private static final int WAVE_PAINT_COLOR = Color.WHITE;
    /**
     * 偏移的纵坐标的位置
     */
    private static final int OFFSET_Y = 0;
    /**
     * 波浪的第一个拉伸因子
     */
    private static final float STRETCH_FACTOR_A = 80;
    /**
     * 第一个波浪的位移速度
     */
    private static final int TRANSLATE_X_SPEED_ONE = 12;
    /**
     * 第二个波浪的位移速度
     */
    private static final int TRANSLATE_X_SPEED_TWO = 17;
    /**
     * 第三个波浪的位移速度
     */
    private static final int TRANSLATE_X_SPEED_THREE = 22;

    /**
     * Start index into mYPositions for wave one; the buffer begins at this sample and wraps round
     * to the table's start.
     */
    private int mXOneOffset;

    /**
     * view的宽, 高
     */
    private int mTotalWidth;
    private int mTotalHeight;
    /**
     * 每个支瓣部分占的view宽度的个数
     */
    private float mCycleFactorW;

    /**
     * Per-frame shifts in pixels, converted once in the constructor from the dp constants by
     * DensityUtils.dpToPx.
     */
    private int mXOffsetSpeedOne;
    private int mXOffsetSpeedTwo;
    private int mXOffsetSpeedThree;
    private int mXTwoOffset;
    private int mXThreeOffset;

    //第一波浪y点数组
    private float[] mResetOneYPositions;
    //第二波浪y点数组
    private float[] mResetTwoYPositions;
    //第三波浪y点数组
    private float[] mResetThreeYPositions;

    /**
     * Shared sine table; the three reset arrays are rotated copies of it, so all waves have the
     * same shape and differ only in phase.
     */
    private float[] mYPositions;

    private Paint mWavePaint;

    /**
     * 绘制过滤
     */
    private DrawFilter mDrawFilter;

    public DynamicWave(Context context, AttributeSet attrs) {
        super(context, attrs);
        mXOffsetSpeedOne = DensityUtils.dpToPx(context, TRANSLATE_X_SPEED_ONE);
        mXOffsetSpeedTwo = DensityUtils.dpToPx(context, TRANSLATE_X_SPEED_TWO);
        mXOffsetSpeedThree = DensityUtils.dpToPx(context, TRANSLATE_X_SPEED_THREE);

        // 初始画笔
        mWavePaint = new Paint();
        // 去除画笔锯齿
        mWavePaint.setAntiAlias(true);
        // 设置风格为实线
        mWavePaint.setStyle(Paint.Style.FILL);
        // 设置画笔颜色
        mWavePaint.setColor(WAVE_PAINT_COLOR);
        // Clears no flags and adds anti-aliasing and bitmap filtering to every paint drawn on the
        // canvas.
        mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG);
    }


    /**
     * 重置y点位置
     */
    private void resetPositonY() {
        // 第一条水波偏移后剩余的长度
        int mLeftSpeedOfLengthOne = mYPositions.length - mXOneOffset;
        // 拷贝左边数据
        System.arraycopy(mYPositions, mXOneOffset, mResetOneYPositions, 0,
                mLeftSpeedOfLengthOne);
        // 拷贝右半边数据
        System.arraycopy(mYPositions, 0, mResetOneYPositions,
                mLeftSpeedOfLengthOne, mXOneOffset);

        // 第二条水波偏移后剩余的长度
        int mLeftSpeedOfLengthTwo = mYPositions.length - mXTwoOffset;
        // 拷贝左边数据
        System.arraycopy(mYPositions, mXTwoOffset, mResetTwoYPositions, 0,
                mLeftSpeedOfLengthTwo);
        // 拷贝右半边数据
        System.arraycopy(mYPositions, 0, mResetTwoYPositions,
                mLeftSpeedOfLengthTwo, mXTwoOffset);


        // 第三条水波偏移后剩余的长度
        int mLeftSpeedOfLengthThree = mYPositions.length - mXThreeOffset;
        // 拷贝左边数据
        System.arraycopy(mYPositions, mXThreeOffset, mResetThreeYPositions, 0,
                mLeftSpeedOfLengthThree);
        // 拷贝右半边数据
        System.arraycopy(mYPositions, 0, mResetThreeYPositions,
                mLeftSpeedOfLengthThree, mXThreeOffset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //抗锯齿
        canvas.setDrawFilter(mDrawFilter);
        // Rotation example: with width 100 and offset 30, buffer[0..69] = table[30..99] and
        // buffer[70..99] = table[0..29]. Each wave top is height - sample - height/2 + 120, so
        // with height 400 the tops range from 240 to 400.
        resetPositonY();
        //多波，分块；波顶整体下移120像素
        for (int i = 0; i < mTotalWidth; i++) {
            // 绘制第一个波的填充区域
            canvas.drawLine(i, mTotalHeight - mResetOneYPositions[i] - (mTotalHeight / 2)
                    + 120.0F, i, mTotalHeight + OFFSET_Y, mWavePaint);

            // 绘制第二个波的填充区域
            canvas.drawLine(i, mTotalHeight - mResetTwoYPositions[i] - (mTotalHeight / 2)
                    + 120.0F, i, mTotalHeight + OFFSET_Y, mWavePaint);

            // 绘制第三个波的填充区域
            canvas.drawLine(i, mTotalHeight - mResetThreeYPositions[i] - (mTotalHeight / 2)
                    + 120.0F, i, mTotalHeight + OFFSET_Y, mWavePaint);
        }
        // 改变三条波纹的移动点
        mXOneOffset += mXOffsetSpeedOne;
        // The three waves move at different speeds, so their peaks drift apart and overlap in
        // changing ways.
        mXTwoOffset += mXOffsetSpeedTwo;
        mXThreeOffset += mXOffsetSpeedThree;

        // 如果已经移动到结尾处，则重头记录
        if (mXOneOffset >= mTotalWidth) {
            // An offset is reset to 0 rather than wrapped by the remainder; for example, with
            // width 100 and speed 24, wave one goes 0, 24, 48, 72, 96, then 0.
            mXOneOffset = 0;
        }

        // Waves two and three reset only above the width, so an offset equal to the width is kept;
        // the arraycopy calls then copy width samples and zero samples, which is still valid.
        if (mXTwoOffset > mTotalWidth) {
            mXTwoOffset = 0;
        }
        if (mXThreeOffset > mTotalWidth) {
            mXThreeOffset = 0;
        }
        // 引发view重绘，一般可以考虑延迟20-30ms重绘,空出时间片
        postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 记录下view的宽高
        mTotalWidth = w;
        // One period spans the whole width; for example, with width 360, sample 90 is 80·sin(π/2)
        // = 80 and sample 270 is -80. A width of 0 gives empty arrays, and the loop does nothing.
        mTotalHeight = h;
        // 用于保存正弦波的y值
        mYPositions = new float[mTotalWidth];

        // 用于保存位移后各条波的y值
        mResetOneYPositions = new float[mTotalWidth];
        // Sized to the width so that resetPositonY can copy a full rotation into each buffer.
        mResetTwoYPositions = new float[mTotalWidth];
        mResetThreeYPositions = new float[mTotalWidth];
        /**
         * 将周期定为view总宽度
         */
        mCycleFactorW = (float) (2 * Math.PI / mTotalWidth);

        /**
         * 得到几条波的y值
         */
        for (int i = 0; i < mTotalWidth; i++) {

            // y=Asin(wx+b)+h
            mYPositions[i] = (float) (STRETCH_FACTOR_A * Math.sin(mCycleFactorW
                    * i) + OFFSET_Y);
        }
    }

}
