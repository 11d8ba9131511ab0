/*
 * Works out the text color the system uses for notification titles and judges from it whether the
 * notification background is light. A default notification is built with NotificationCompat, its
 * content RemoteViews is turned into real views, and the title TextView's current color is read.
 * isLightBackground then tests how close that color is to black. The context picks the route: an
 * AppCompatActivity inflates the layout by id, and any other context applies the RemoteViews into
 * a throwaway FrameLayout.
 */
package com.velvavio.babylisten.utils;

import android.app.Notification;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.support.v4.app.NotificationCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.velvavio.babylisten.R;

import java.util.ArrayList;
import java.util.List;

public class NotificationTextColor {

    /**
     * A Euclidean RGB distance below this counts as similar; the largest possible distance, black
     * to white, is about 441.7.
     */
    private static final double COLOR_DISTANCE_THRESHOLD = 180.0;
    /**
     * The title is set to this marker so the title TextView can be found by its text when no id
     * matches.
     */
    private String titleText = "DUMMY_TITLE";
    /**
     * Written by the visitor in getNotificationTextColor. If several TextViews carry the marker
     * text, the last one visited wins. If none does, the method returns whatever this field held
     * before, which is 0 on a fresh instance.
     */
    private int textColor;

    public boolean isLightBackground(Context context) {
        // True when the text color is less than 180 (RGB distance) away from black.
        return isColorSimilar(Color.BLACK, getTextColor(context));
    }

    public static boolean isColorSimilar(int color1, int color2) {
        color1 |= 0xFF000000; // append alpha = 255
        color2 |= 0xFF000000; // append alpha = 255
        int dr = Color.red(color1) - Color.red(color2);
        int dg = Color.green(color1) - Color.green(color2);
        int db = Color.blue(color1) - Color.blue(color2);
        // Example: black against 0x606060 differs by 96 per channel, giving sqrt(27648) ≈ 166.3,
        // which is similar. Against 0x808080 it gives sqrt(49152) ≈ 221.7, which is not similar.
        // Alpha never affects the result.
        double distance = Math.sqrt(dr * dr + dg * dg + db * db);
        return distance < COLOR_DISTANCE_THRESHOLD;
    }


    public int getTextColor(Context context) {
        return context instanceof AppCompatActivity? getLayoutTextColor(context): getNotificationTextColor(context);
    }

    @SuppressWarnings("deprecation")
    private int getNotificationTextColor(Context context) {
        // 通知栏无法直接获取文字颜色,但是可以设法遍历通知栏(ViewState)
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(titleText);
        Notification notification = builder.build();
        FrameLayout frame = new FrameLayout(context);
        ViewGroup group = (ViewGroup) getContentView(context, notification).apply(context, frame);

        int textColor;
        // 获取TextView的方式: 通过ID或者文本内容
        TextView tv = (TextView) group.findViewById(R.id.tv_title);
        if (tv == null) {
            forEachView(group, new ViewVisitor() {
                @Override public void visit(View view) {
                    if (view instanceof TextView) {
                        TextView tv = (TextView) view;
                        if (titleText.equals(tv.getText().toString())) {
                            NotificationTextColor.this.textColor = tv.getCurrentTextColor();
                        }
                    }
                }
            });
            textColor = this.textColor;
        } else {
            textColor = tv.getCurrentTextColor();
        }
        return textColor;
    }

    private interface ViewVisitor {
        void visit(View v);
    }

    private static RemoteViews getContentView(Context context, Notification n) {
        // On API 24 and later a null contentView is rebuilt from the notification; below that the
        // field is returned as is, null included.
        if (n.contentView == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Notification.Builder.recoverBuilder(context, n).createContentView();
        }
        return n.contentView;
    }

    private void forEachView(View view, ViewVisitor visitor) {
        if (view == null || visitor == null) {
            return;
        }

        // Pre-order and depth-first: the parent is visited before its children.
        visitor.visit(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            final int childCount = group.getChildCount();
            for (int i = 0; i < childCount; i++) {
                forEachView(group.getChildAt(i), visitor);
            }
        }

    }


    private int getLayoutTextColor(Context context) {
        int textColor;
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        Notification n = builder.build();
        RemoteViews contentView = getContentView(context, n);
        int layoutId = contentView.getLayoutId();
        ViewGroup layout;
        layout = (ViewGroup) LayoutInflater.from(context).inflate(layoutId,null);
        // 首先采用通过android.R.id.title来获取文本的方式
        TextView tv = (TextView) layout.findViewById(android.R.id.title);
        if (tv == null) {
            // 找不到android.R.id.title时,采用寻找最大字体的TextView作为title
            final List<TextView> views = new ArrayList<>();
            forEachView(layout, new ViewVisitor() {
                @Override
                public void visit(View v) {
                    if (v instanceof TextView) {
                        views.add((TextView) v);
                    }
                }
            });
            // The largest text size is taken as the title, and ties keep the first view found. The
            // layout must hold at least one TextView, since get(index) runs even on an empty list.
            float result = Integer.MIN_VALUE;
            int index = 0;
            for (int i = 0, size = views.size(); i < size; i++ ) {
                float textSize = views.get(i).getTextSize();
                if (textSize > result) {
                    result = textSize;
                    index = i;
                }
            }

            TextView for_title = views.get(index);
            textColor = for_title.getCurrentTextColor();
        } else {
            textColor = tv.getCurrentTextColor();
        }
        return textColor;
    }
}
