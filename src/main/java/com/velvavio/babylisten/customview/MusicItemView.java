/*
 * A vertical cell built in code: a RoundImageView on top, whose picture ImageLoader2 loads from a
 * URL, and a one-line centered name below it. setName and setAvatar fill it and may be called
 * again to reuse the cell for another item.
 */
package com.velvavio.babylisten.customview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvavio.babylisten.utils.image.ImageLoader2;

/**
 * A cover picture with its name below, as one cell of the recommend page's grids.
 */
public class MusicItemView extends LinearLayout {
    private RoundImageView ivAvatar;
    private TextView tvName;

    public MusicItemView(Context context) {
        super(context);
        initLayout(context);
    }

    public MusicItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public MusicItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout(context);
    }

    private void initLayout(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        ivAvatar = new RoundImageView(context);
        // Adjusting view bounds with wrap_content height lets the picture's aspect ratio set the
        // cell's height for its full width.
        ivAvatar.setAdjustViewBounds(true);
        ivAvatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(ivAvatar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tvName = new TextView(context);
        tvName.setSingleLine(true);
        // Long names are cut to one line with an ellipsis at the end, so every cell keeps the same
        // text height.
        tvName.setEllipsize(TextUtils.TruncateAt.END);
        tvName.setGravity(Gravity.CENTER);
        addView(tvName, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setName(String name) {
        tvName.setText(name);
    }

    public void setAvatar(String url) {
        ImageLoader2.getInstance().loadImage(url, ivAvatar);
    }
}
