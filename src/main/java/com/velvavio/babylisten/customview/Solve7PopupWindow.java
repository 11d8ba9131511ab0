package com.velvavio.babylisten.customview;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;

/**
 * PopupWindow for full-height drop-downs. From Android 7.0 a MATCH_PARENT popup shown with
 * showAsDropDown covers the whole screen, anchor included; this one is cut to the space below the
 * anchor.
 */
public class Solve7PopupWindow extends PopupWindow {

    public Solve7PopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    @Override
    public void showAsDropDown(View anchor) {
        if (Build.VERSION.SDK_INT >= 24) {
            Rect visible = new Rect();
            anchor.getGlobalVisibleRect(visible);
            // Measured at each show because the anchor may have moved. E.g. a 1920 px screen with
            // the anchor's bottom at 300 gives height 1620.
            setHeight(anchor.getResources().getDisplayMetrics().heightPixels - visible.bottom);
        }
        super.showAsDropDown(anchor);
    }
}
