package com.velvavio.babylisten.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The refresh list of the FM category screen; it behaves as RefreshListView.
 */
public class FMRefreshListView extends RefreshListView {

    /**
     * Adds no behaviour to RefreshListView; every constructor only passes through.
     */
    public FMRefreshListView(Context context) {
        super(context);
    }

    public FMRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FMRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
