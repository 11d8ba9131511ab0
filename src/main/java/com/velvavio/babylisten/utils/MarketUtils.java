/*
 * Finds installed app stores and opens an app's detail page in one of them. getAppMarketPackages
 * asks the package manager for every activity that handles MAIN with the APP_MARKET category and
 * returns their package names. One of those names can then be passed to openMarketDetail as the
 * store to target.
 */
package com.velvavio.babylisten.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用市场相关工具类
 */
public class MarketUtils {

    /**
     * 获取所有应用市场的包名
     * @param context
     * @return
     */
    public static ArrayList<String> getAppMarketPackages(Context context) {
        ArrayList<String> marketList = new ArrayList<>();
        // A null context yields an empty list rather than an exception.
        if(context != null) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_APP_MARKET);
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
            if (infos != null && infos.size() != 0) {
                for (int i = 0, len = infos.size(); i < len; i++) {
                    String packageName = "";
                    try {
                        packageName = infos.get(i).activityInfo.packageName;
                    } catch (Exception e) {
                        e.printStackTrace();
                        packageName = "";
                    }
                    // Entries whose package name could not be read or is empty are skipped. No
                    // duplicates are removed, so a store with two matching activities appears
                    // twice.
                    if (!TextUtils.isEmpty(packageName)) {
                        marketList.add(packageName);
                    }
                }
            }
        }
        return marketList;
    }

    /**
     * 打开应用市场商店中该应用的详情页
     * @param context
     * @param pkg 应用程序的packageName
     * @param detailAppPackage 应用商店的packageName
     */
    public static void openMarketDetail(Context context, String pkg, String detailAppPackage) {
        try {
            if(!TextUtils.isEmpty(pkg)) {
                Uri uri = Uri.parse("market://details?id="+pkg);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if(!TextUtils.isEmpty(detailAppPackage)) {
                    intent.setPackage(detailAppPackage);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
