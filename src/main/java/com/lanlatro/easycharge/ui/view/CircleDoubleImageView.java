/*
 * Clips an ImageView's drawing to a centred circle whose diameter is the view's shorter side.
 */
package com.lanlatro.easycharge.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Round avatar view: the picture is drawn clipped to the largest circle that fits the view.
 */
public class CircleDoubleImageView extends ImageView {

    private final Path clip = new Path();

    public CircleDoubleImageView(Context context) {
        super(context);
    }

    public CircleDoubleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleDoubleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        // Rebuilt on every draw so it follows size changes; e.g. 100×60 px gives a circle of
        // radius 30 centred at (50, 30).
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // save and restore keep the clip from applying to anything drawn after the image.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
