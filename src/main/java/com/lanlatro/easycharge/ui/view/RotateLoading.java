/*
 * Draws a spinner made of two 90-degree arcs on opposite sides of the view. Each frame is drawn 10
 * degrees further round and asks for the next frame 16 ms later, so one turn takes 36 frames,
 * about 0.6 s. Nothing is drawn until start(), which also makes the view visible.
 */
package com.lanlatro.easycharge.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A loading mark: two arcs turning round the centre once start() has been called.
 */
public class RotateLoading extends View {

    private static final long FRAME_MS = 16;
    private static final int DEGREES_PER_FRAME = 10;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean started;
    private int angle;

    public RotateLoading(Context context) {
        this(context, null);
    }

    public RotateLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    public void start() {
        started = true;
        setVisibility(VISIBLE);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before start() the frame loop never begins, because only onDraw schedules the next
        // frame.
        if (!started) return;
        // Insetting by the stroke width keeps the round caps inside the view.
        float inset = paint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, angle, 90, false, paint);
        canvas.drawArc(bounds, angle + 180, 90, false, paint);
        // Wraps the angle back into 0 to 359, e.g. 350 + 10 gives 0.
        angle = (angle + DEGREES_PER_FRAME) % 360;
        postInvalidateDelayed(FRAME_MS);
    }
}
