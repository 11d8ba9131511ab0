/*
 * Sends play-history requests for the logged-in user: adding a track, deleting by record id or by
 * type, and fetching the first page of history. Each request fills a fresh params map and posts it
 * through ImageLoader2.postStringRequest with a tag and a URL from ApiUrls. Only the add request
 * handles the reply itself; the others pass the caller's DataCallback straight through.
 */
package com.velvavio.babylisten.utils;

import android.content.Context;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.AddOrDelBean;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.callback.DataCallback;
import com.velvavio.babylisten.constants.ApiUrls;
import com.velvavio.babylisten.db.DownloadDao;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.image.ImageLoader2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * desc：播放历史工具类 <br/>
 */

public class PlayHistoryManager {
    private Context context;
    private MyApp app;
    private Map<String, String> params;
    private DownloadDao historyDao;

    public PlayHistoryManager(Context context) {
        this.context = context;
        app = MyApp.getInstance();
        // Each request builds its own parameter map, separate from the app's extra headers, so
        // calls do not overwrite each other's parameters.
        params = new HashMap<>();
        historyDao = app.getMusicCache();
    }

    /**
     * 添加到播放历史列表
     */
    public void addPlayHistory(final List<MusicDetail> tracks, int stype, int position) {
        // Reads the login flag from the user info rather than calling isLoggedIn as the other
        // methods do. A logged-out user sends nothing and gets no prompt.
        app = MyApp.getInstance();
        if (app.getUserInfo().isLogined()) {
            params = new HashMap<>();
            params.put("type", stype + "");
            params.put("uid", app.getUserInfo().getUID());
            // position must be a valid index into tracks; only that track's id is sent, with stype
            // as the history type.
            params.put("tid", tracks.get(position).id + "");
            DataCallback callback = new DataCallback() {
                @Override
                public void deliver(ResponseUtils.ApiResponse response) {
                    final String content = response.content;
                    // The boolean from parseAddResult is dropped. The reply only drives prompts: a
                    // data-fail prompt for an empty result, and an expiry prompt for code "3".
                    parseAddResult(content);
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                }
            };

            ImageLoader2.getInstance().postStringRequest(
                    "add_history",
                    ApiUrls.addPlayHistoryUrl,
                    params, callback);
        }
    }

    /**
     * fromJson returns null on bad JSON, and checkAddResult then shows the data-fail prompt.
     */
    private boolean parseAddResult(String jsonData) {
        AddOrDelBean result = ResponseUtils.fromJson(jsonData,
                AddOrDelBean.class);
        return ResponseUtils.checkAddResult(context, result, true);
    }

    /**
     * 删除播放历史
     */
    public void deletePlayHistory(int id, DataCallback callback) {
        params = new HashMap<>();
        params.put("id", id + "");
        ImageLoader2.getInstance().postStringRequest(
                "del_history",
                ApiUrls.delPlayHistoryUrl,
                params, callback);
    }

    /**
     * 按类型删除播放历史
     */
    public void deletePlayHistoryByType(int type, DataCallback callback) {
        params = new HashMap<>();
        params.put("uid", MyApp.getInstance().getUserInfo().getUID());
        // Type 0 leaves the type field out, so the request carries only the uid.
        if (type != 0) {
            params.put("type", type+"");
        }
        ImageLoader2.getInstance().postStringRequest(
                "del_history",
                ApiUrls.delPlayHistoryUrl,
                params, callback);
    }

    /*
    * 查询播放历史
     */
    public void getPlayHistoryList(DataCallback callback) {
        params = new HashMap<>();
        // The map is replaced before the login check, so even a rejected call starts a new
        // parameter map.
        if (!MyApp.getInstance().isLoggedIn()) {
            DialogHelper.showPromptRes(context, R.string.login_first);
            // The caller's callback gets onFailure with code 0 and a null message, so it must
            // accept a null msg.
            callback.onFailure(0, null);
            return;
        }
        // The list request identifies the user by token rather than uid, and always asks for page
        // 0 with 20 entries.
        params.put("token", MyApp.getInstance().getUserInfo().getToken());
        params.put("page", "0");
        params.put("pageSize", "20");
        ImageLoader2.getInstance().postStringRequest(
                "getHistoryLit",
                ApiUrls.playHistoryListUrl,
                params, callback);
    }
}
