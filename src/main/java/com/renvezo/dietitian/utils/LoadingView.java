/*
 * Draws a blue arc that animates itself while running. Each onDraw draws the current arc, adds 6
 * degrees to the sweep and invalidates again to request the next frame. start and stop only flip
 * the flag and redraw, and stop keeps sweepAngle so that the next start resumes from it.
 */
package com.renvezo.dietitian.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class LoadingView extends View {

    private Paint paint;
    private RectF rectF;
    private float startAngle;
    private float sweepAngle;
    private boolean isRunning;

    public LoadingView(Context context) {
        super(context);
        init();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8);
        paint.setColor(Color.BLUE);
        // The arc box is a fixed 400-pixel square offset 100 pixels from the view's top-left
        // corner, whatever size the view has.
        rectF = new RectF(100, 100, 500, 500);
        startAngle = 0;
        sweepAngle = 0;
        isRunning = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isRunning) {
            // startAngle stays 0, so the arc always starts on the positive x axis and grows
            // clockwise.
            canvas.drawArc(rectF, startAngle, sweepAngle, false, paint);
            sweepAngle += 6;
            // The drawn sweeps go 0, 6, …, 354. When the sweep reaches 360 it resets to 0, so one
            // cycle takes 60 frames.
            if (sweepAngle >= 360) {
                sweepAngle = 0;
            }
            // Invalidating from onDraw schedules the next frame, and this loop stops only when
            // isRunning becomes false.
            invalidate();
        }
    }

    public void start() {
        isRunning = true;
        invalidate();
    }

    public void stop() {
        isRunning = false;
        invalidate();
    }
}
