/*
 * Draws a pill-shaped track, blue when on and grey when off, with a white knob at the right or
 * left end. setStatus stores the state and redraws. The view has no touch handling, so its owner
 * changes the state. Its default size is 48 by 28 dp.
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
 * An on/off switch that only shows the state it is given; the owning row handles the taps.
 */
public class SwitchView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean on;

    public SwitchView(Context context) {
        super(context);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setStatus(boolean on) {
        this.on = on;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        track.set(0, 0, w, h);
        paint.setColor(on ? Color.parseColor("#2dc7ff") : Color.parseColor("#d5d5d5"));
        // A corner radius of half the height makes both ends of the track semicircles.
        canvas.drawRoundRect(track, h / 2, h / 2, paint);
        // At 56 px high the inset is 4 and the knob radius is 24, so the knob's center sits 28 px
        // from the nearer end, leaving a 4 px rim of track around it.
        float inset = h / 14;
        float r = h / 2 - inset;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(on ? w - inset - r : inset + r, h / 2, r, paint);
    }
}
