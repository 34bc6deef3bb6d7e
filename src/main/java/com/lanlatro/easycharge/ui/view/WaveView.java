/*
 * Draws a square or circle filled with a wave. createShader paints a sine wave into a bitmap the
 * size of the view and wraps it in a horizontally repeating BitmapShader. This happens when the
 * size changes, or when colors change on a view that already has a size. onDraw only moves and
 * stretches that shader with a matrix built from the amplitude, wavelength, shift and water-level
 * ratios, so changing the ratios never repaints the bitmap. Nothing is drawn until
 * setShowWave(true) has been called and a shader exists. A border set through setBorder is drawn
 * before the fill.
 */
package com.lanlatro.easycharge.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class WaveView extends View {
    public static final ShapeType DEFAULT_WAVE_SHAPE = ShapeType.SQUARE;
    /**
     * Colors are ARGB. COLOR1 paints the front wave and COLOR3 paints the second pass in
     * createShader.
     */
    public static final int DEFAULT_BEHIND_WAVE_COLOR1 = Color.parseColor("#3eFFFFFF");
    public static final int DEFAULT_BEHIND_WAVE_COLOR2 = Color.parseColor("#3CFFFFFF");
    public static final int DEFAULT_BEHIND_WAVE_COLOR3 = Color.parseColor("#00FFFFFF");
    /**
     * These defaults shape the pre-painted bitmap: amplitude 0.4 of the height, water level 0.5 of
     * the height, and one wave per width. onDraw scales relative to them, so a ratio equal to its
     * default applies no transform.
     */
    private static final float DEFAULT_AMPLITUDE_RATIO = 0.4f;
    private static final float DEFAULT_WAVE_LENGTH_RATIO = 1.0f;
    private static final float DEFAULT_WATER_LEVEL_RATIO = 0.5f;
    private static final float DEFAULT_WAVE_SHIFT_RATIO = 0.0f;

    private static final float DEFAULT_AMPLITUDE_RATIO2 = 0.3f;
    private static final float DEFAULT_WAVE_LENGTH_RATIO2 = 1.0f;
    private static final float DEFAULT_WATER_LEVEL_RATIO2 = 0.5f;
    private static final float DEFAULT_WAVE_SHIFT_RATIO2 = 0.0f;

    private Matrix mShaderMatrix;
    private Paint mViewPaint;
    private Paint mBorderPaint;
    private boolean mShowWave;
    private BitmapShader mWaveShader;
    /**
     * Derived from the view size in createShader. mDefaultWaterLevel also serves as the vertical
     * pivot for scaling in onDraw.
     */
    private double mDefaultAngularFrequency;
    private float mDefaultAmplitude;
    private float mDefaultWaterLevel;
    private float mDefaultWaveLength;

    private float mAmplitudeRatio = DEFAULT_AMPLITUDE_RATIO;
    private float mWaveLengthRatio = DEFAULT_WAVE_LENGTH_RATIO;
    private float mWaterLevelRatio = DEFAULT_WATER_LEVEL_RATIO;
    private float mWaveShiftRatio = DEFAULT_WAVE_SHIFT_RATIO;

    private float mAmplitudeRatio2 = DEFAULT_AMPLITUDE_RATIO2;
    private float mWaveLengthRatio2 = DEFAULT_WAVE_LENGTH_RATIO2;
    private float mWaterLevelRatio2 = DEFAULT_WATER_LEVEL_RATIO2;
    private float mWaveShiftRatio2 = DEFAULT_WAVE_SHIFT_RATIO2;

    private int color1 = DEFAULT_BEHIND_WAVE_COLOR1;
    private int color2 = DEFAULT_BEHIND_WAVE_COLOR2;
    private int color3 = DEFAULT_BEHIND_WAVE_COLOR3;

    private ShapeType mShapeType = DEFAULT_WAVE_SHAPE;

    public WaveView(Context context) {
        super(context);
        init();
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public float getAmplitudeRatio() {
        return mAmplitudeRatio;
    }

    public float getWaterLevelRatio() {
        return mWaterLevelRatio;
    }

    public float getWaveLengthRatio() {
        return mWaveLengthRatio;
    }

    public float getWaveShiftRatio() {
        return mWaveShiftRatio;
    }

    public boolean isShowWave() {
        return mShowWave;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mShowWave && mWaveShader != null) {
            // The shader is reattached here because the hidden branch below detaches it.
            if (mViewPaint.getShader() == null)
                mViewPaint.setShader(mWaveShader);

            // Scales x by the wavelength ratio and y by the amplitude ratio, each divided by its
            // default, pivoting on the bitmap's water line. For example, amplitude 0.2 gives a y
            // scale of 0.5, which halves the wave height around y = 0.5 × height.
            mShaderMatrix.setScale(
                    mWaveLengthRatio / DEFAULT_WAVE_LENGTH_RATIO,
                    mAmplitudeRatio / DEFAULT_AMPLITUDE_RATIO,
                    0,
                    mDefaultWaterLevel);
            // The horizontal shift wraps around because the shader repeats. The vertical term
            // moves the water line: with height 200 and level 0.7, (0.5 − 0.7) × 200 = −40, which
            // raises the line from y 100 to y 60.
            mShaderMatrix.postTranslate(
                    mWaveShiftRatio * getWidth(),
                    (DEFAULT_WATER_LEVEL_RATIO - mWaterLevelRatio) * getHeight());
            mWaveShader.setLocalMatrix(mShaderMatrix);

            // Without a setBorder call there is no border paint, so the inset is zero.
            final float borderWidth = mBorderPaint == null ? 0f : mBorderPaint.getStrokeWidth();
            switch (mShapeType) {
                case CIRCLE:
                    if (borderWidth > 0f) {// draw border
                        // A border radius of (width − stroke)/2 − 1 keeps the centered stroke
                        // inside the view. The fill radius of width/2 − stroke sits inside the
                        // border. Both radii use only the width.
                        canvas.drawCircle(
                                getWidth() / 2f,
                                getHeight() / 2f,
                                (getWidth() - borderWidth) / 2f - 1f,
                                mBorderPaint);
                    }
                    canvas.drawCircle(
                            getWidth() / 2f,
                            getHeight() / 2f,
                            getWidth() / 2f - borderWidth,
                            mViewPaint);
                    break;
                case SQUARE:
                    if (borderWidth > 0f) {// draw border
                        // Insetting by half the stroke keeps a stroke centered on this rectangle
                        // within the view bounds.
                        canvas.drawRect(
                                borderWidth / 2f,
                                borderWidth / 2f,
                                getWidth() - borderWidth / 2f - 0.5f,
                                getHeight() - borderWidth / 2f - 0.5f,
                                mBorderPaint);
                    }
                    canvas.drawRect(
                            borderWidth,
                            borderWidth,
                            getWidth() - borderWidth,
                            getHeight() - borderWidth,
                            mViewPaint);
                    break;
            }
        } else {
            // While hidden, no drawing happens and the shader is detached from the paint.
            mViewPaint.setShader(null);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The bitmap matches the view's pixel size, so it has to be rebuilt after every size
        // change.
        createShader();
    }

    /**
     * Set vertical size of wave according to ratio of total height
     *
     * @param ratio Default to be 0.4.
     */
    public void setAmplitudeRatio(float ratio) {
        if (this.mAmplitudeRatio != ratio) {
            this.mAmplitudeRatio = ratio;
            invalidate();
        }
    }

    /**
     * Set the border of this view
     *
     * @param strokeWidth stroke width of border
     * @param strokeColor stroke color of border
     */
    public void setBorder(int strokeWidth, int strokeColor) {
        // The border paint is created on first use. STROKE style makes it outline the shape only.
        if (mBorderPaint == null) {
            mBorderPaint = new Paint();
            mBorderPaint.setAntiAlias(true);
            mBorderPaint.setStyle(Paint.Style.STROKE);
        }
        mBorderPaint.setColor(strokeColor);
        mBorderPaint.setStrokeWidth(strokeWidth);

        invalidate();
    }

    public void setShapeType(ShapeType shapeType) {
        this.mShapeType = shapeType;
        invalidate();
    }

    public void setShowWave(boolean showWave) {
        // This setter does not invalidate, so the change appears at the next redraw.
        this.mShowWave = showWave;
    }

    /**
     * Set water level according to ratio of total height
     *
     * @param ratio Default to be 0.5. Ratio from 0.0 to 1.0
     */
    public void setWaterLevelRatio(float ratio) {
        if (this.mWaterLevelRatio != ratio) {
            this.mWaterLevelRatio = ratio;
            invalidate();
        }
    }

    /**
     * set color for two overlapping wave
     *
     * @param frontWaveColor color of the front wave
     * @param behindWaveColor color of the behind wave
     */
    public void setWaveColor(int frontWaveColor, int behindWaveColor) {

        color1 = frontWaveColor;
        color2 = behindWaveColor;

        // reset the shader and create it again right away once the view has a size
        mWaveShader = null;
        // Bitmap.createBitmap rejects a zero width or height. Before the first layout the shader
        // stays null, and onSizeChanged builds it later.
        if (getWidth() > 0 && getHeight() > 0) {
            createShader();
        }
        invalidate();
    }

    /**
     * Set horizontal size of wave according to ratio of total width
     *
     * @param ratio Default to be 1. Ratio from 0.0 to 1.0
     */
    public void setWaveLengthRatio(float ratio) {
        // This setter does not invalidate either, so the change takes effect at the next draw.
        this.mWaveLengthRatio = ratio;
    }

    /**
     * Shift the wave horizontally according to ratio of total width
     *
     * @param ratio Default to be 0. Ratio from 0.0 to 1.0
     */
    public void setWaveShiftRatio(float ratio) {
        if (this.mWaveShiftRatio != ratio) {
            this.mWaveShiftRatio = ratio;
            invalidate();
        }
    }

    private void createShader() {
        // 2π/width gives exactly one sine period across the view. For example, with width 100, x =
        // 25 gives sin(π/2) = 1, so y = 0.5h + 0.4h = 0.9h.
        mDefaultAngularFrequency = 2.0f * Math.PI / DEFAULT_WAVE_LENGTH_RATIO / getWidth();
        mDefaultAmplitude = getHeight() * DEFAULT_AMPLITUDE_RATIO;
        mDefaultWaterLevel = getHeight() * DEFAULT_WATER_LEVEL_RATIO;
        mDefaultWaveLength = getWidth();

        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint wavePaint = new Paint();

        wavePaint.setStrokeWidth(2);
        wavePaint.setAntiAlias(true);

        // Set Front Wave Shader
        final int waveLength1 = getWidth() + 1;
        // Taking width + 1 samples covers x from 0 to width inclusive. Each x draws a vertical
        // line from the curve to below the bottom edge, which fills the area under the wave. The y
        // value is stored for the second pass.
        final int waveHeight1 = getHeight() + 1;
        float[] waveY1 = new float[waveLength1];

        wavePaint.setColor(color1);
        for (int beginX = 0; beginX < waveLength1; beginX++) {
            double wx = beginX * mDefaultAngularFrequency;
            float beginY = (float) (mDefaultWaterLevel + mDefaultAmplitude * Math.sin(wx));
            canvas.drawLine(beginX, beginY, beginX, waveHeight1, wavePaint);
            waveY1[beginX] = beginY;
        }

        wavePaint.setColor(color3);
        // With the shift equal to the width, the index (x + width) % (width + 1) yields
        // waveY1[width] at x = 0 and waveY1[x − 1] after that. The color3 layer therefore follows
        // the front curve one pixel to the right.
        final int wave2Shift = (int) mDefaultWaveLength;
        for (int beginX = 0; beginX < waveLength1; beginX++) {
            canvas.drawLine(beginX, waveY1[(beginX + wave2Shift) % waveLength1], beginX, waveHeight1, wavePaint);
        }

        // REPEAT tiling lets the horizontal translation wrap around. CLAMP tiling stretches the
        // edge rows when the wave is moved up or down.
        mWaveShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
        mViewPaint.setShader(mWaveShader);
    }

    private void init() {
        // Only the matrix and the fill paint are created here; the shader waits until the view has
        // a size.
        mShaderMatrix = new Matrix();
        mViewPaint = new Paint();
        mViewPaint.setAntiAlias(true);
    }

    public enum ShapeType {
        CIRCLE, SQUARE
    }
}
