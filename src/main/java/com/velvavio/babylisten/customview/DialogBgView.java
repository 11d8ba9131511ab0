/*
 * Inflates dialog_bg_update into itself and wires its close button: the view is its own click
 * listener and forwards a tap on ib_close to the OnButtonClickListener set through
 * setOnButtonClickListener.
 */
package com.velvavio.babylisten.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velvavio.babylisten.R;

/**
 * 弹窗背景图
 */

public class DialogBgView extends RelativeLayout implements View.OnClickListener{
    private ImageView mIvBg;
    private ImageButton mIbClose;
    private OnButtonClickListener mOnButtonClickListener;
    public DialogBgView(Context context) {
        super(context);
        initLayout(context);
    }

    public DialogBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public DialogBgView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout(context);
    }

    /**
     * Public and called from every constructor; the layout is attached to this view, so
     * findViewById searches its own children.
     */
    public void initLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.dialog_bg_update, this);
        mIvBg = (ImageView) findViewById(R.id.iv_bg);
        mIbClose = (ImageButton) findViewById(R.id.ib_close);
        mIbClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_close:
                // setOnButtonClickListener must have been called before a close tap arrives, since
                // the listener is invoked directly.
                mOnButtonClickListener.onButtonClick();
                break;
        }
    }

    /**
     * Holds one listener; a later call replaces the earlier one.
     */
    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener){
        this.mOnButtonClickListener = onButtonClickListener;
    }

    public interface OnButtonClickListener{
        void onButtonClick();
    }
}
