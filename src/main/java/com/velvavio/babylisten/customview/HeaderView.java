package com.velvavio.babylisten.customview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvavio.babylisten.R;

/**
 * Title bar: a left (back) image, the title, and a right image or a right text button.
 */
public class HeaderView extends RelativeLayout {
    private ImageView ivLeft;
    private TextView tvTitle;
    private ImageView ivRight;
    private TextView tvRight;

    public HeaderView(Context context) {
        super(context);
        initLayout(context);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public HeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout(context);
    }

    /**
     * view_header must hold all four ids. Otherwise findViewById returns null, and later setters
     * throw NullPointerException.
     */
    private void initLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_header, this);
        ivLeft = (ImageView) findViewById(R.id.iv_header_left);
        tvTitle = (TextView) findViewById(R.id.tv_header_title);
        ivRight = (ImageView) findViewById(R.id.iv_header_right);
        tvRight = (TextView) findViewById(R.id.tv_header_right);
    }

    /**
     * id is a string resource id.
     */
    public void setText(int id) {
        // An int that is not a string resource throws Resources.NotFoundException.
        tvTitle.setText(id);
    }

    public void setText(String title) {
        tvTitle.setText(title);
    }

    public void setLeftImage(int resId) {
        ivLeft.setImageResource(resId);
    }

    public void setRightImage(int resId) {
        ivRight.setImageResource(resId);
    }

    public ImageView getImageLeft() {
        return ivLeft;
    }

    public ImageView getImageRight() {
        return ivRight;
    }

    /**
     * The left image closes the activity, sliding it out to the right.
     */
    public void setLeftListener(final Activity activity) {
        ivLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
                // Called after finish so this slide animation replaces the default exit
                // transition.
                activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        });
    }

    public void setLeftListener(OnClickListener listener) {
        ivLeft.setOnClickListener(listener);
    }

    /**
     * For web pages, whose back button first goes back in the page history.
     */
    public void setLeftListenerWebview(OnClickListener listener) {
        // Sets the same listener as setLeftListener; going back in the page history is up to the
        // listener passed in.
        ivLeft.setOnClickListener(listener);
    }

    public void setRightListener(OnClickListener listener) {
        ivRight.setOnClickListener(listener);
    }

    /**
     * Shows a text button in place of the right image.
     */
    public void setRightTextAndListener(int textId, OnClickListener listener) {
        // With the image gone, a listener set through setRightListener can no longer be tapped.
        ivRight.setVisibility(GONE);
        tvRight.setVisibility(VISIBLE);
        tvRight.setText(textId);
        tvRight.setOnClickListener(listener);
    }
}
