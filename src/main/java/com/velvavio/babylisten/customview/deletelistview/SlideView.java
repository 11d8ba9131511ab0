/*
 * Builds a horizontal row with a full-width content frame and an 80 dp red delete area after it,
 * and opens or closes that area by scrolling the whole row. onRequireTouchEvent turns a mostly
 * sideways drag into a scroll offset between 0 and holderWidth. On release it snaps to the nearer
 * end through the Scroller, which computeScroll steps each frame. The listener hears START_SCROLL
 * when a drag begins, and ON or OFF when it ends.
 */
package com.velvavio.babylisten.customview.deletelistview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.velvavio.babylisten.R;

/**
 * A list row whose content slides left to show a delete area (id holder) on its right. The
 * ListViewCompat that holds it passes it the touch events.
 */
public class SlideView extends LinearLayout {
    public static final int SLIDE_STATUS_OFF = 0;
    public static final int SLIDE_STATUS_START_SCROLL = 1;
    public static final int SLIDE_STATUS_ON = 2;

    private FrameLayout content;
    private int holderWidth;
    private Scroller scroller;
    private int touchSlop;
    private OnSlideListener onSlideListener;
    private float downX;
    private float downY;
    private int downScrollX;
    private boolean dragging;

    public interface OnSlideListener {
        /** status is one of the SLIDE_STATUS_ values; 2 means the delete area is open. */
        void onSlide(View view, int status);
    }

    public SlideView(Context context) {
        super(context);
        init(context);
    }

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 80 dp in pixels. For example, at density 2.0 the delete area is 160 px wide, which is
        // also the largest scroll offset the row allows.
        holderWidth = (int) (80 * getResources().getDisplayMetrics().density);

        content = new FrameLayout(context);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        RelativeLayout holder = new RelativeLayout(context);
        holder.setId(R.id.holder);
        holder.setBackgroundColor(Color.parseColor("#ff4a4a"));
        TextView delete = new TextView(context);
        delete.setText("删除");
        delete.setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams center = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        center.addRule(RelativeLayout.CENTER_IN_PARENT);
        holder.addView(delete, center);
        // Laid out past the right edge, so it shows only as the row scrolls left.
        addView(holder, new LayoutParams(holderWidth, LayoutParams.MATCH_PARENT));
    }

    public void setContentView(View view) {
        content.addView(view);
    }

    public void setOnSlideListener(OnSlideListener listener) {
        this.onSlideListener = listener;
    }

    /** Closes the delete area. */
    public void shrink() {
        if (getScrollX() != 0) {
            smoothScrollTo(0);
        }
    }

    /**
     * Follows a sideways drag; returns true while the drag is this row's, so the list leaves it.
     */
    public boolean onRequireTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = event.getY();
                dragging = false;
                // A new touch stops a running snap where it is, so the next drag continues from
                // the current offset.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    float dx = Math.abs(x - downX);
                    // A drag is taken only after the finger has moved more than the touch slop
                    // sideways and more than twice as far sideways as vertically. For example, dx
                    // 30 with dy 20 is left to the list, because 30 ≤ 40.
                    if (dx <= touchSlop || dx <= 2 * Math.abs(event.getY() - downY)) {
                        return false;
                    }
                    dragging = true;
                    // Resetting downX here makes the row follow the finger from this point,
                    // without a jump by the slop distance already moved.
                    downX = x;
                    downScrollX = getScrollX();
                    notifySlide(SLIDE_STATUS_START_SCROLL);
                }
                // Moving left makes x smaller, so the offset grows, clamped to [0, holderWidth].
                // For example, starting at 0 with the finger 50 px left of downX gives 0 - (-50) =
                // scrollX 50.
                scrollTo((int) Math.max(0, Math.min(holderWidth, downScrollX - (x - downX))), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                // The row opens only past half the holder. With holderWidth 160, a release at 81
                // opens and a release at 80 closes.
                boolean open = getScrollX() > holderWidth / 2;
                smoothScrollTo(open ? holderWidth : 0);
                notifySlide(open ? SLIDE_STATUS_ON : SLIDE_STATUS_OFF);
                return true;
            default:
                // Other actions, such as extra pointers, are claimed only while a drag is in
                // progress.
                return dragging;
        }
    }

    private void notifySlide(int status) {
        if (onSlideListener != null) {
            onSlideListener.onSlide(this, status);
        }
    }

    private void smoothScrollTo(int destX) {
        int dx = destX - getScrollX();
        // The duration is 2 ms per pixel, so a full 160 px snap takes 320 ms. invalidate starts
        // the frames in which computeScroll applies the animation.
        scroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx) * 2);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Applies the Scroller's position for this frame and asks for another draw until the
            // animation has finished.
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }
}
