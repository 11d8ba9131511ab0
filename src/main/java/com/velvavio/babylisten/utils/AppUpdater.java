package com.velvavio.babylisten.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.velvavio.babylisten.bean.VersionBean;
import com.velvavio.babylisten.callback.DataCallback;
import com.velvavio.babylisten.constants.ApiUrls;
import com.velvavio.babylisten.ui.settting.UpdateActivity;
import com.velvavio.babylisten.utils.image.ImageLoader2;

import java.util.HashMap;
import java.util.Map;

/**
 * 版本检查与更新: asks the server for a newer package and offers it on the update screen.
 */
public class AppUpdater {
    private static final String TAG = "AppUpdater";
    private final Context context;
    /**
     * Null until setUpdateListener is called; with no listener a newer version found by
     * checkUpdate is dropped.
     */
    private UpdateListener updateListener;

    public interface UpdateListener {
        /** Called only when the server offers a newer package. */
        void onApkUrl(String url);
    }

    public AppUpdater(Context context) {
        this.context = context;
    }

    public void setUpdateListener(UpdateListener listener) {
        this.updateListener = listener;
    }

    /**
     * Sends the installed version code; a success reply with an apk address means a newer version.
     */
    public void checkUpdate() {
        Map<String, String> params = new HashMap<String, String>();
        // Sent as a decimal string; a package that cannot be read sends "0".
        params.put("version", "" + getVersionCode());
        params.put("type", "Android");
        ImageLoader2.getInstance().postStringRequest(TAG, ApiUrls.checkVersionUrl, params, new DataCallback() {
            @Override
            public void deliver(ResponseUtils.ApiResponse response) {
                VersionBean bean = ResponseUtils.fromJson(response.content, VersionBean.class);
                // Each guard covers one way a reply can be unusable: it did not parse (null bean),
                // it has a non-success code, or it has no content or an empty apk address.
                if (bean != null && ResponseUtils.isSuccessCode(bean.ret) && bean.content != null
                        && !TextUtils.isEmpty(bean.content.apk) && updateListener != null) {
                    updateListener.onApkUrl(bean.content.apk);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // A failed request is only logged; the listener is never called.
                LoggerUtils.debug(TAG, "checkUpdate: " + message);
            }
        });
    }

    /**
     * Opens the update screen, which hands the package address to the browser to download.
     */
    public void downloadApk(String url) {
        // The address travels as the "apkUrl" extra, which is the key UpdateActivity has to read.
        Intent intent = new Intent(context, UpdateActivity.class);
        intent.putExtra("apkUrl", url);
        context.startActivity(intent);
    }

    /** 版本名, for example "2.1.0" */
    public String getVersion() {
        return NetworkUtils.getVersionName(context);
    }

    /** 版本号, 0 when the package cannot be read */
    public int getVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
