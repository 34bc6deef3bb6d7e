/*
 * Draws an endless bubble animation: each frame may add a bubble at the bottom, moves every bubble
 * up, drops those that have left the top, and schedules the next frame while the view is shown.
 */
package com.lanlatro.easycharge.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Decoration of the charging panel: small translucent bubbles rising from the bottom edge.
 */
public class BubbleLayout extends View {

    private static final int MAX_BUBBLES = 12;
    private static final long FRAME_MS = 40;

    private final List<float[]> bubbles = new ArrayList<>(); // x, y, radius, speed per frame
    private final Random random = new Random();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BubbleLayout(Context context) {
        super(context);
        paint.setColor(Color.parseColor("#66FFFFFF"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Returning here before layout also skips scheduling the next frame.
        if (width == 0 || height == 0) return;
        float density = getResources().getDisplayMetrics().density;
        if (bubbles.size() < MAX_BUBBLES && random.nextInt(8) == 0) {
            // At most 12 bubbles, each added with a 1 in 8 chance per frame; radius 2 to 7 dp,
            // starting just below the bottom edge, rising 1 to 3 dp per frame.
            float radius = (2 + random.nextInt(6)) * density;
            bubbles.add(new float[]{random.nextFloat() * width, height + radius, radius,
                    (1 + random.nextFloat() * 2) * density});
        }
        // Walking backwards lets remove(i) drop a bubble without skipping the next one.
        for (int i = bubbles.size() - 1; i >= 0; i--) {
            float[] bubble = bubbles.get(i);
            bubble[1] -= bubble[3];
            if (bubble[1] + bubble[2] < 0) {
                bubbles.remove(i);
            } else {
                canvas.drawCircle(bubble[0], bubble[1], bubble[2], paint);
            }
        }
        // Once hidden, the loop stops until the view is drawn again.
        if (isShown()) {
            postInvalidateDelayed(FRAME_MS);
        }
    }
}
