/*
 * Sends the signed-in user's song-list requests: listing lists, listing a list's tracks, adding
 * and removing tracks, and collecting, deleting, renaming and batch-editing lists. Each method
 * puts a new map in the params field, holding the user token from MyApp plus its own ids. It then
 * posts that map through ImageLoader2.postStringRequest with a request tag and a URL from ApiUrls,
 * passing the given DataCallback along. Only fetchSongLists and batchOperation check login first;
 * the others read getUserInfo() without a check and assume a logged-in user.
 */
package com.velvavio.babylisten.utils;

import android.content.Context;
import android.text.TextUtils;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.callback.DataCallback;
import com.velvavio.babylisten.constants.ApiUrls;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.image.ImageLoader2;

import java.util.HashMap;
import java.util.Map;

/**
 * Wraps the user song-list endpoints. Every call builds a new params map, so a request still
 * waiting to be sent keeps its own parameters.
 */
public class PlaylistApi{
    private Map<String, String> params;
    private Context context;
    public PlaylistApi(Context context){
        if(params==null){
            // The map belongs to this instance, so the application's extra headers stay
            // untouched.
            params = new HashMap<>();
        }
        // context is used only to show the login prompt dialog.
        this.context = context;
    }

    public void fetchSongLists(DataCallback callback){
        // The map is replaced before the login check, so even a call that returns early starts a
        // new map.
        params = new HashMap<>();
        // When the user is logged out, the login prompt is shown and the callback gets
        // onFailure(0, null), so the caller still receives an answer.
        if(!MyApp.getInstance().isLoggedIn()){
            DialogHelper.showPromptRes(context, R.string.login_first);
            callback.onFailure(0, null);
            return;
        }
        String token = MyApp.getInstance().getUserInfo().getToken();
        params.put("token",token);
        // "getSpecialnameList" is the request tag, passed before the URL; each method below uses
        // its own tag.
        ImageLoader2.getInstance().postStringRequest("getSpecialnameList", ApiUrls.mySongListUrl, params, callback);
    }

    /**
     * The list id passed as sid is sent under the key "bid", not "sid".
     */
    public void fetchSpecialMusicList(String sid, DataCallback callback){
        params = new HashMap<>();
        String token = MyApp.getInstance().getUserInfo().getToken();
        params.put("token",token);
        params.put("bid",sid);
        ImageLoader2.getInstance().postStringRequest("getSpecialMusicList", ApiUrls.mySongListMusicUrl, params, callback);
    }

    /**
     * Same shape as removeMusicFromSpecial; only the tag and URL differ.
     */
    public void addMusicToSpecial(String sid,String musicId,DataCallback callback){
        params = new HashMap<>();
        String token = MyApp.getInstance().getUserInfo().getToken();
        params.put("token",token);
        params.put("sid",sid);
        params.put("musicId",musicId);
        ImageLoader2.getInstance().postStringRequest("addMusicToSpecial", ApiUrls.addSongUrl, params, callback);
    }

    public void removeMusicFromSpecial(String sid,String musicId,DataCallback callback){
        params = new HashMap<>();
        String token = MyApp.getInstance().getUserInfo().getToken();
        params.put("token",token);
        params.put("sid",sid);
        params.put("musicId",musicId);
        ImageLoader2.getInstance().postStringRequest("delMusicFromSpecial", ApiUrls.delSongUrl, params, callback);
    }

    /**
     * A list is collected by its id plus its display name.
     */
    public void collectSpecial(String specialId,String specialname,DataCallback callback){
        params = new HashMap<>();
        String token = MyApp.getInstance().getUserInfo().getToken();
        params.put("token",token);
        params.put("specialId",specialId);
        params.put("name",specialname);
        ImageLoader2.getInstance().postStringRequest("collectSpecial", ApiUrls.addSongListUrl, params, callback);
    }

    /**
     * Here the list id goes under "specialId", while deleteSpecial and renameSpecial send it as
     * "id"; each endpoint uses its own key.
     */
    public void cancelCollectSpecial(String sid,DataCallback callback){
        params = new HashMap<>();
        String token = MyApp.getInstance().getUserInfo().getToken();
        params.put("token",token);
        params.put("specialId",sid);
        ImageLoader2.getInstance().postStringRequest("cancelCollectSpecial", ApiUrls.cancelSongListUrl, params, callback);
    }

    public void deleteSpecial(String sid,DataCallback callback){
        params = new HashMap<>();
        String token = MyApp.getInstance().getUserInfo().getToken();
        params.put("token",token);
        params.put("id",sid);
        ImageLoader2.getInstance().postStringRequest("delSpecial", ApiUrls.delSongListUrl, params, callback);
    }

    /**
     * Note the argument order: name first, then the list id.
     */
    public void renameSpecial(String name,String sid,DataCallback callback){
        params = new HashMap<>();
        String token = MyApp.getInstance().getUserInfo().getToken();
        params.put("token",token);
        params.put("id",sid);
        params.put("name",name);
        ImageLoader2.getInstance().postStringRequest("renameSpecial", ApiUrls.renameSongListUrl, params, callback);
    }

    /**
     * type and oper are sent as decimal text, so a type of 2 becomes "2". bid and sids are
     * optional and are left out of the map when null or empty, so the server sees only the keys
     * that were given.
     */
    public void batchOperation(String bid,int type,int oper,String sids,DataCallback callback){
        params = new HashMap<>();
        if(!MyApp.getInstance().isLoggedIn()){
            DialogHelper.showPromptRes(context, R.string.login_first);
            // When logged out, only the prompt is shown; the callback is not called, unlike in
            // fetchSongLists.
            return;
        }
        String token = MyApp.getInstance().getUserInfo().getToken();
        params.put("token",token);

        if(!TextUtils.isEmpty(bid))
        params.put("bid",bid);
        params.put("type",""+type);
        params.put("oper",""+oper);

        if(!TextUtils.isEmpty(sids))
        params.put("sid",sids);
        ImageLoader2.getInstance().postStringRequest("batchOperation", ApiUrls.batchOperationUrl, params, callback);
    }
}
