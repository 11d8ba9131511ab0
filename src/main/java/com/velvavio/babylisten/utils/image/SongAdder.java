/*
 * Asks the server to add a song and shows a prompt with the result. create keeps the context in a
 * static field shared by every instance. addSong posts an empty parameter map through ImageLoader2
 * with a fixed tag. handleResponse then parses the reply into AddOrDelBean and picks the success
 * or failure prompt by its ret code.
 */
package com.velvavio.babylisten.utils.image;

import android.content.Context;

import com.velvavio.babylisten.bean.AddOrDelBean;
import com.velvavio.babylisten.callback.DataCallback;
import com.velvavio.babylisten.constants.ApiUrls;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.ResponseUtils;

import java.util.HashMap;

public class SongAdder {
    private static Context context;

    private SongAdder() {

    }

    public static SongAdder create(Context c) {
        // Each call replaces the context for all instances, so prompts appear on the most recently
        // given one.
        context = c;

        return new SongAdder();
    }

    public void addSong() {
        HashMap<String, String> params = new HashMap<>();
        ImageLoader2.getInstance().postStringRequest("add music to special", ApiUrls.addSongUrl, params, new DataCallback() {
            @Override
            public void deliver(ResponseUtils.ApiResponse response) {
                handleResponse(response.content);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                DialogHelper.showPrompt(context, "添加歌单失败");
            }
        });
    }

    private void handleResponse(String response) {
        AddOrDelBean addOrDelBean = ResponseUtils.fromJson(response, AddOrDelBean.class);

        if (addOrDelBean != null) {
            if (ResponseUtils.isSuccessCode(addOrDelBean.ret)) {
                DialogHelper.showPrompt(context, "添加成功");
            } else {
                DialogHelper.showPrompt(context, "添加失败，请重试");
            }
        }
    }
}
