/*
 * Loads the app's regular and bold fonts from assets on first use and keeps them in static fields.
 * Later calls in the same process reuse the same Typeface instead of reading the file again.
 */
package com.velvavio.babylisten.utils;

import android.content.Context;
import android.graphics.Typeface;

public class FontUtils {

    private static Typeface regularTypeface;
    private static Typeface boldTypeface;

    public static final Typeface getRegularTypeface(Context context){
         if(regularTypeface==null){
             regularTypeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "fonts/msyh.ttf");
         }
        return regularTypeface;
    }

    public static final Typeface getBoldTypeface(Context context){
        if(boldTypeface==null){
            boldTypeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "fonts/msyhbd.ttf");
        }
        return boldTypeface;
    }
}
