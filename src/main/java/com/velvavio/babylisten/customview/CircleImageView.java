/*
 * Sets RoundImageView's corner radius to Float.MAX_VALUE in each constructor. onDraw caps the
 * radius at half the shorter side, so the clip becomes a circle, or round-ended for a non-square
 * view.
 */
package com.velvavio.babylisten.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ImageView whose picture is clipped to a circle, as for avatars.
 */
public class CircleImageView extends RoundImageView {

    public CircleImageView(Context context) {
        super(context);
        radius = Float.MAX_VALUE;
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = Float.MAX_VALUE;
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        radius = Float.MAX_VALUE;
    }
}
