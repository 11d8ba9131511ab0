/*
 * Centered message telling the user the load failed and to tap to reload. The text view is built
 * in code, and the view has no click handling of its own.
 */
package com.velvavio.babylisten.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shown in place of a page whose data failed to load; the owner's click listener retries.
 */
public class LoadingFailView extends LinearLayout {

    public LoadingFailView(Context context) {
        super(context);
        initLayout(context);
    }

    public LoadingFailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public LoadingFailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout(context);
    }

    private void initLayout(Context context) {
        setGravity(Gravity.CENTER);
        // Being clickable, it consumes the taps itself instead of letting them reach views beneath
        // it, and an owner's click listener fires.
        setClickable(true);
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setText("加载失败，点击重新加载");
        addView(text);
    }
}
