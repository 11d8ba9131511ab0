/*
 * Two static POST calls each build a one-entry form map, holding either the track id as text or
 * the track name. Each map goes to ImageLoader2 along with a request name and a URL from ApiUrls,
 * and the result comes back through the caller's DataCallback.
 */
package com.velvavio.babylisten;

import com.velvavio.babylisten.callback.DataCallback;
import com.velvavio.babylisten.constants.ApiUrls;
import com.velvavio.babylisten.utils.image.ImageLoader2;

import java.util.HashMap;
import java.util.Map;

/**
 * 歌词接口: fetches a track's lyrics and reports a track that has none.
 */
public class WordsApi {

    /**
     * 获取歌词
     */
    public static void getMusicWords(int musicId, DataCallback callback) {
        Map<String, String> params = new HashMap<>();
        // The id is sent as decimal text, e.g. 105 becomes "105".
        params.put("musicId", "" + musicId);
        ImageLoader2.getInstance().postStringRequest("getMusicWords", ApiUrls.musicWordsUrl, params, callback);
    }

    /**
     * 歌词反馈
     */
    public static void sendWordsFeedback(String name, DataCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        ImageLoader2.getInstance().postStringRequest("wordsFeedback", ApiUrls.wordsFeedbackUrl, params, callback);
    }
}
