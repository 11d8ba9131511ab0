/*
 * Frame layout that takes a gesture over from its children when the finger lifts after a mainly
 * horizontal swipe longer than the touch slop. ACTION_DOWN records the raw start point and
 * ACTION_UP compares it with the raw end point; every other case falls back to FrameLayout's own
 * interception.
 */
package com.velvavio.babylisten.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class CustomFrameLayout extends FrameLayout{
    private float startX;
    private float startY;
    private float endX;
    private float endY;
    private Context context;
    public CustomFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getRawX();
                startY = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                endX = ev.getRawX();
                endY = ev.getRawY();
                float diffX = endX - startX;
                float diffY = endY - startY;
                // Example with slop 8: down at (100, 200) and up at (150, 210) gives diffX 50,
                // larger than both 10 and 8, so it intercepts; up at (105, 202) gives diffX 5,
                // under the slop, so it does not.
                int slop = Math.abs(ViewConfiguration.get(context).getScaledTouchSlop());
                if (diffX>0){
                    if (diffX > Math.abs(diffY) && diffX > slop) {
                        // Returning true on the up event makes the child receive ACTION_CANCEL
                        // instead of the up, so the swipe does not also count as its click.
                        return true;
                    }
                }else {
                    // Leftward case: diffX is negative, so its negation is tested against the
                    // vertical distance and the slop; a diffX of exactly 0 lands here and never
                    // intercepts.
                    if (-diffX > Math.abs(diffY) && diffX < -slop) {
                        return true;
                    }
                }

                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
