/*
 * Clips an ImageView's drawing to a rounded rectangle the size of the view. The corner radius
 * defaults to 6 dp, and subclasses may change the protected radius field, as CircleImageView does.
 */
package com.velvavio.babylisten.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose picture is clipped to rounded corners.
 */
public class RoundImageView extends ImageView {
    /**
     * Kept as fields and reset on each draw, so onDraw allocates nothing.
     */
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    /** Corner radius in pixels; more than half the shorter side gives a circle. */
    protected float radius;

    public RoundImageView(Context context) {
        super(context);
        radius = 6 * getResources().getDisplayMetrics().density;
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 6 * getResources().getDisplayMetrics().density;
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        radius = 6 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is capped at half the shorter side. For a 100 by 60 px view at density 2, the
        // default 6 dp gives 12 px, while Float.MAX_VALUE becomes 30 px, giving fully round ends.
        float r = Math.min(radius, Math.min(getWidth(), getHeight()) / 2f);
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, r, r, Path.Direction.CW);
        // Saving before the clip and restoring after it keeps the clip from affecting anything
        // drawn after the image.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
