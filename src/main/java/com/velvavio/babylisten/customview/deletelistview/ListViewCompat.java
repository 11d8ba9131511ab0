/*
 * Keeps a row's sideways drag away from the list. On each down event it finds the SlideView under
 * the finger and offers that row every event of the gesture. Once the row claims one, the list and
 * its children get a single cancel, and after that no further events until the next down.
 */
package com.velvavio.babylisten.customview.deletelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * ListView whose SlideView rows can be dragged sideways: the touched row sees every event first,
 * and while it is sliding the list and the row's children get a cancel instead.
 */
public class ListViewCompat extends ListView {
    private SlideView focusedItemView;
    private boolean sliding;

    public ListViewCompat(Context context) {
        super(context);
    }

    public ListViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewCompat(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            sliding = false;
            // The target row is fixed at the down event. A touch outside any row, or on a child
            // that is not a SlideView, leaves focusedItemView null, so the list handles the whole
            // gesture as usual.
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
            focusedItemView = child instanceof SlideView ? (SlideView) child : null;
        }
        if (focusedItemView != null && focusedItemView.onRequireTouchEvent(ev)) {
            // The cancel goes out once per gesture, so a list scroll or row press already under
            // way stops as soon as the row starts sliding.
            if (!sliding) {
                sliding = true;
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
            }
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
