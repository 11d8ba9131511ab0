/*
 * Draws a grey full ring and, on top of it, a colored arc whose sweep is the progress share of 360
 * degrees, starting at 12 o'clock. setProgress clamps its input, and setCricleProgressColor
 * changes the arc's color. Both invalidate, so the next draw shows the change. With no size
 * constraint from the parent, the view is 36 dp square.
 */
package com.velvavio.babylisten.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring progress: a grey circle with the progress drawn clockwise from the top, out of 100.
 */
public class RoundProgressBar extends View {
    private static final int MAX = 100;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;
    private int progressColor = Color.parseColor("#2dc7ff");

    public RoundProgressBar(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setStyle(Paint.Style.STROKE);
    }

    /** Clamped to 0..100. */
    public void setProgress(int progress) {
        // For example, 150 becomes 100 and -5 becomes 0, so the arc never sweeps past a full
        // circle or backwards.
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public void setCricleProgressColor(int color) {
        this.progressColor = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        // resolveSize keeps the 36 dp default unless the parent's spec is exact or allows less.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = 2 * getResources().getDisplayMetrics().density;
        // Subtracting the stroke width keeps the stroke, which is centered on the circle, inside
        // the view's bounds.
        float r = Math.min(getWidth(), getHeight()) / 2f - stroke;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.parseColor("#e5e5e5"));
        canvas.drawCircle(cx, cy, r, paint);
        oval.set(cx - r, cy - r, cx + r, cy + r);
        paint.setColor(progressColor);
        // -90 degrees is the top. Progress 25 gives a sweep of 360 * 25 / 100 = 90 degrees, a
        // quarter ring ending at 3 o'clock.
        canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);
    }
}
