/*
 * Inflates the footerview layout into itself and keeps four children: an avatar image, a name
 * label, and play and next buttons. The setters only forward text, images and click listeners to
 * those children, so the layout's ids must match the four looked up in initLayout.
 */
package com.velvavio.babylisten.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvavio.babylisten.R;

public class FooterView extends LinearLayout {
    private CircleImageView ivAvatar;
    private TextView tvName;
    private ImageButton ibPlay;
    private ImageButton ibNext;

    public FooterView(Context context) {
        super(context);
        initLayout(context);
    }

    public FooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public FooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout(context);
    }

    private void initLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // inflate with this as root returns this, so the chained findViewById and the plain ones
        // below search the same hierarchy.
        ivAvatar = (CircleImageView) inflater.inflate(R.layout.footerview,
                this).findViewById(R.id.iv_avatar);
        tvName = (TextView) findViewById(R.id.tv_name);
        ibPlay = (ImageButton) findViewById(R.id.ib_play);
        ibNext = (ImageButton) findViewById(R.id.ib_next);

    }

    /**
     * The String version sets the text directly; the int overload below treats its argument as a
     * string resource id.
     */
    public void setText(String name) {
        tvName.setText(name);

    }

    public void setText(int id) {
        tvName.setText(id);
    }

    public void setImageResouse(Bitmap bitmap){
        ivAvatar.setImageBitmap(bitmap);
    }

    /**
     * Takes a Bitmap or an int; the int is a drawable resource id passed to setImageResource.
     */
    public void setImageResouse(int i){
        ivAvatar.setImageResource(i);
    }

    public void setPlayOrPauseListener(OnClickListener listener){
        ibPlay.setOnClickListener(listener);
    }

    public void setNextListener(OnClickListener listener){
        ibNext.setOnClickListener(listener);
    }
}
