/*
 * Shows custom-layout toasts without the caller passing a Context, using the contexts that MyApp
 * supplies. Both methods inflate a layout, optionally replace its text, and show it as a short
 * Toast at the top of the screen, pushed down by a third of the display height.
 */
package com.velvavio.babylisten.customview;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.app.MyApp;

public class CustomToast {

    public static void showToast(String message){
        LayoutInflater inflater = LayoutInflater.from(MyApp.getAppContext());
        View view = inflater.inflate(R.layout.toast,null);
        TextView textView = (TextView) view.findViewById(R.id.tv_message);
        // An empty or null message keeps whatever text the toast layout defines.
        if (!TextUtils.isEmpty(message)){
            textView.setText(message);
        }
        Toast toast = new Toast(MyApp.getAppContext());
        WindowManager wm = (WindowManager)MyApp.getInstance()
                .getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();
        // The y offset is a third of the display height, e.g. a height of 1920 px places it 640 px
        // below the top edge.
        toast.setGravity(Gravity.TOP, 0, height/3);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();

    }

    /**
     * Shows a Toast built from dialog_loading; message is a string resource id, and 0 keeps the
     * layout's own text.
     */
    public static void loadingDialog(int message){
        LayoutInflater inflater = LayoutInflater.from(MyApp.getAppContext());
        View view = inflater.inflate(R.layout.dialog_loading,null);
        TextView textView = (TextView) view.findViewById(R.id.tv_text);
        if (message !=0){
            textView.setText(message);
        }
        Toast toast = new Toast(MyApp.getAppContext());
        WindowManager wm = (WindowManager)MyApp.getInstance()
                .getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();
        toast.setGravity(Gravity.TOP, 0, height/3);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }
}
