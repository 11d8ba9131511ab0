/*
 * Compound view holding a play-all label and a batch icon, inflated from layout_playall_batch into
 * the view itself. Each constructor runs initLayout, which attaches the layout and has ButterKnife
 * fill the two fields through BatchView_ViewBinding, so both fields are set before any setter can
 * run. The setters forward click listeners, visibility and text to those two children.
 */
package com.velvavio.babylisten.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velvavio.babylisten.R;

public class BatchView extends RelativeLayout{
    /**
     * Bound as a TextView, so setTextView can change its label; the fields are package-private so
     * the binding class can assign them.
     */
    @BindView(R.id.iv_playAll)
    TextView mIvPlayAll;
    @BindView(R.id.iv_batch)
    ImageView mIvBatch;

    public BatchView(Context context) {
        super(context);
        initLayout(context);
    }

    public BatchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public BatchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    private void initLayout(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // inflate with this as root attaches the layout and returns this, so ButterKnife searches
        // the view's own children for both ids.
        ButterKnife.bind(this, inflater.inflate(R.layout.layout_playall_batch, this));
    }

    public void setPlayListener(OnClickListener listener) {
        mIvPlayAll.setOnClickListener(listener);
    }

    public void setBatchListener(OnClickListener listener) {
        mIvBatch.setOnClickListener(listener);
    }

    public void setPlayAllVisible(boolean visible){
        // Uses GONE rather than INVISIBLE, so a hidden play-all label also gives up its layout
        // space.
        if (visible){
            mIvPlayAll.setVisibility(VISIBLE);
        }else {
            mIvPlayAll.setVisibility(GONE);
        }
    }

    public void setTextView(String message) {
        mIvPlayAll.setText(message);
    }
}
